/**
 * A touch area on the canvas. owner is the Sprite that drew it last, or null.
 */
public final class Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    public int type;
    public Object owner;
}
