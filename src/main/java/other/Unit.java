package other;

import gameobject.GameObject;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import util.GameUtil;

/**
 * States: 0 walk, 1 attack, 2 hurt, 3 dying. active is 1 while the unit walks or is steered and
 * 0 while it idles. slot is its index into the shot arrays.
 */
public class Unit extends GameObject {

    public int health;
    public int state;
    public int active;
    public int slot;
    public int stepsLeft;
    public int idleTicks;
    public int idleLimit;
    int stepX;
    int stepY;

    public Unit(Image image, int width, int height) {
        super(image, width, height);
    }

    /**
     * At 0 steps the unit stays put, which is what makes GameController ask for an attack.
     */
    public void walk() {
        if (stepsLeft > 0) {
            setPosition(getX() + stepX, getY() + stepY);
            stepsLeft--;
        }
    }

    public void startWalk() {
        int way = GameUtil.random.nextInt(4);
        stepX = way == 0 ? -1 : way == 1 ? 1 : 0;
        stepY = way == 2 ? -1 : way == 3 ? 1 : 0;
        stepsLeft = 10 + GameUtil.random.nextInt(30);
    }

    /**
     * x is the right edge, as GameController's hit boxes take it.
     */
    public void paint(Graphics g) {
        drawFrame(g, getX() - getWidth());
    }
}
