package util;

import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class GameUtil {

    /**
     * The game's one random source.
     */
    public static Random random = new Random();
    /**
     * Static, so that SaveData can name the record store after it.
     */
    public static String gameName;
    public String platform;

    public void setGameName(String name) {
        gameName = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Returns null when the image can't be read, after printing why.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println(path + ": " + e);
            return null;
        }
    }

    public void playHitEffect() {
        try {
            Manager.playTone(72, 100, 80);
        } catch (MediaException e) {
            // a phone without a tone generator plays the game silently
        }
    }
}
