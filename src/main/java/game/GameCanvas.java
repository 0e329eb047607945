/*
 * Builds the players, enemies, their shots, the barriers and two targets, and hands them to a
 * GameController. start then runs a thread that calls controller.update and repaint every 50 ms
 * while running holds. Keys only set controller.direction, or on release of fire put the living
 * active player in state 1 through the controller; the moves happen in update. paint draws in
 * layers, with later calls over earlier ones, and adds the MIDlet's score table once no player has
 * health above 0.
 */
package game;

import background.Backdrop;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import norsarix.GameController;
import norsarix.GameState;
import other.Block;
import other.Player;
import other.Shot;
import other.Unit;
import util.GameUtil;

/**
 * Creates the game's objects, hands them to the controller, runs the ticks, reads the keys and
 * draws the field.
 */
public class GameCanvas extends Canvas implements Runnable {

    /**
     * A full-screen canvas gets the left soft key as this key code, not as a command.
     */
    static final int EXIT_KEY = -6;

    GameMIDlet midlet;
    Backdrop backdrop = new Backdrop();
    GameController controller = new GameController();
    Player[] players = new Player[3];
    /**
     * Index i holds the shot of players[i], matching the slot that newUnit gives that player.
     */
    Shot[] playerShots = new Shot[3];
    Unit[] enemies = new Unit[5];
    Shot[] enemyShots = new Shot[5];
    Block[] barriers = new Block[3];
    /**
     * Written by start and keyPressed and read by the loop in run on another thread; volatile
     * makes that loop see the change.
     */
    volatile boolean running;

    public GameCanvas(GameMIDlet midlet, GameUtil resources) {
        this.midlet = midlet;
        backdrop.resetPositions();
        controller.resources = resources;
        Image shot = GameUtil.loadImage("/obj/shot.png");
        Image player = GameUtil.loadImage("/obj/player.png");
        Image enemy = GameUtil.loadImage("/obj/enemy.png");
        Image barrier = GameUtil.loadImage("/obj/barrier.png");
        Image target = GameUtil.loadImage("/obj/target.png");
        // Players stand below the line from (38, 210) to (190, 122), enemies in the band above it.
        // The players start on the right, out of the way of the enemies' shots, which fly left.
        for (int i = 0; i < players.length; i++) {
            // For i = 0, 1, 2 the players start at (150, 190), (170, 200) and (190, 210), each
            // with health 3; the cast holds because newUnit returns the object it was given.
            players[i] = (Player) newUnit(new Player(player, 16, 24), i, 3, 150 + 20 * i, 190 + 10 * i);
            playerShots[i] = newShot(shot, 1);
        }
        int[] enemyX = {60, 80, 100, 120, 90};
        int[] enemyY = {165, 140, 130, 125, 150};
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = newUnit(new Unit(enemy, 16, 24), i, 2, enemyX[i], enemyY[i]);
            // idleLimit grows 5 a slot, from 10 for enemies[0] to 30 for enemies[4].
            enemies[i].idleLimit = 10 + 5 * i;
            enemies[i].active = 1;
            // Each walk takes one of four ways, chosen at random, for 10 to 39 steps.
            enemies[i].startWalk();
            enemyShots[i] = newShot(shot, -1);
        }
        // on the line between the two areas
        for (int i = 0; i < barriers.length; i++) {
            barriers[i] = new Block(barrier, 20, 8);
            barriers[i].setFrameCount(3);
            // The three barriers, each 20 by 8, sit at (72, 180), (112, 157) and (152, 134), each
            // one 40 right of and 23 above the last.
            barriers[i].setPosition(72 + 40 * i, 180 - 23 * i);
        }
        // nearTarget passes y = 90 before it leaves, and leaves before its shot parks, so it drops
        // one shot a pass.
        controller.nearTarget = newTarget(target, 160, 53, -40, 20);
        // farTarget starts above and left of the screen at (-50, -30) and moves 4 px right and 1
        // px down per update.
        controller.farTarget = newTarget(target, -50, -30, 40, 10);
        controller.farTarget.setFrameCount(2);
        controller.farTarget.setDelay(200);
        controller.launchedShot = newShot(shot, -2);
        controller.launchedShot.state = -1;
        controller.setEntities(players, playerShots, enemies, enemyShots, barriers);
        players[GameState.activePlayer].active = 1;
    }

    private Unit newUnit(Unit unit, int slot, int health, int x, int y) {
        unit.slot = slot;
        unit.health = health;
        unit.setPosition(x, y);
        GameController.initState(unit);
        return unit;
    }

    private Shot newShot(Image image, int direction) {
        Shot shot = new Shot(image, 10, 10, direction);
        GameController.initShot(shot);
        return shot;
    }

    private Block newTarget(Image image, int x, int y, int speedX, int speedY) {
        Block target = new Block(image, 24, 12);
        target.setPosition(x, y);
        target.speedX = speedX;
        target.speedY = speedY;
        return target;
    }

    /**
     * running is set before the thread starts, so the loop in run does not end at once.
     */
    public void start() {
        running = true;
        new Thread(this).start();
    }

    /**
     * About twenty updates a second; repaint only asks for a paint, which the device makes later,
     * and an interrupt ends the thread.
     */
    public void run() {
        while (running) {
            controller.update();
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void keyPressed(int keyCode) {
        // Clearing running stops the update loop before the MIDlet quits.
        if (keyCode == EXIT_KEY) {
            running = false;
            midlet.quit();
        }
        // Only one direction is held at a time: a new press replaces the last value, and keys with
        // no matching game action leave it unchanged.
        switch (getGameAction(keyCode)) {
            case UP:
                controller.direction = 4;
                break;
            case DOWN:
                controller.direction = 8;
                break;
            case LEFT:
                controller.direction = 16;
                break;
            case RIGHT:
                controller.direction = 32;
                break;
            case FIRE:
                controller.direction = 64;
                break;
        }
    }

    /**
     * Releasing fire throws the charged shot; a dead player throws nothing.
     */
    protected void keyReleased(int keyCode) {
        // Any released key clears direction, even one other than the key still held.
        controller.direction = 0;
        if (getGameAction(keyCode) == FIRE && players[GameState.activePlayer].health > 0) {
            controller.setState(players[GameState.activePlayer], 1);
        }
    }

    /**
     * The order sets the layering: the right bank and the jump frames are drawn after every
     * object, so they go over them.
     */
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        backdrop.drawGround(g);
        backdrop.drawRightGrass(g);
        for (int i = 0; i < barriers.length; i++) {
            barriers[i].paint(g);
        }
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].paint(g);
            enemyShots[i].paint(g);
        }
        for (int i = 0; i < players.length; i++) {
            players[i].paint(g);
            playerShots[i].paint(g);
        }
        controller.nearTarget.paint(g);
        controller.farTarget.paint(g);
        controller.launchedShot.paint(g);
        backdrop.drawRightBank(g);
        backdrop.drawJumpFrames(g);
        g.setColor(0);
        g.drawString("Score " + GameController.hitCount + "  Charge " + GameController.charge, 2, 2, Graphics.TOP | Graphics.LEFT);
        if (gameOver()) {
            paintScores(g);
        }
    }

    /**
     * True only when no player has health above 0, which includes health that has gone below 0.
     */
    boolean gameOver() {
        for (int i = 0; i < players.length; i++) {
            if (players[i].health > 0) {
                return false;
            }
        }
        return true;
    }

    private void paintScores(Graphics g) {
        g.setColor(0xFFFFFF);
        // The box covers x 40 to 199 and y 80 to 199; the rows inside it start at y 90, 20 px
        // apart.
        g.fillRect(40, 80, 160, 120);
        g.setColor(0);
        for (int i = 0; i < midlet.names.length; i++) {
            g.drawString(midlet.names[i] + "  " + midlet.scores[i], 60, 90 + 20 * i, Graphics.TOP | Graphics.LEFT);
        }
    }
}
