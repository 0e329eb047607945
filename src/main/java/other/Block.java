package other;

import gameobject.GameObject;
import javax.microedition.lcdui.Image;

/**
 * A barrier, whose frames are its wear, or a moving target. Speeds are in tenths of a pixel per
 * update.
 */
public class Block extends GameObject {

    public int waitTicks;
    public int speedX;
    public int speedY;

    public Block(Image image, int width, int height) {
        super(image, width, height);
    }
}
