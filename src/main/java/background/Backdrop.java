/*
 * Loads the background images once, at construction, and paints them as layers. The caller sets
 * the layer order by choosing when to call drawGround, drawRightBank, drawRightGrass and
 * drawJumpFrames. Each of these methods draws over whatever was painted before it.
 */
package background;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import util.GameUtil;

/**
 * Draws the background layers shifted by one shared offset, positions[0].
 */
public final class Backdrop {

    public Image rightBank = GameUtil.loadImage("/bg/r.png");
    public Image leftBank = GameUtil.loadImage("/bg/l.png");
    public Image leftGrass = GameUtil.loadImage("/bg/lg2.png");
    public Image rightGrass = GameUtil.loadImage("/bg/rg.png");
    public Image hedge = GameUtil.loadImage("/bg/hdx.png");
    public Image downLeft = GameUtil.loadImage("/bg/dl.png");
    public Image downRight = GameUtil.loadImage("/bg/dr.png");
    public Image jumpFrame0;
    public Image jumpFrame1;
    /**
     * Holds one row: [0][0] is added to every layer's x and [0][1] to its y, except for the yellow
     * lines and the jump frames.
     */
    public int[][] positions = new int[1][2];

    public Backdrop() {
        // loaded without keeping a reference
        GameUtil.loadImage("/bg/yl.png");
        GameUtil.loadImage("/bg/yr.png");
        jumpFrame0 = GameUtil.loadImage("/bg/j0.png");
        jumpFrame1 = GameUtil.loadImage("/bg/j1.png");
    }

    /**
     * Zeroes every row, which moves the offset layers back to their base coordinates.
     */
    public final void resetPositions() {
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = 0;
            positions[i][1] = 0;
        }
    }

    public final void drawGround(Graphics g) {
        // Draws eight tiles, each 36 right and 20 up from the last; at zero offset they run from
        // (0,188) to (252,48).
        for (int i = 0; i < 8; i++) {
            g.drawImage(downLeft, positions[0][0] + 36 * i, positions[0][1] + 188 - i * 20, Graphics.TOP | Graphics.LEFT);
        }

        // Draws five tiles, each 36 right and 20 down, running from (120,197) to (264,277).
        for (int j = 0; j < 5; j++) {
            g.drawImage(downRight, positions[0][0] + 120 + 36 * j, positions[0][1] + 197 + 20 * j, Graphics.TOP | Graphics.LEFT);
        }
        // Draws six hedge tiles, each 24 left and 12 down, running from (146,134) to (26,194).
        for (int j = 0; j < 6; j++) {
            g.drawImage(hedge, positions[0][0] + 146 - 24 * j, positions[0][1] + 134 + j * 12, Graphics.TOP | Graphics.LEFT);
        }
        // Draws a second row of downLeft tiles with tighter 16 and 8 steps, running from (42,218)
        // to (154,162).
        for (int j = 0; j < 8; j++) {
            g.drawImage(downLeft, positions[0][0] + 16 * j + 42, positions[0][1] + 218 - j * 8, Graphics.TOP | Graphics.LEFT);
        }
        // Grass and bank are drawn after the tile rows, so they cover them.
        g.drawImage(leftGrass, positions[0][0], positions[0][1] + 55, Graphics.TOP | Graphics.LEFT);
        g.drawImage(leftBank, positions[0][0], positions[0][1] + 10, Graphics.TOP | Graphics.LEFT);
        // The two lines use fixed screen coordinates, so they stay put when positions changes.
        g.setColor(0xDBDB00);
        g.drawLine(0, 167, 155, 90);
        g.drawLine(137, 145, 219, 185);

    }

    public final void drawRightBank(Graphics g) {
        g.drawImage(rightBank, positions[0][0] + 158, positions[0][1] - 10, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawRightGrass(Graphics g) {
        g.drawImage(rightGrass, positions[0][0] + 138, positions[0][1] + 112, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawJumpFrames(Graphics g) {
        // Both frames are anchored by their bottom edge at y 280 and ignore the offset.
        g.drawImage(jumpFrame0, 0, 280, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(jumpFrame1, 100, 280, Graphics.BOTTOM | Graphics.LEFT);
    }
}
