/*
 * Runs the MIDlet in MicroEmulator's headless device once for all tests and stops its canvas's
 * update loop. It then drives fresh canvases by hand: newGame resets the static state that earlier
 * tests leave behind, update stands in for the canvas's thread, and keys go straight to keyPressed
 * and keyReleased. The tests run in name order because they share the one MIDlet, its record store
 * and the static fields of GameController and GameState.
 */
package game;

import static org.junit.Assert.*;

import gameobject.GameObject;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import norsarix.GameController;
import norsarix.GameState;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import other.Block;
import other.Player;
import other.Shot;
import other.Unit;
import util.GameUtil;

/**
 * Starts the MIDlet in MicroEmulator's headless device, stops its canvas's thread, and then steps games of
 * its own through the controller, each update with every object due for its tick.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static GameMIDlet midlet;

    /**
     * Bounds the loops that update until some state changes, which would otherwise spin forever if
     * that state never came.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(10);

    @BeforeClass
    public static void startInEmulator() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The MIDlet loads through the system class loader, the same one this test's classes use,
        // which the cast on the next line relies on.
        Headless.main(new String[] {"--appclassloader", "system", "game.GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        // Clearing running ends the canvas's own loop, and the sleep lets its last pass finish, so
        // no second thread moves the shared statics during the tests.
        midlet.canvas.running = false;
        Thread.sleep(200);
    }

    /**
     * A new game with the enemies far off the field and nearTarget waiting off screen.
     */
    static GameCanvas newGame() {
        // These static fields outlive each game; activePlayer must be 0 before the constructor
        // runs, since the constructor marks that player active.
        GameState.activePlayer = 0;
        GameController.charge = 0;
        GameController.hitCount = 0;
        GameCanvas c = new GameCanvas(midlet, new GameUtil());
        for (int i = 0; i < c.enemies.length; i++) {
            c.enemies[i].setPosition(-500, 0);
        }
        c.controller.nearTarget.setX(-1000);
        return c;
    }

    /**
     * Each update comes 50 ms after the one before, as on the canvas's thread.
     */
    static void update(GameCanvas c, int times) {
        GameController g = c.controller;
        // Moving each lastTick 50 ms back stands in for the 50 ms the canvas's thread sleeps, so
        // the tests need no real waiting.
        GameObject[][] all = {c.players, c.playerShots, c.enemies, c.enemyShots, {g.farTarget, g.launchedShot}};
        for (int n = 0; n < times; n++) {
            for (int i = 0; i < all.length; i++) {
                for (int j = 0; j < all[i].length; j++) {
                    all[i][j].lastTick -= 50;
                }
            }
            g.update();
        }
    }

    /**
     * Player 0 throws with the given charge; returns the y where the shot ends its flight, after
     * checking that it comes back to the silo on the player.
     */
    static int landing(GameCanvas c, int charge) {
        Shot shot = c.playerShots[0];
        GameController.charge = charge;
        c.keyReleased(c.getKeyCode(Canvas.FIRE));
        while (shot.state != 2) {
            update(c, 1);
        }
        int y = shot.getY();
        while (shot.state != 0) {
            update(c, 1);
        }
        update(c, 1);
        assertEquals(c.players[0].getY(), shot.getY());
        return y;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB values; the mask drops the alpha byte so that colours compare as
        // 0xRRGGBB.
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void startsShowingTheCanvasWithItsBackdrop() {
        assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
        // An off-screen 240 by 320 image takes the paint, so its pixels can be read back.
        Image screen = Image.createImage(240, 320);
        midlet.canvas.paint(screen.getGraphics());
        assertEquals(0xA0522D, rgb(screen, 30, 25)); // left bank
        assertEquals(0x8B5A2B, rgb(screen, 200, 30)); // right bank
    }

    @Test
    public void keysSteerTheActivePlayerUpToItsEdgeAndChargeAThrow() {
        GameCanvas c = newGame();
        Player p = c.players[0];
        c.keyPressed(c.getKeyCode(Canvas.LEFT));
        update(c, 3);
        // Three updates of LEFT move it 6 px from its start at x 150, which is 2 px an update.
        assertEquals(144, p.getX());
        c.keyPressed(c.getKeyCode(Canvas.UP));
        update(c, 20);
        // the line from (38, 210) to (190, 122) holds it
        assertEquals(158, p.getY());
        c.keyPressed(c.getKeyCode(Canvas.FIRE));
        update(c, 60);
        assertEquals(100, GameController.charge);
        c.keyReleased(c.getKeyCode(Canvas.FIRE));
        update(c, 4);
        assertEquals(1, c.playerShots[0].state);
        assertEquals(0, GameController.charge);
    }

    @Test
    public void whenTheActivePlayerDiesTheNextTakesTheKeys() {
        GameCanvas c = newGame();
        c.players[0].health = 0;
        update(c, 1);
        assertEquals(1, GameState.activePlayer);
        assertEquals(3, c.players[0].state);
        int x = c.players[1].getX();
        c.keyPressed(c.getKeyCode(Canvas.RIGHT));
        update(c, 1);
        // players[1] moves 2 px for one update of RIGHT, the same rate player 0 has in the keys
        // test.
        assertEquals(x + 2, c.players[1].getX());
    }

    @Test
    public void enemyWalksThrowsIdlesAndWalksAgain() {
        GameCanvas c = newGame();
        Unit e = c.enemies[0];
        e.setPosition(80, 140);
        // With one step left, the enemy walks it on the first update and then, at 0 steps,
        // attacks; an idleLimit of 2 keeps its idle short.
        e.stepsLeft = 1;
        e.idleLimit = 2;
        update(c, 1);
        assertEquals(1, e.state);
        assertEquals(1, c.enemyShots[0].state);
        while (e.state == 1) {
            update(c, 1);
        }
        assertEquals(0, e.active);
        // Once its idle ends it is walking again, with steps left from a new walk.
        while (e.active == 0) {
            update(c, 1);
        }
        assertTrue(e.stepsLeft > 0);
        // no new attack while its shot is still out
        e.stepsLeft = 0;
        update(c, 1);
        assertEquals(0, e.state);
    }

    @Test
    public void throwsLandByTheirChargeAndWearABarrierDown() {
        GameCanvas c = newGame();
        c.players[0].setPosition(100, 190);
        // barriers[1] sits at (112, 157) and is 8 px high, so a shot ending at y 158 stops inside
        // it; a throw with no charge ends lower, at 166.
        assertEquals(166, landing(c, 0));
        // a full charge flies into barriers[1] until it breaks
        assertEquals(158, landing(c, 100));
        assertEquals(1, c.barriers[1].getFrame());
        assertEquals(158, landing(c, 100));
        // With the barrier worn to frame 2, the same full throw flies on to y 126.
        assertEquals(126, landing(c, 100));
        assertEquals(2, c.barriers[1].getFrame());
    }

    @Test
    public void hitsHurtUnitsForAMomentAndOnlyHitsOnEnemiesScore() {
        GameCanvas c = newGame();
        Player p = c.players[0];
        Unit e = c.enemies[0];
        p.setPosition(100, 190);
        e.setPosition(110, 160);
        // No steps and an idleLimit of 1000 keep the enemy standing and attacking from (110, 160),
        // right of and above player 0.
        e.stepsLeft = 0;
        e.idleLimit = 1000;
        e.health = 2;
        // its shot comes down on player 0
        while (p.health == 3) {
            update(c, 1);
        }
        assertEquals(2, p.state);
        assertEquals(0, GameController.hitCount);
        while (p.state == 2) {
            update(c, 1);
        }
        // charge was set to 0 in newGame and fire was never held, so this throw has no charge.
        c.keyReleased(c.getKeyCode(Canvas.FIRE));
        while (e.health == 2) {
            update(c, 1);
        }
        assertEquals(2, e.state);
        assertEquals(1, GameController.hitCount);
        while (c.playerShots[0].state != 0) {
            update(c, 1);
        }
        assertEquals(0, e.state);
        // The enemy's box spans y 160 to 183, since it is 24 high, so this throw ends at 182
        // rather than at 166 as in the barrier test; this second hit leaves it dying.
        assertEquals(182, landing(c, 0));
        assertEquals(3, e.state);
        // a dead unit stays where it fell
        e.active = 1;
        e.stepsLeft = 5;
        update(c, 10);
        assertEquals(110, e.getX());
        assertEquals(160, e.getY());
    }

    @Test
    public void targetsCrossDropTheShotAndComeBack() {
        GameCanvas c = newGame();
        Block near = c.controller.nearTarget;
        Block far = c.controller.farTarget;
        Shot shot = c.controller.launchedShot;
        c.players[0].setPosition(100, 200);
        // far starts past the right edge at x 301; after 52 updates the check finds it back above
        // and left of the screen.
        far.setX(301);
        update(c, 52);
        assertTrue(far.getX() <= 0 && far.getX() > -70 && far.getY() <= 0 && far.getY() > -100);
        int x = far.getX();
        update(c, 1);
        assertTrue(far.getX() > x);
        while (shot.state == -1) {
            update(c, 1);
        }
        // near moves 2 px down an update from y 53, so 91, reached 19 updates in, is its first y
        // past 90.
        assertEquals(91, near.getY());
        while (shot.state == 1) {
            update(c, 1);
        }
        // it falls off the screen and parks, with no impact
        assertEquals(-1, shot.state);
        assertTrue(shot.getY() > 320);
        assertTrue(c.players[0].health < 3);
        // near waits far left of the screen until it restarts from its first place.
        while (near.getX() < -100) {
            update(c, 1);
        }
        assertEquals(160, near.getX());
        assertEquals(53, near.getY());
    }

    @Test
    public void savedTableIsLoadedAndShownWhenAllPlayersAreDead() throws Exception {
        assertEquals("A", midlet.names[0]);
        RecordStore store = RecordStore.openRecordStore("RIOTSQUAD", true);
        byte[] record = "Ann@50/Bob*40~Cy^30(Di)20!Ed#x%p&q$r+".getBytes();
        store.addRecord(record, 0, record.length);
        store.closeRecordStore();
        midlet.startApp();
        assertEquals("Di", midlet.names[3]);
        assertEquals(20, midlet.scores[3]);
        // the score that is not a number stops the reading there
        assertEquals("Ed", midlet.names[4]);
        assertEquals(0, midlet.scores[4]);
        assertNull(midlet.part1);
        GameCanvas c = newGame();
        Image screen = Image.createImage(240, 320);
        c.paint(screen.getGraphics());
        // (190, 115) lies inside the 160 by 120 box that paintScores fills white from (40, 80), so
        // this pixel shows whether the table is drawn.
        assertEquals(0x2E8B57, rgb(screen, 190, 115));
        for (int i = 0; i < c.players.length; i++) {
            c.players[i].health = 0;
        }
        update(c, 1);
        c.paint(screen.getGraphics());
        assertEquals(0xFFFFFF, rgb(screen, 190, 115));
    }

    /**
     * Named to run last: it ends the MIDlet that the other tests use.
     */
    @Test
    public void whenTheSoftKeyIsPressedTheMidletEnds() {
        GameCanvas c = newGame();
        // running is set here so that the test can see keyPressed clear it.
        c.running = true;
        c.keyPressed(GameCanvas.EXIT_KEY);
        assertFalse(c.running);
        // After quit, the emulator holds no context for the MIDlet.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
