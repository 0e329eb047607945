package other;

import gameobject.GameObject;
import javax.microedition.lcdui.Image;

/**
 * States: 0 in the silo, 1 flying, 2 impact, -1 parked. direction is 1 for a player's shot, -1
 * for an enemy's and -2 for the launched one. Speeds are in tenths of a pixel per step.
 */
public class Shot extends GameObject {

    public int state;
    public int altitude;
    public int direction;
    int speedX;
    int speedY;
    int startX;
    int startY;
    int steps;

    public Shot(Image image, int width, int height, int direction) {
        super(image, width, height);
        this.direction = direction;
    }

    /**
     * A player's throw starts at altitude -(speedX * speedY), so a harder throw climbs longer
     * before it comes down at 0. The others start at 0.
     */
    public void setVelocity(int speedX, int speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
        startX = getX();
        startY = getY();
        steps = 0;
        altitude = direction == 1 ? -(speedX * speedY) : 0;
    }

    /**
     * A player's shot flies up the screen, the others down it. The place is counted from the start
     * so that the tenths add up instead of being cut at every step.
     */
    public void fly() {
        altitude += speedY;
        steps++;
        setPosition(startX + speedX * steps / 10, startY + (direction == 1 ? -speedY : speedY) * steps / 10);
    }
}
