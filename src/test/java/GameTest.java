/*
 * Drives the running game through its canvas in the emulator, covering key masks, the soft key
 * pause, suspension by hide and pause events, resizing, map frames and mirroring, sprite corners,
 * regions and transforms, and the status line. All tests share one started game and its statics,
 * so each puts back the fields it changes. The @Before step suspends the loop and clears held
 * keys, so ticks change nothing between steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    private static final int BLUE = 0x2850C8;
    private static final int YELLOW = 0xE6C828;
    private static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        canvas = GameCanvas.instance;
    }

    @Before
    public void stopTheLoop() {
        Game.pause();
        Game.releaseKeys();
    }

    @Test
    public void digitsTurnAndMoveTheMapAndFireCounts() throws Exception {
        // Key code 52 is the '4' key: it turns the map left and, held while the loop runs, moves
        // it left.
        canvas.keyPressed(52);
        assertEquals(-1, Game.map.direction);
        int x = Game.mapX;
        Game.resume();
        Thread.sleep(300);
        Game.pause();
        assertTrue(Game.mapX < x);
        canvas.keyReleased(52);
        assertEquals(0, Game.keys);
        canvas.keyPressed(54);
        assertEquals(1, Game.map.direction);
        int count = Game.stats.counts[1];
        // With mode not 0x3C, each fire press counts into counts[1] and raises trigger 2.
        canvas.keyPressed(53);
        assertEquals(count + 1, Game.stats.counts[1]);
        assertEquals(2, Game.stage.pendingTrigger);
        canvas.keyPressed(-5);
        assertEquals(count + 2, Game.stats.counts[1]);
    }

    @Test
    public void theSoftKeyPausesHidesTheMapAndBlocksOtherKeys() {
        Game.mapX = 120;
        canvas.keyPressed(-6);
        assertTrue(Game.paused);
        // Blocked while paused, so the fire bit never reaches keys.
        canvas.keyPressed(53);
        assertEquals(0, Game.keys & 16);
        // Paused, the screen centre is black; unpaused, it shows the map's blue.
        assertEquals(0, Phone.pixel(Phone.draw(), 120, 160));
        canvas.keyPressed(-6);
        assertFalse(Game.paused);
        assertEquals(BLUE, Phone.pixel(Phone.draw(), 120, 160));
    }

    @Test
    public void keyCodesMapToTheGameMasks() {
        // The soft key code is checked before the digits.
        Game.softKeyCode = 53;
        canvas.keyPressed(53);
        assertTrue(Game.paused);
        // With 53 as the soft key code, -6 puts the pause mask 33554432 in keys.
        canvas.keyPressed(-6);
        assertEquals(33554432, Game.keys);
        canvas.keyPressed(53);
        Game.softKeyCode = -6;
        Game.releaseKeys();
        // An unknown code adds no bit, so keys holds only the 512 from -3.
        canvas.keyPressed(-100);
        canvas.keyPressed(-3);
        assertEquals(512, Game.keys);
        canvas.keyPressed(-2);
        assertEquals(512 | 128, Game.keys);
    }

    @Test
    public void hidingOrPausingTheMIDletStopsTheLoopUnlessThePlayerPaused() throws Exception {
        Game.resume();
        canvas.hideNotify();
        int frame = Game.frameTime;
        Thread.sleep(200);
        assertEquals(frame, Game.frameTime);
        canvas.showNotify();
        Thread.sleep(200);
        assertTrue(Game.frameTime > frame);
        ((GameMIDlet) Game.midlet).pauseApp();
        assertTrue(GameCanvas.suspended);
        ((GameMIDlet) Game.midlet).startApp();
        assertFalse(GameCanvas.suspended);
        // When the player has paused, hideNotify leaves the canvas unsuspended.
        Game.paused = true;
        canvas.hideNotify();
        assertFalse(GameCanvas.suspended);
        Game.paused = false;
    }

    @Test
    public void onlyASizeAtLeastTheScreenResizes() {
        // A width below the current 240 is ignored.
        canvas.sizeChanged(200, 320);
        assertEquals(240, Game.screenWidth);
        canvas.sizeChanged(260, 340);
        assertEquals(260, Game.screenWidth);
        assertEquals(340, Game.screenHeight);
        // Restored directly, since sizeChanged would ignore the smaller size.
        Game.resize(240, 320);
    }

    @Test
    public void mapFramesPlayInTurnMirroredWhenFacingLeft() {
        // Frames 0 and 1 show for 10 ticks each.
        Game.map.updateFrame(20);
        assertEquals(0, Game.map.frameTable[0][8]);
        Game.map.updateFrame(10);
        assertEquals(1, Game.map.frameTable[0][8]);
        // Frame 5 falls back inside frame 0, which the drawing checks below use.
        Game.map.updateFrame(5);
        Game.mapX = 120;
        Game.map.direction = 1;
        // Facing right, the map shows yellow 30 pixels right of mapX 120. Facing left, it is
        // mirrored to 30 pixels left and the right side turns black.
        assertEquals(YELLOW, Phone.pixel(Phone.draw(), 150, 160));
        Game.map.direction = -1;
        Image image = Phone.draw();
        assertEquals(YELLOW, Phone.pixel(image, 90, 160));
        assertEquals(0, Phone.pixel(image, 150, 160));
    }

    @Test
    public void spritesDrawInTheirCornersRegionsAndTransforms() {
        Hud.showLeft = true;
        Hud.showRight = true;
        Image screen = Phone.draw();
        assertEquals(0x28B43C, Phone.pixel(screen, 5, 315));
        assertEquals(0xB43CB4, Phone.pixel(screen, 235, 315));
        assertEquals(291, canvas.leftKey.y);
        assertEquals(211, canvas.rightKey.x);
        Hud.showLeft = false;
        Hud.showRight = false;

        // A 20 by 10 region of the map's first sprite. A new mutable image starts white, so white
        // marks where the region does not reach.
        Sprite region = new Sprite(Game.map.mapData.sprites[0][0], 0, 0, 20, 10);
        Image image = Image.createImage(40, 40);
        Graphics graphics = image.getGraphics();
        region.drawAt(graphics, 0, 0);
        assertEquals(BLUE, Phone.pixel(image, 15, 5));
        assertEquals(0xFFFFFF, Phone.pixel(image, 5, 15));
        // Flip bit 4 turns it a quarter; with bit 1 too, only bit 1 counts and mirrors it.
        region.setTransform(4);
        image = Image.createImage(40, 40);
        region.drawAt(image.getGraphics(), 0, 0);
        // Turned a quarter, the region is 10 wide and 20 tall.
        assertEquals(BLUE, Phone.pixel(image, 5, 15));
        assertEquals(0xFFFFFF, Phone.pixel(image, 15, 5));
        region.setTransform(5);
        image = Image.createImage(40, 40);
        region.drawAt(image.getGraphics(), 0, 0);
        assertEquals(0xFFFFFF, Phone.pixel(image, 5, 15));
    }

    @Test
    public void theStatusLineShowsTheResultOnceFinished() {
        int level = whiteAtTop(Phone.draw());
        Game.stage.finished = true;
        int result = whiteAtTop(Phone.draw());
        Game.stage.finished = false;
        // The finished line adds a result, so it lights more white pixels; level > 0 shows that
        // the line is drawn at all.
        assertTrue(level > 0 && result > level);
    }

    private static int whiteAtTop(Image image) {
        // Counts pure white in the top 16 rows, ignoring alpha; a scanlength of 240 packs the rows
        // end to end.
        int[] rgb = new int[240 * 16];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 16);
        int count = 0;
        for (int index = 0; index < rgb.length; index++) {
            count += (rgb[index] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        return count;
    }
}
