/*
 * Builds the shared resources and the full-screen canvas, then shows the canvas the first time the
 * application starts. It also fills a five-slot high-score table from the stored SaveData.record
 * string. The string is cut into fields at fixed delimiter characters. quit ends the application
 * through destroyApp and notifyDestroyed.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import util.GameUtil;

public class GameMIDlet extends MIDlet {

    /**
     * Default table of five names with zero scores; loadScores overwrites it slot by slot.
     */
    String[] names = {"A", "B", "C", "D", "E"};
    int[] scores = {0, 0, 0, 0, 0};
    String part1;
    String part2;
    public GameCanvas canvas;
    String part3;
    public Display display;

    public GameMIDlet() {
        GameUtil resources = new GameUtil();
        resources.setGameName("RIOTSQUAD");
        resources.setPlatform("N40_128_160");
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this, resources);
        canvas.setFullScreenMode(true);
    }

    @Override
    public void startApp() {
        loadScores();

        // After a pause the canvas is already current, so canvas.start and setCurrent run only on
        // the first start; loadScores still runs on every start.
        if (display.getCurrent() == null) {
            canvas.start();
            display.setCurrent(canvas);
        }
    }

    /**
     * Expects the layout name@score/name*score~name^score(name)score!name#score%part1&part2$part3+
     * and finds each field from the first occurrence of its delimiters.
     */
    private void loadScores() {
        SaveData.load();
        if (SaveData.record != null && !SaveData.record.equals("")) {
            try {
                // Example: a record beginning "AB@42/..." gives names[0] "AB" and scores[0] 42.
                names[0] = SaveData.record.substring(0, SaveData.record.indexOf('@'));
                scores[0] = Integer.parseInt(SaveData.record.substring(SaveData.record.indexOf('@') + 1, SaveData.record.indexOf('/')));
                names[1] = SaveData.record.substring(SaveData.record.indexOf('/') + 1, SaveData.record.indexOf('*'));
                scores[1] = Integer.parseInt(SaveData.record.substring(SaveData.record.indexOf('*') + 1, SaveData.record.indexOf('~')));
                names[2] = SaveData.record.substring(SaveData.record.indexOf('~') + 1, SaveData.record.indexOf('^'));
                scores[2] = Integer.parseInt(SaveData.record.substring(SaveData.record.indexOf('^') + 1, SaveData.record.indexOf('(')));
                names[3] = SaveData.record.substring(SaveData.record.indexOf('(') + 1, SaveData.record.indexOf(')'));
                scores[3] = Integer.parseInt(SaveData.record.substring(SaveData.record.indexOf(')') + 1, SaveData.record.indexOf('!')));
                names[4] = SaveData.record.substring(SaveData.record.indexOf('!') + 1, SaveData.record.indexOf('#'));
                scores[4] = Integer.parseInt(SaveData.record.substring(SaveData.record.indexOf('#') + 1, SaveData.record.indexOf('%')));
                part1 = SaveData.record.substring(SaveData.record.indexOf('%') + 1, SaveData.record.indexOf('&'));
                part2 = SaveData.record.substring(SaveData.record.indexOf('&') + 1, SaveData.record.indexOf('$'));
                part3 = SaveData.record.substring(SaveData.record.indexOf('$') + 1, SaveData.record.indexOf('+'));
            } catch (Exception e) {
                System.out.println(e);
                System.out.println("xxxxxxxxxxxx");
            }
        }
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Exceptions from either step are printed rather than passed to the caller.
     */
    public final void quit() {
        try {
            destroyApp(false);
            notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
