/*
 * Wraps an LCDUI image, or a rectangle of another sprite's image, and draws it with an offset and
 * an optional transform. Depending on Game.widgetCode at creation, a sprite also owns a touch
 * widget that drawAnchored moves to follow it. Each drawAnchored call stamps tick with
 * Game.frameTime so GameCanvas can ignore presses on sprites not drawn lately.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    private Image image;
    private boolean useRegion;
    public int srcX;
    public int srcY;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    private int transform;
    public Widget widget;
    public int tick;

    public Sprite(byte[] data) {
        useRegion = false;
        transform = 0;
        widget = null;
        tick = 0;
        // At most one of these codes matches; the widget gets that type, which
        // GameCanvas.onWidgetPressed turns into a key press, and this sprite as its owner.
        if (Game.widgetCode == 33554855) {
            widget = GameCanvas.instance.createWidget(0, 0, 0, 0, this);
            widget.type = 33554855;
        }
        if (Game.widgetCode == 33554854) {
            widget = GameCanvas.instance.createWidget(0, 0, 0, 0, this);
            widget.type = 33554854;
        }
        if (Game.widgetCode == 33554899) {
            widget = GameCanvas.instance.createWidget(0, 0, 0, 0, this);
            widget.type = 33554899;
        }
        image = Image.createImage(data, 0, data.length);
        width = image.getWidth();
        height = image.getHeight();
    }

    /**
     * Shares the source image reference and draws only the given rectangle; offsets start at 0 and
     * no widget is made.
     */
    public Sprite(Sprite source, int srcX, int srcY, int width, int height) {
        transform = 0;
        widget = null;
        tick = 0;
        this.width = width;
        this.height = height;
        this.image = source.image;
        this.srcX = srcX;
        this.srcY = srcY;
        useRegion = true;
    }

    // Maps flip bits to drawRegion transform codes.
    public final void setTransform(int flip) {
        int mode;
        // Bits are tested from the lowest up, so flip 3 gives TRANS_MIRROR; a nonzero value with
        // none of bits 0..4 returns early and keeps the previous transform.
        if (flip == 0) {
            mode = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
        } else if ((flip & 1) != 0) {
            mode = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
        } else if ((flip & 2) != 0) {
            mode = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
        } else if ((flip & 4) != 0) {
            mode = javax.microedition.lcdui.game.Sprite.TRANS_ROT90;
        } else if ((flip & 8) != 0) {
            mode = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
        } else if ((flip & 16) != 0) {
            mode = javax.microedition.lcdui.game.Sprite.TRANS_ROT270;
        } else {
            return;
        }
        transform = mode;
    }

    public final void drawAt(Graphics graphics, int x, int y) {
        drawAnchored(graphics, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawAnchored(Graphics graphics, int x, int y, int anchor) {
        int drawX = x + offsetX;
        int drawY = y + offsetY;
        // Read by GameCanvas.onWidgetPressed to accept presses only on recently drawn sprites.
        tick = Game.frameTime;
        if (widget != null) {
            // With BOTTOM the widget box is laid out from the top edge, so y moves up by
            // the height here and moves back before the image is drawn.
            if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
                drawY -= height;
            }
            // The widget box adds a 1-pixel margin on every side.
            GameCanvas.instance.drawWidget(widget, drawX - 1, drawY - 1,
                    width + 2, height + 2, this);
            if (widget.type == 33554855) {
                // When the sprite would run past the screen bottom the key widget moves to the
                // fixed corner area: screenHeight 320, drawY 300, height 30 gives 20 < 30.
                if (Game.screenHeight - drawY < height) {
                    GameCanvas.instance.drawWidget(GameCanvas.instance.leftKey,
                            GameCanvas.leftArea.x, GameCanvas.leftArea.y,
                            GameCanvas.leftArea.width, GameCanvas.leftArea.height, this);
                } else {
                    GameCanvas.instance.drawWidget(GameCanvas.instance.leftKey,
                            drawX - 1, drawY - 1, width + 2, height + 2, this);
                }
            }
            if (widget.type == 33554854) {
                if (Game.screenHeight - drawY < height) {
                    GameCanvas.instance.drawWidget(GameCanvas.instance.rightKey,
                            GameCanvas.rightArea.x, GameCanvas.rightArea.y,
                            GameCanvas.rightArea.width, GameCanvas.rightArea.height, this);
                } else {
                    GameCanvas.instance.drawWidget(GameCanvas.instance.rightKey,
                            drawX - 1, drawY - 1, width + 2, height + 2, this);
                }
            }
            if (widget.type == 33554899) {
                GameCanvas.instance.drawWidget(GameCanvas.instance.centerKey,
                        drawX - 1, drawY - 1, width + 2, height + 2, this);
            }
            if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
                drawY += height;
            }
        }
        // drawImage is used only for a whole, untransformed image.
        if (useRegion || transform != javax.microedition.lcdui.game.Sprite.TRANS_NONE) {
            graphics.drawRegion(image, srcX, srcY, width, height, transform, drawX, drawY, anchor);
        } else {
            graphics.drawImage(image, drawX, drawY, anchor);
        }
    }

    public final void drawSegment(Graphics graphics, int srcX, int srcY, int width, int height,
                                  int x, int y, int anchor) {
        // Uses the caller's source rectangle instead of srcX/srcY and always goes through
        // drawRegion with the current transform; tick and the widget are not updated.
        x += offsetX;
        y += offsetY;
        graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }
}
