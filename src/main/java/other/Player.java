package other;

import javax.microedition.lcdui.Image;

/**
 * A unit steered by the keys; GameController tells it from an enemy by its class.
 */
public class Player extends Unit {

    public Player(Image image, int width, int height) {
        super(image, width, height);
    }
}
