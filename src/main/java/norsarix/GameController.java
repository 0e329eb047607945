/*
 * Advances the game by one step each time update is called. It checks shots against units, moves
 * the active player by the current direction, and pushes units back from fixed boundary lines. It
 * also lets player shots wear down barriers and moves the nearTarget and farTarget objects when
 * enough enemies exist. setEntities, nearTarget, farTarget, launchedShot and resources must be set
 * before the first update. Animation and state changes go through tickObject, which runs runAction
 * for an object only once its own delay has passed. Unit states are 0 walk, 1 attack, 2 hurt and 3
 * dying; shot states are -1 waiting, 0 in silo, 1 flying and 2 impact.
 */
package norsarix;

import gameobject.GameObject;
import other.Block;
import other.Player;
import other.Shot;
import other.Unit;
import util.GameUtil;

public final class GameController {

    /**
     * The arrays are parallel: playerShots[i] belongs to players[i] and enemyShots[i] to
     * enemies[i]. runAction and setState also index them by unit.slot.
     */
    Player[] players;
    Shot[] playerShots;
    Unit[] enemies;
    Shot[] enemyShots;
    Block[] barriers;
    public Block nearTarget;
    public Block farTarget;
    /**
     * A field shared as the loop counter by every loop in update.
     */
    int index;
    /**
     * Position before this step's movement; checkRange moves a unit back here when it touches a
     * boundary.
     */
    int lastX;
    int lastY;
   
    public Shot launchedShot;
    /**
     * 4 moves the active player up, 8 down, 16 left and 32 right, each by 2 pixels; 64 builds
     * charge.
     */
    public int direction;
    public GameUtil resources;
    /**
     * Grows by 2 per update while 64 is held and the shot is in the silo, up to 100. The attack
     * turns it into x speed 6 + charge/10 - 1: 0 gives 5, 50 gives 10 and 100 gives 15. It resets
     * to 0 after firing or when an enemy dies.
     */
    public static int charge;
    /**
     * Counts hits on units that are not players.
     */
    public static int hitCount;
   public int pending;

    public final void setEntities(Player[] players, Shot[] playerShots, Unit[] enemies, Shot[] enemyShots, Block[] barriers) {
        this.players = players;
        this.playerShots = playerShots;
        this.enemies = enemies;
        this.enemyShots = enemyShots;
        this.barriers = barriers;
    }


    public final void update() {

        for (index = 0; index < players.length; index++) {
            if (players[index].health > 0) { // player IS ALIVE
                // Every enemy shot is tested against each living player, with the hit box shifted
                // 10 right.
                for (int i = 0; i < enemyShots.length; i++) {
                    resolveShot(enemyShots[i], players[index], 10);
                }
                // A shot in the silo follows its owner, so it leaves from the owner's position
                // when fired.
                switch (playerShots[index].state) {
                    case 0: // shot IS IN SILO

                        playerShots[index].setPosition(players[index].getX(), players[index].getY());
                        break;

                }


            } else if (players[index].state != 3) {  // player IS DEAD
                // The state != 3 guard makes this run once per death; the shot is then parked off
                // screen at -1000.
                setState(players[index], 3);

                playerShots[index].setPosition(-1000, -1000);
            }
            // Runs inside the player loop, so several dead players in a row can be skipped in one
            // update. The index wraps to 0 at 3, so a dead player 2 hands control to player 0.
            if (players[GameState.activePlayer].health <= 0) {
                players[GameState.activePlayer].active = 0;
                GameState.activePlayer = ++GameState.activePlayer >= 3 ? 0 : GameState.activePlayer;
                players[GameState.activePlayer].active = 1;
            }
            // Ticks after this step's state changes so they take effect at once.
            tickObject(players[index]);
            tickObject(playerShots[index]);
        }

        for (index = 0; index < enemies.length; index++) {

            lastX = enemies[index].getX();
            lastY = enemies[index].getY();
            switch (enemies[index].state) {
                case 0:// enemy IS WALKING
                    // Only an active enemy walks; when its steps run out it switches to attack.
                    if (enemies[index].active == 1) {
                        enemies[index].walk();
                        if (enemies[index].stepsLeft == 0) {
                            setState(enemies[index], 1);
                        }
                    }
                    break;
            }
            if (enemies[index].health > 0) { // enemy IS ALIVE

                // Only the active player's shot can hit enemies, and only while altitude is above
                // -400.
                if (playerShots[GameState.activePlayer].altitude + 400 > 0) {
                    resolveShot(playerShots[GameState.activePlayer], enemies[index], 0);
                }
                switch (enemyShots[index].state) {
                    case 0: // shot IS IN SILO
                        enemyShots[index].setPosition(enemies[index].getX(), enemies[index].getY());

                        break;
                }


            } else if (enemies[index].state != 3) {  // enemy IS DEAD
                // Besides marking the death once, this clears any charge the player has built.
                setState(enemies[index], 3);

                enemyShots[index].setPosition(-1000, -1000);

                charge = 0;
            }

            tickObject(enemies[index]);
            tickObject(enemyShots[index]);
            // push the unit back to its last position when it touches one of these boundary lines
            checkRange(enemies[index], 2, 9, 0, 232, 19, -11, lastX, lastY);
            // These three lines chain together: x 38 from y 210 up to 155, then (19,-11) steps
            // from (38,155) to (114,111), then (19,11) steps to (152,133).
            checkRange(enemies[index], 0, 6, 38, 210, 0, -11, lastX, lastY);
            checkRange(enemies[index], 0, 5, 38, 155, 19, -11, lastX, lastY);
            checkRange(enemies[index], 0, 3, 114, 111, 19, 11, lastX, lastY);

        }
        // Snapshot taken before the keyboard move so checkRange can undo it.
        lastX = players[GameState.activePlayer].getX();
        lastY = players[GameState.activePlayer].getY();



        if (players[GameState.activePlayer].health > 0) {


            // Only one direction value applies per update, so there is no diagonal movement.
            switch (direction) {
                case 4:
                    players[GameState.activePlayer].setY(players[GameState.activePlayer].getY() - 2);
                    break;
                case 8:
                    players[GameState.activePlayer].setY(players[GameState.activePlayer].getY() + 2);
                    break;
                case 16:
                    players[GameState.activePlayer].setX(players[GameState.activePlayer].getX() - 2);
                    break;
                case 32:
                    players[GameState.activePlayer].setX(players[GameState.activePlayer].getX() + 2);
                    break;
                case 64:
                    if (playerShots[GameState.activePlayer].state == 0 && charge < 100) {
                        charge += 2;
                    }
                    break;
            }
        }

        // Boundaries apply to the active player only. The first line runs from (38,210) to
        // (190,122), the next two run from (190,122) and from (209,155), and the last two follow y
        // 254 from x 114 to 190.
        checkRange(players[GameState.activePlayer], 2, 11, 0, 232, 19, -11, lastX, lastY);
        checkRange(players[GameState.activePlayer], 0, 2, 190, 122, 19, 11, lastX, lastY);
        checkRange(players[GameState.activePlayer], 0, 10, 209, 155, 0, 11, lastX, lastY);
        checkRange(players[GameState.activePlayer], 0, 5, 38, 210, 19, 11, lastX, lastY);
        checkRange(players[GameState.activePlayer], 0, 5, 114, 254, 19, 0, lastX, lastY);
        // A flying shot that hits a barrier not yet on its last frame turns to impact and moves
        // the barrier on one frame. A barrier on its last frame no longer stops shots. The shot
        // box is 5x10 and the barrier box is shifted 5 up and left.
        for (index = 0; index < barriers.length; index++) {
            if (playerShots[GameState.activePlayer].state == 1 && barriers[index].getFrame() < barriers[index].getFrameCount() - 1 && overlaps(playerShots[GameState.activePlayer].getX(), playerShots[GameState.activePlayer].getY(), 5, 10, barriers[index].getX() - 5, barriers[index].getY() - 5, barriers[index].getWidth(), barriers[index].getHeight())) {
                playerShots[GameState.activePlayer].state = 2;
                initShot(playerShots[GameState.activePlayer]);
                barriers[index].setFrame(barriers[index].getFrame() + 1);
            }

        }
        if (enemies.length >= 4) {
            // While off screen left, the target waits until waitTicks, counted from 0, passes 50,
            // which happens on the 52nd update. It then reappears at (160,53).
            if (nearTarget.getX() < -100) {
                if (nearTarget.waitTicks++ > 50) {
                    nearTarget.setPosition(160, 53);
                    nearTarget.waitTicks = 0;
                }
            } else {
                // Speeds are in tenths of a pixel. For example, x 160 with speedX -15 gives
                // (1600-15)/10 = 158. For positive coordinates, a speed between -9 and 9 leaves
                // the position unchanged because the division truncates.
                nearTarget.setPosition((nearTarget.getX() * 10 + nearTarget.speedX) / 10, (nearTarget.getY() * 10 + nearTarget.speedY) / 10);
                // State -1 means the launched shot is ready. It fires once the target passes y 90,
                // from 50 right and 12 below the target.
                if (launchedShot.state == -1 && nearTarget.getY() > 90) {
                    launchedShot.state = 1;
                    launchedShot.setFrame(0);
                    launchedShot.setPosition(nearTarget.getX() + 50, nearTarget.getY() + 12);
                    launchedShot.setVelocity(-12, 58);
                }
            }
            tickObject(launchedShot);
            for (index = 0; index < players.length; index++) {

                if (launchedShot.state == 1) {
                    // The hit box is a 10x10 box shifted 15 left and 10 down. The break limits a
                    // hit to one player per update, and the shot keeps flying after a hit.
                    if (players[index].state != 2 && players[index].health > 0 && overlaps(launchedShot.getX() - 15, launchedShot.getY() + 10, 10, 10, players[index].getX() - players[index].getWidth(), players[index].getY(), players[index].getWidth(), players[index].getHeight())) {

                        resources.playHitEffect();
                        setState(players[index], 2);
                        players[index].health--;
                        break;
                    }
                }
            }
        }
        if (enemies.length >= 5) {


            // Waits the same way as nearTarget once past x 300. It then reappears at a random x
            // from -69 to 0 and y from -99 to 0. Masking with MAX_VALUE keeps the value
            // non-negative before the modulo, so 145 gives x -5.
            if (farTarget.getX() > 300) {
                if (farTarget.waitTicks++ > 50) {
                    farTarget.setX(-(GameUtil.random.nextInt() & Integer.MAX_VALUE) % 70);
                    farTarget.setY(-(GameUtil.random.nextInt() & Integer.MAX_VALUE) % 100);
                    farTarget.waitTicks = 0;

                }

            } else {


                farTarget.setPosition((farTarget.getX() * 10 + farTarget.speedX) / 10, (farTarget.getY() * 10 + farTarget.speedY) / 10);
            }
            // Ticked even while waiting off screen.
            tickObject(farTarget);
        }
    }

    /**
     * hitBoxShift moves the unit's hit box right: 10 for players, 0 for enemies. A hurt unit (state 2)
     * cannot be hit again, and only non-player hits add to hitCount.
     */
    private void resolveShot(Shot shot, Unit unit, int hitBoxShift) {
        // A hurt target cannot be hit, and a shot counts only while in flight. A hit sends the
        // shot to impact, which initShot sets to 6 frames.
        if (shot.state == 1 && unit.state != 2 && overlaps(shot.getX(), shot.getY(), 10, 10, unit.getX() - unit.getWidth() + hitBoxShift, unit.getY(), unit.getWidth(), unit.getHeight())) {


            resources.playHitEffect();
            shot.state = 2;
            initShot(shot);
            setState(unit, 2);

            unit.health--;
            if (!(unit instanceof Player)) {
                hitCount++;
            }
        }
    }

    /**
     * Tests the unit against the small 5x2 boxes at (x + stepX*i, y + stepY*i) for i from start to
     * end - 1. A touch moves the unit back to (backX, backY). For example, (0, 232, 19, -11)
     * with i in 2..8 covers boxes from (38, 210) to (152, 144).
     */
    private void checkRange(Unit unit, int start, int end, int x, int y, int stepX, int stepY, int backX, int backY) {
        for (int i = start; i < end; i++) {
            // The unit's box begins at its x - width, so its x is the right edge.
            if (overlaps(unit.getX() - unit.getWidth(), unit.getY(), unit.getWidth(), unit.getHeight(), x + stepX * i, y + stepY * i, 5, 2)) {
                // Every touching box moves the unit to the same point, so several touches act as
                // one. The point is the position saved before this step's movement.
                unit.setPosition(backX, backY);
            }
        }
    }

    private void tickObject(GameObject o) {
        // lastTick is set after the action, and a delay changed inside runAction applies from the
        // next check.
        if (System.currentTimeMillis() - o.lastTick >= o.getDelay()) {
            runAction(o);
            o.lastTick = System.currentTimeMillis();
        }
    }

    private void runAction(GameObject object) {
        if (object instanceof Unit) {
            Unit unit = (Unit) object;
            switch (unit.state) {

                case 0: // unit IS WALKING
                    
                    // An active unit plays its walk animation. An inactive one stands on frame 1,
                    // and an enemy counts idleTicks until it passes idleLimit, then starts walking
                    // with a 100 ms delay. Inactive players never start by themselves.
                    if (unit.active == 1) {
                        unit.animate();
                        return;
                    } else {
                        unit.setFrame(1);
                        if (!(unit instanceof Player)) {
                            if (unit.idleTicks++ > unit.idleLimit) {
                                unit.idleTicks = 0;
                                unit.active = 1;
                                unit.startWalk();
                                unit.setDelay(100);
                                return;
                            }
                        }
                    }
                    break;

                case 1: // unit IS ATTACKING
                    // setState left the frame at 0, so the first tick reaches frame 1 and releases
                    // the shot with a 500 ms delay for the rest of the attack.
                    unit.setFrame(unit.getFrame() + 1);
                    if (unit.getFrame() == 1) {
                        unit.setDelay(500);
                        if (unit instanceof Player) {
                            playerShots[unit.slot].state = 1;
                            playerShots[unit.slot].setVelocity(6 + (charge / 10 - 1), 40);
                            charge = 0;
                        } else {
                            enemyShots[unit.slot].state = 1;
                            enemyShots[unit.slot].setFrameCount(3);
                            enemyShots[unit.slot].setVelocity(-10, 58);
                        }

                    } else if (unit.getFrame() >= unit.getFrameCount()) {

                        if (unit instanceof Player) {
                            setState(unit, 0);
                        } else {
                            if (unit.getFrame() == unit.getFrameCount()) {
                                unit.active = 0;
                                setState(unit, 0);
                                unit.setFrame(1);
                            }

                        }

                    }
                    break;
                case 2: // unit IS HURT
                    // Hurt has one frame, so after the 600 ms delay frame 1 ends it and the unit
                    // walks again.
                    unit.setFrame(unit.getFrame() + 1);
                    switch (unit.getFrame()) {
                        case 1:
                            setState(unit, 0);
                            break;
                    }
                    break;
                case 3: // unit IS DYING
                    // The first tick shows frame 1 with a 500 ms delay; after that the dying unit
                    // stays on frame 1.
                    if (unit.getFrame() == 0) {
                        unit.setDelay(500);
                        unit.setFrame(1);
                    }
                    break;
            }
        } else if (object instanceof Shot) {
            Shot shot = (Shot) object;
            switch (shot.state) {
                case 0: // shot IS IN SILO
                    shot.animate();
                    break;
                case 1: // ATTACK IN PROGRESS
                    // fly moves the shot, and the end test depends on direction. Direction 1 ends
                    // on altitude above 0 and -1 above 1800, both going to impact. Direction -2
                    // ends above 4200, returning to the waiting state -1 without animating.
                    shot.fly();
                    switch (shot.direction) {
                        case 1:
                            if (shot.altitude > 0) {
                                shot.state = 2;
                                initShot(shot);
                            }
                            break;
                        case -1:
                            if (shot.altitude > 1800) {
                                shot.state = 2;
                                initShot(shot);
                            }
                            break;
                        case -2:
                            if (shot.altitude > 4200) {
                                shot.state = -1;
                                return;
                            }
                            break;
                    }

                    shot.animate();
                    break;
                case 2: // IMPACT AT THE END OF ATTACK

                    // After the last impact frame the shot returns to the silo and is moved to
                    // -10000. update then places a player or enemy shot back at its owner.
                    shot.setFrame(shot.getFrame() + 1);

                    if (shot.getFrame() >= shot.getFrameCount()) {
                        shot.state = 0;
                        initShot(shot);
                        shot.setX(-10000);
                        shot.setY(-10000);
                    }
                    break;

            }
        } else if (object instanceof Block) {
            // Blocks only animate.
            object.animate();
        }


    }

    public final void setState(Unit unit, int state) {

        // Sets the frame count and delay for the new state. An attack is refused, and the state
        // left unchanged, while the unit's shot is not in the silo. So a unit cannot fire again
        // until its last shot has finished its impact.
        switch (state) {
            case 0: // WALK
                unit.setFrameCount(3);
                if (unit instanceof Player) {
                    unit.setDelay(200);
                }
                break;
            case 1: // ATTACK          
                Shot shot = unit instanceof Player ? playerShots[unit.slot] : enemyShots[unit.slot];
                if (shot.state == 0) {
                    unit.setFrameCount(2);
                } else {
                    return;
                }
                break;
            case 2: // HURT
                unit.setFrameCount(1);
                unit.setDelay(600);
                break;
            case 3: // DYING

                unit.setFrameCount(2);
                unit.setDelay(600);
                break;
        }
        // Every accepted change starts the new state at frame 0.
        unit.state = state;
        unit.setFrame(0);
    }

    public static void initState(Unit unit) {
        // Sets delay, frame and frame count from the unit's current state without changing the
        // state. Its values differ from setState; for example, hurt gets 500 ms and 2 frames here.
        switch (unit.state) {
            case 0:
                unit.setDelay(200);
                unit.setFrame(1);
                unit.setFrameCount(3);
                break;
            case 1:
                unit.setDelay(300);
                unit.setFrame(0);
                unit.setFrameCount(2);
                break;
            case 2:
                unit.setDelay(500);
                unit.setFrame(0);
                unit.setFrameCount(2);
                break;
            case 3:
                unit.setDelay(200);
                unit.setFrame(0);
                unit.setFrameCount(1);
                break;
        }
    }

    public static void initShot(Shot shot) {
        // Silo and flight share a 2-frame animation, and impact has 6 frames; any other state,
        // such as -1, is left as it is.
        switch (shot.state) {
            case 0: // IDLE
            case 1: // ATTACK IN PROGRESS
                shot.setDelay(200);
                shot.setFrame(0);
                shot.setFrameCount(2);
                break;
            case 2: // IMPACT AT THE END OF ATTACK
                shot.setDelay(200);
                shot.setFrame(0);
                shot.setFrameCount(6);
                break;
        }
    }

    private static boolean overlaps(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        // Edges are inclusive, so boxes that only touch count as overlapping. For example, x 0
        // width 5 against x2 5 gives 5 > 5, which is false, so the result is true.
        if (y2 + h2 < y || y2 > y + h || x2 + w2 < x || x2 > x + w) {
            return false;
        } else {
            return true;
        }
    }
}
