import javax.microedition.lcdui.Image;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator, in this JVM, and reads what the game draws.
 */
public final class Phone {
    public static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                "GameMIDlet"});
        // The loop has loaded its data once the last soft key sprite is there.
        for (int wait = 0; wait < 200 && Game.centerSprite == null; wait++) {
            Thread.sleep(50);
        }
    }

    public static Image draw() {
        Image image = Image.createImage(240, 320);
        GameCanvas.instance.paint(image.getGraphics());
        return image;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
