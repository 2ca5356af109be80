/*
 * Starts the game in the emulator. It checks that the canvas is shown, that the loop advances
 * frameTime and that the bottom-centre sprite is drawn, then sends the Exit command and checks
 * that the MIDlet has ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameMIDletTest {
    @Test
    public void startShowsTheCanvasRunsTheLoopAndExitEndsIt() throws Exception {
        Phone.start();
        assertSame(GameCanvas.instance, Display.getDisplay(Game.midlet).getCurrent());
        int before = Game.frameTime;
        // 300 ms spans several 50 ms ticks.
        Thread.sleep(300);
        assertTrue(Game.frameTime > before);
        // The center soft key sprite, bottom middle.
        assertEquals(0x28C8C8, Phone.pixel(Phone.draw(), 120, 310));

        GameCanvas.instance.commandAction(new Command("Exit", Command.EXIT, 1), GameCanvas.instance);
        assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
