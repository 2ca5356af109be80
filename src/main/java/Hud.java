import javax.microedition.lcdui.Graphics;

/**
 * The two HUD slots, with saved copies that Stage restores before each level, and the two soft key
 * elements in the bottom corners.
 */
public final class Hud {
    public static boolean showLeft;
    public static boolean showRight;
    public static int[] slotValues = new int[2];
    public static int[] savedValues = new int[2];
    public static boolean[] slotEnabled = new boolean[2];
    public static boolean[] savedEnabled = new boolean[2];
    public static Sprite leftSprite;
    public static Sprite rightSprite;

    public static final void render(Graphics graphics) {
        int anchor = Graphics.BOTTOM | Graphics.LEFT;
        if (showLeft) {
            leftSprite.drawAnchored(graphics, 0, Game.screenHeight, anchor);
        }
        if (showRight) {
            rightSprite.drawAnchored(graphics, Game.screenWidth - rightSprite.width,
                    Game.screenHeight, anchor);
        }
    }
}
