/*
 * Checks that GameCanvas.launchUrl ends the running MIDlet: Game.midlet is the emulator's current
 * MIDlet before the call and not after it.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LaunchUrlTest {
    @Test
    public void launchUrlEndsTheMIDlet() throws Exception {
        Phone.start();
        assertSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
        GameCanvas.launchUrl(Game.midlet, "http://localhost/");
        assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
