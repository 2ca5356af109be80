/*
 * Reads a slot, a value, a trigger and a period as four signed bytes. apply binds the rule to its
 * stage and sets the slot's live and saved value, enabled only when positive. update then raises
 * the trigger on ticks divisible by period.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Sets a HUD slot when its stage starts, and raises a trigger on that stage every period ticks.
 */
public final class Rule {
    public int slot;
    public int value;
    public int trigger;
    public int period;
    public Stage stage;

    public final void readFrom(DataInputStream stream) {
        try {
            slot = stream.readByte();
            value = stream.readByte();
            trigger = stream.readByte();
            period = stream.readByte();
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    public final void apply(Stage stage) {
        this.stage = stage;
        Hud.slotValues[slot] = value;
        Hud.savedValues[slot] = value;
        Hud.slotEnabled[slot] = value > 0;
        Hud.savedEnabled[slot] = value > 0;
    }

    public final void update(int tick) {
        // A period of 0 or less never fires, which also keeps the modulo from dividing by zero.
        if (period > 0 && tick % period == 0) {
            stage.setPendingTrigger((byte) trigger);
        }
    }
}
