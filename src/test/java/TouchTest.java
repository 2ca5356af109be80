import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {
    @Test
    public void tapsPressTheKeysOfTheWidgetsDrawnLately() throws Exception {
        Phone.start();
        // The loop stops, so only these taps change the game.
        Game.pause();
        GameCanvas canvas = GameCanvas.instance;
        // The left soft key sprite is not shown before a level is complete: the corner answers.
        canvas.pointerPressed(10, 300);
        assertTrue(Game.paused);
        canvas.pointerPressed(10, 300);
        assertFalse(Game.paused);

        int count = Game.stats.counts[1];
        Phone.draw();
        canvas.pointerPressed(120, 310);
        assertEquals(count + 1, Game.stats.counts[1]);
        assertTrue(Game.keys != 0);
        canvas.pointerReleased(120, 310);
        assertEquals(0, Game.keys);

        // Now the left sprite's widget, made after the corner's, lies over the corner.
        Hud.showLeft = true;
        Phone.draw();
        Hud.showLeft = false;
        Game.frameTime += 2;
        canvas.pointerPressed(10, 300);
        assertFalse(Game.paused);
        Game.frameTime--;
        canvas.pointerPressed(10, 300);
        assertTrue(Game.paused);
    }
}
