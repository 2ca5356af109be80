/*
 * Runs a MIDlet game whose state lives in static fields, shared by one loop thread and the
 * canvas's callbacks. runLoop loads the stage, the map and three sprites from resources and starts
 * the stage. Then every 50 ms it advances frameTime, moves the map by held keys, counts level
 * progress, updates the stage and the map frame, and asks the canvas to repaint. pressKey,
 * releaseKeys and applyKey take key masks: applyKey toggles pause, restarts a finished stage,
 * counts fire presses and raises stage triggers. render draws the map, the bottom sprite, the HUD
 * and a status line from these same fields.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's state, its loop and its drawing.
 */
public final class Game {
    /**
     * Screen size used by render and by Hud for corner placement; resize overwrites both.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Toggled by the pause mask in applyKey; while true the loop skips its tick updates but still
     * repaints, and isKeyBlocked drops every key but the soft key.
     */
    public static boolean paused;
    /**
     * True from startLevel until progress reaches progressMax; while true the loop adds one
     * progress per tick.
     */
    public static boolean busy;
    /**
     * Tick counter that runLoop raises only on passes that are neither paused nor suspended; the
     * stage and map frames are computed from it.
     */
    public static int frameTime;
    public static int widgetCode;
    public static int softKeyCode = -6;
    public static int baseValue;
    /**
     * Selects which count a fire press raises: 0x3C picks counts[0], any other value counts[1].
     */
    public static int mode;
    /**
     * The progress, in ticks, that completes a level.
     */
    public static int progressMax = 100;
    /**
     * Raised by one in runLoop each time a level completes.
     */
    public static int unlockedLevel;
    public static Stats stats = new Stats();
    public static MIDlet midlet;
    public static Stage stage;
    public static MapRenderer map;
    /**
     * Map x on screen, starting at the centre of the default 240-wide screen; held left and right
     * masks shift it one pixel per tick.
     */
    public static int mapX = 120;
    public static Sprite centerSprite;
    /**
     * The key masks held down.
     */
    public static int keys;
    private static final Random random = new Random();

    /**
     * Returns 0 to n - 1; n must be positive or Random throws IllegalArgumentException.
     */
    public static final int randomInt(int n) {
        return random.nextInt(n);
    }

    /**
     * Reads the live HUD value, not the saved copy; slot indexes the two-entry Hud.slotValues.
     */
    public static final int limit(int slot) {
        return Hud.slotValues[slot];
    }

    /**
     * Sets the canvas's suspended flag, which stops tick updates without touching paused, so the
     * player's own pause state is kept.
     */
    public static final void pause() {
        GameCanvas.setSuspended(true);
    }

    public static final void resume() {
        GameCanvas.setSuspended(false);
    }

    /**
     * Masks build up until releaseKeys; runLoop reads bits 64 and 32 as held movement.
     */
    public static final void pressKey(int mask) {
        keys |= mask;
    }

    /**
     * Clears every held mask at once, not just one key's.
     */
    public static final void releaseKeys() {
        keys = 0;
    }

    /**
     * Each bit acts on its own, so one mask can both pause and fire. When 64 and 32 come together,
     * 32 is applied last and the map faces right.
     */
    public static final void applyKey(int mask) {
        if ((mask & 33554432) != 0) {
            if (stage.finished) {
                stage.start();
            } else {
                paused = !paused;
            }
        }
        if ((mask & 16) != 0) {
            stats.counts[mode == 0x3C ? 0 : 1]++;
            stage.setPendingTrigger((byte) 2);
        }
        if ((mask & 64) != 0) {
            map.direction = -1;
        }
        if ((mask & 32) != 0) {
            map.direction = 1;
        }
    }

    /**
     * Lets only softKeyCode through while paused, so the player can still unpause.
     */
    public static final boolean isKeyBlocked(int keyCode) {
        return paused && keyCode != softKeyCode;
    }

    /**
     * Only EXIT is handled; notifyDestroyed ends the MIDlet without the platform calling
     * destroyApp.
     */
    public static final void handleCommand(Command command) {
        if (command.getCommandType() == Command.EXIT) {
            midlet.notifyDestroyed();
        }
    }

    public static final void resize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static final void startLevel(int level) {
        baseValue = level;
        stats.progress = 0;
        stats.counts[0] = 0;
        stats.counts[1] = 0;
        busy = true;
    }

    /**
     * The frame table has two rows: row 0 holds the frame shown at index 8, and row 1 the tick at
     * which each frame ends. Each frame shows for its size times tickScale / tickDivisor ticks.
     */
    public static final int[] createBuffer() {
        // Nine entries, so index 8, where applyFrame writes the frame index, exists.
        return new int[9];
    }

    /**
     * Returns the caller's own state array as row 0, so applyFrame writes into it, and the running
     * end ticks as row 1.
     */
    public static final int[][] buildFrameTable(int[] state, int[] sizes, int tickScale,
                                                int tickDivisor, boolean remap, int xShift) {
        // remap and xShift are not used by this game's maps.
        int[] ends = new int[sizes.length];
        int end = 0;
        for (int index = 0; index < sizes.length; index++) {
            // Each frame's length is truncated before it is added: sizes {3, 3} with scale 1 and
            // divisor 2 give ends {1, 2}, not {1, 3}.
            end += sizes[index] * tickScale / tickDivisor;
            ends[index] = end;
        }
        return new int[][] {state, ends};
    }

    public static final void applyFrame(int[][] table, int frame) {
        int[] ends = table[1];
        // The last end is the cycle length and must be positive, or the modulo throws. With ends
        // {10, 20}, frame 20 gives tick 0 and index 0; frame 10 gives tick 10, which is not below
        // 10, so index 1.
        int tick = frame % ends[ends.length - 1];
        int index = 0;
        // tick is below the last end, so the scan stops inside the array.
        while (tick >= ends[index]) {
            index++;
        }
        table[0][8] = index;
    }

    public static final boolean isHidden() {
        return paused;
    }

    /**
     * Loads /ID.png. widgetCode is the id while the sprite is made, so the soft key images get
     * their touch widgets.
     */
    private static Sprite loadSprite(int id) throws IOException {
        InputStream stream = Game.class.getResourceAsStream("/" + id + ".png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of the resource, which ends the loop; the whole image is
        // buffered before decoding.
        for (int count; (count = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, count);
        }
        stream.close();
        widgetCode = id;
        try {
            return new Sprite(bytes.toByteArray());
        } finally {
            // Runs even when the Sprite constructor throws, so a later sprite never sees a stale
            // id.
            widgetCode = 0;
        }
    }

    /**
     * Per frame: its ticks and its part count; per part: id, flags, type, width, height, offsetX,
     * offsetY.
     */
    private static MapData readMap(DataInputStream stream) throws IOException {
        // Counts are read as signed bytes, so a frame or part count above 127 comes out negative
        // and allocation fails. An IOException from any part's sprite stops the read and reaches
        // runLoop.
        MapData data = new MapData();
        int frames = stream.readByte();
        data.sizes = new int[frames];
        data.ids = new short[frames][];
        data.flags = new byte[frames][];
        data.types = new byte[frames][];
        data.sprites = new Sprite[frames][];
        data.widths = new short[frames][];
        data.heights = new short[frames][];
        data.offsetX = new short[frames][];
        data.offsetY = new short[frames][];
        for (int frame = 0; frame < frames; frame++) {
            data.sizes[frame] = stream.readByte();
            int parts = stream.readByte();
            data.ids[frame] = new short[parts];
            data.flags[frame] = new byte[parts];
            data.types[frame] = new byte[parts];
            data.sprites[frame] = new Sprite[parts];
            data.widths[frame] = new short[parts];
            data.heights[frame] = new short[parts];
            data.offsetX[frame] = new short[parts];
            data.offsetY[frame] = new short[parts];
            for (int part = 0; part < parts; part++) {
                data.ids[frame][part] = stream.readShort();
                data.flags[frame][part] = stream.readByte();
                data.types[frame][part] = stream.readByte();
                data.widths[frame][part] = stream.readShort();
                data.heights[frame][part] = stream.readShort();
                data.offsetX[frame][part] = stream.readShort();
                data.offsetY[frame][part] = stream.readShort();
                data.sprites[frame][part] = loadSprite(data.ids[frame][part]);
            }
        }
        return data;
    }

    public static final void runLoop() {
        // Loading must finish before the loop, which uses stage and map on every tick.
        // centerSprite is assigned last, so render draws only black until every load has
        // succeeded.
        try {
            stage = new Stage();
            stage.readFrom(new DataInputStream(Game.class.getResourceAsStream("/stage.dat")));
            MapRenderer renderer = new MapRenderer();
            renderer.setData(readMap(new DataInputStream(Game.class.getResourceAsStream("/map.dat"))),
                    1, false, 0);
            map = renderer;
            Hud.leftSprite = loadSprite(33554855);
            Hud.rightSprite = loadSprite(33554854);
            centerSprite = loadSprite(33554899);
        } catch (IOException ex) {
            // After a failed load the loop never starts, so frameTime stays still and the screen
            // stays black.
            System.out.println(ex);
            return;
        }
        stage.start();
        while (true) {
            // The player's pause and the canvas suspension both freeze the game state; the repaint
            // below still runs, so the paused screen is drawn.
            if (!paused && !GameCanvas.suspended) {
                frameTime++;
                // When both bits are held, the two moves cancel out.
                if ((keys & 64) != 0) {
                    mapX--;
                }
                if ((keys & 32) != 0) {
                    mapX++;
                }
                // With progressMax 100 and a 50 ms sleep, a level takes at least 5 seconds of
                // unpaused time. Clearing busy stops progress at progressMax, so unlockedLevel
                // rises once per level.
                if (busy) {
                    stats.progress++;
                    if (stats.isComplete()) {
                        busy = false;
                        unlockedLevel++;
                    }
                }
                // finished stays true until the pause mask in applyKey restarts the stage.
                if (stage.update(frameTime)) {
                    stage.finished = true;
                }
                map.updateFrame(frameTime);
            }
            GameCanvas.instance.repaint();
            try {
                // A fixed sleep rather than a frame-rate target, so slow ticks make the whole game
                // run slower.
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                // The phone ends the MIDlet's threads this way.
                return;
            }
        }
    }

    public static final void render(Graphics graphics) {
        // The fill also clears the previous frame, and it is all that shows until loading sets
        // centerSprite.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (centerSprite == null) {
            return;
        }
        map.drawObjects(graphics, mapX, screenHeight / 2);
        // Centres the sprite on the bottom edge: on a 240-wide screen a 40-wide sprite lands at x
        // 100.
        centerSprite.drawAt(graphics, (screenWidth - centerSprite.width) / 2,
                screenHeight - centerSprite.height);
        Hud.render(graphics);
        // Integer percent, multiplied before dividing: progress 30 of progressMax 120 shows 25%.
        String status = "Level " + baseValue + "  " + stats.progress * 100 / progressMax + "%";
        if (stage.finished) {
            status += "  Result " + Stage.lastMatchedId;
        }
        graphics.setColor(0xFFFFFF);
        graphics.drawString(status, 2, 2, Graphics.TOP | Graphics.LEFT);
    }
}
