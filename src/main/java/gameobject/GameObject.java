package gameobject;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A thing on the field with a place, a hit box and a strip of frames laid side by side in one
 * image, each as wide as the hit box.
 */
public class GameObject {

    int x;
    int y;
    int width;
    int height;
    int frame;
    int frameCount = 1;
    int delay;
    public long lastTick;
    Image image;

    public GameObject(Image image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void animate() {
        frame = frame + 1 < frameCount ? frame + 1 : 0;
    }

    public void paint(Graphics g) {
        drawFrame(g, x);
    }

    /**
     * Frames past the last one in the image repeat from its start.
     */
    protected final void drawFrame(Graphics g, int left) {
        int column = frame % (image.getWidth() / width);
        g.drawRegion(image, column * width, 0, width, height, Sprite.TRANS_NONE, left, y, Graphics.TOP | Graphics.LEFT);
    }
}
