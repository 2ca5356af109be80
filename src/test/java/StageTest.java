/*
 * Tests Stage, Rule and Condition directly on stages built from byte lists, and tests the loop's
 * handling of the stage from stage.dat. Each test suspends the loop first, so ticks cannot update
 * the shared stage or overwrite Hud and stats fields while the test sets them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.BeforeClass;
import org.junit.Test;

public class StageTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * Each int is cast to byte, keeping only its low 8 bits, so values above 127 read back as
     * negative through readByte.
     */
    private static DataInputStream bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int index = 0; index < values.length; index++) {
            data[index] = (byte) values[index];
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Slots 4, 5 and 6, the second with the HUD off; trigger 9 gives 8 and the idle end 7; a rule
     * sets HUD slot 0 to 3 and raises 9 every 10 ticks.
     */
    private static Stage stage() {
        Stage stage = new Stage();
        stage.readFrom(bytes(3, 2, 1, 1, 0, 0, 4, 5, 6, 9, 100, 8, 0, 21, 100, 7, 0, 0, 3, 9, 10, 1));
        return stage;
    }

    private static Condition condition(int... values) {
        Condition condition = new Condition();
        condition.readFrom(bytes(values));
        return condition;
    }

    @Test
    public void theLoopEndsTheStageWithTheFirstConditionThatPasses() throws Exception {
        Game.pause();
        Game.stage.start();
        // stage.dat: FIRE pressed more often than HUD slot 1 (5) allows gives result 2.
        for (int press = 0; press < 6; press++) {
            GameCanvas.instance.keyPressed(53);
        }
        Game.resume();
        // Waits up to 40 times 50 ms, two seconds, for the loop to finish the stage.
        for (int wait = 0; wait < 40 && !Game.stage.finished; wait++) {
            Thread.sleep(50);
        }
        assertTrue(Game.stage.finished);
        assertEquals(2, Stage.lastMatchedId);
        // On a finished stage the soft key restarts it instead of pausing.
        GameCanvas.instance.keyPressed(-6);
        assertFalse(Game.stage.finished);
        assertEquals(1, Game.baseValue);
    }

    @Test
    public void levelsFollowTheSlotsWithTheirHud() {
        Game.pause();
        Stage stage = stage();
        Game.unlockedLevel = 1;
        stage.start();
        assertEquals(4, Game.baseValue);
        assertTrue(Hud.showLeft);
        assertFalse(Hud.showRight);
        assertEquals(3, Game.limit(0));
        // The live slot is cleared so the next level can show that it comes back from the saved
        // copy.
        Hud.slotValues[0] = 0;
        // Each update here runs with busy false, as after a completed level, so the stage moves
        // on.
        Game.busy = false;
        assertFalse(stage.update(1));
        assertEquals(5, Game.baseValue);
        assertFalse(Hud.showLeft);
        assertEquals(3, Game.limit(0));
        Game.busy = false;
        Game.unlockedLevel = 2;
        stage.update(2);
        assertEquals(6, Game.baseValue);
        assertTrue(Hud.showLeft && Hud.showRight);
        Game.busy = false;
        // After the last slot, update returns true with the idle end's result.
        assertTrue(stage.update(3));
        assertEquals(7, Stage.lastMatchedId);
    }

    @Test
    public void triggersReachOnlyTheConditionsThatListen() {
        Game.pause();
        Stage stage = stage();
        stage.start();
        // The rule raises 9 on ticks divisible by 10, so tick 9 passes quietly and tick 10 ends
        // with result 8.
        assertFalse(stage.update(9));
        assertTrue(stage.update(10));
        assertEquals(8, Stage.lastMatchedId);
        stage.setPendingTrigger((byte) 7);
        assertEquals(23, stage.pendingTrigger);
        Stage fire = new Stage();
        fire.readFrom(bytes(1, 2, 0, 0, 0, 0, 1, 2, 100, 1, 0, 4, 100, 2, 0));
        fire.setPendingTrigger((byte) 2);
        assertEquals(2, fire.pendingTrigger);
        // Once progress reaches progressMax, the same fire trigger comes out as 4.
        Game.stats.progress = Game.progressMax;
        fire.setPendingTrigger((byte) 2);
        assertEquals(4, fire.pendingTrigger);
    }

    @Test
    public void conditionsCompareEachSourceByEachOperator() {
        Game.pause();
        Game.baseValue = 5;
        boolean[] passes = {false, false, true, false, true, true};
        // With baseValue 5, the expected results pass operators 2, 4 and 5 and fail 0, 1 and 3.
        for (int operator = 0; operator < 6; operator++) {
            assertEquals(passes[operator], condition(1, 100, 0, 1, 0, operator, 1, '5').evaluate(1));
        }
        assertFalse(condition(1, 0, 0, 0).evaluate(1));
        assertFalse(condition(1, 100, 0, 0).evaluate(2));
        assertTrue(condition(1, 100, 0, 1, 9, 2, 1, '1').evaluate(1));
        // Setting counts, HUD slot and progress values lets the other sources be compared.
        Game.stats.counts[1] = 6;
        Hud.slotValues[1] = 5;
        assertTrue(condition(1, 100, 0, 1, 3, 2, 1, '1').evaluate(1));
        Game.stats.progress = 30;
        Game.progressMax = 120;
        assertTrue(condition(1, 100, 0, 1, 2, 2, 2, '2', '5').evaluate(1));
        assertTrue(condition(1, 100, 0, 1, 1, 2, 1, '6').evaluate(1));
        // progressMax is shared with the other tests, so its default is put back.
        Game.progressMax = 100;
    }
}
