/*
 * A full-screen canvas that turns device keys and touch widgets into the game's key masks and
 * forwards painting, commands, resizing and the run loop to the static Game. The constructor lays
 * out a screen-sized widget plus left, right and center key widgets and stores itself in instance,
 * which Sprite uses to create and place its own widgets. Touch presses are fed back through
 * keyPressed, so both input paths share mapKey and Game.pressKey/applyKey.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends WidgetCanvas implements Runnable, CommandListener {
    public static boolean suspended = false;
    public static GameCanvas instance;

    /**
     * Fixed bottom-corner boxes on the 240x320 layout; Sprite moves the key widgets here when a
     * sprite sits too low to host them.
     */
    public static final Widget leftArea = WidgetCanvas.makeWidget(0, 290, 30, 30, null);
    public static final Widget rightArea = WidgetCanvas.makeWidget(210, 290, 30, 30, null);

    public Widget leftKey;
    public Widget rightKey;
    public Widget centerKey;

    public GameCanvas() {
        createWidget(0, 0, 240, 320, null);
        leftKey = createWidget(leftArea.x, leftArea.y, leftArea.width, leftArea.height, null);
        rightKey = createWidget(rightArea.x, rightArea.y, rightArea.width, rightArea.height, null);
        centerKey = createWidget(150, 290, 30, 30, null);
        instance = this;
        setFullScreenMode(true);
        pointerEnabled = true;
        keysEnabled = true;
        doubleBuffered = true;
    }

    /**
     * Both visibility hooks act only while Game.paused is false, so a pause already in effect is
     * left alone.
     */
    public final void hideNotify() {
        if (!Game.paused) {
            Game.pause();
        }
    }

    public final void showNotify() {
        if (!Game.paused) {
            Game.resume();
        }
    }

    public final void keyPressed(int keyCode) {
        // Blocked codes are dropped before mapping, so no key bit is set for them.
        if (Game.isKeyBlocked(keyCode)) {
            return;
        }
        int mapped = mapKey(keyCode);
        // The key state is set first, then the same mask is applied.
        Game.pressKey(mapped);
        Game.applyKey(mapped);
    }

    public final void keyReleased(int keyCode) {
        // keyCode is ignored: any release clears key state through Game.releaseKeys.
        Game.releaseKeys();
    }

    // Translates a device key code into the game's key bit mask.
    private int mapKey(int keyCode) {
        // Checked before the switch, so Game.softKeyCode wins even if it equals a code listed
        // there.
        if (keyCode == Game.softKeyCode) {
            return 33554432;
        }
        // The number keys, star, pound and some character codes map here.
        // Several masks also include a direction bit. For example, '8' gives 4224 = 4096 + 128,
        // and 128 is also what DOWN returns below. Likewise '2' gives 262400 = 262144 + 256 (UP),
        // and '5' gives 32784 = 32768 + 16 (FIRE).
        switch (keyCode) {
            case KEY_NUM1:
            case 101:
            case 114:
                return 524288;
            case KEY_NUM3:
            case 105:
                return 131072;
            case KEY_NUM7:
            case 120:
                return 8192;
            case KEY_NUM9:
            case 110:
                return 2048;
            case KEY_NUM8:
            case 118:
                return 4224;
            case KEY_NUM6:
            case 106:
            case 107:
                return 16416;
            case KEY_NUM2:
            case 116:
            case 121:
                return 262400;
            case KEY_NUM0:
            case 32:
                return 1048576;
            case KEY_NUM5:
            case 104:
                return 32784;
            case KEY_NUM4:
            case 100:
            case 102:
                return 65600;
            case KEY_STAR:
            case -3:
                return 512;
            case KEY_POUND:
            case -4:
                return 1024;
            default:
                break;
        }
        // Fallback for keys not listed above; if getGameAction throws, action stays 0 and the key
        // maps to 0, meaning no bit.
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (Exception ignored) {
        }
        switch (action) {
            case LEFT:
                return 64;
            case RIGHT:
                return 32;
            case FIRE:
                return 16;
            case GAME_A:
                return 8;
            case DOWN:
                return 128;
            case UP:
                return 256;
            case GAME_D:
                return 1;
            case GAME_C:
                return 2;
            case GAME_B:
                return 4;
            default:
                return 0;
        }
    }

    public static void setSuspended(boolean suspended) {
        GameCanvas.suspended = suspended;
    }

    /**
     * A failed platformRequest is swallowed; the MIDlet is asked to exit either way.
     */
    public static void launchUrl(MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception ignored) {
        }
        midlet.notifyDestroyed();
    }

    public final void run() {
        Game.runLoop();
    }

    public final void paint(Graphics graphics) {
        // Render errors are printed rather than thrown out of paint.
        try {
            Game.render(graphics);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        Game.handleCommand(command);
    }

    public final void sizeChanged(int width, int height) {
        // A display smaller than Game's screen in either dimension re-requests full-screen mode
        // instead of resizing.
        if (height < Game.screenHeight || width < Game.screenWidth) {
            setFullScreenMode(true);
        } else {
            Game.resize(width, height);
        }
    }

    public final void onWidgetPressed(Widget widget) {
        if (widget == leftKey) {
            keyPressed(-6);
        }
        if (widget == rightKey) {
            keyPressed(-7);
        }
        // Sprite widgets count only if their sprite was drawn recently: drawAnchored stamps tick
        // with Game.frameTime and the gap must be under 2, so frameTime 100 accepts tick 99 but
        // not 98.
        if (widget != null && widget.type == 33554855
                && Game.frameTime - ((Sprite) widget.owner).tick < 2) {
            keyPressed(-6);
        }
        if (widget != null && widget.type == 33554854
                && Game.frameTime - ((Sprite) widget.owner).tick < 2) {
            keyPressed(-7);
        }
        if (widget != null && widget.type == 33554899
                && Game.frameTime - ((Sprite) widget.owner).tick < 2) {
            // The '5' key maps to 32784, a mask that contains the FIRE bit.
            keyPressed(KEY_NUM5);
        }
    }

    public final void onWidgetReleased(Widget widget) {
        // Only a release with no widget clears input; each keyReleased call reaches
        // Game.releaseKeys whatever code is passed.
        if (widget == null) {
            keyReleased(KEY_NUM6);
            keyReleased(KEY_NUM2);
            keyReleased(KEY_NUM4);
            keyReleased(KEY_NUM8);
        }
    }
}
