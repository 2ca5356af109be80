/*
 * Starts the game on the phone. The first startApp sets Game.midlet, shows the canvas with its
 * Exit command and starts the loop thread; later calls resume the loop that pauseApp suspended.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class that the phone starts.
 */
public final class GameMIDlet extends MIDlet {
    private GameCanvas canvas;

    public final void startApp() {
        if (canvas == null) {
            Game.midlet = this;
            canvas = new GameCanvas();
            canvas.addCommand(new Command("Exit", Command.EXIT, 1));
            canvas.setCommandListener(canvas);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        } else {
            Game.resume();
        }
    }

    public final void pauseApp() {
        Game.pause();
    }

    public final void destroyApp(boolean unconditional) {
    }
}
