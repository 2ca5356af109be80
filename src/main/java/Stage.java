/*
 * Runs a sequence of level slots driven by trigger codes, where 23 means nothing is pending.
 * readFrom loads slot values, conditions, rules and per-slot enabled and available flags; start
 * picks the first slot and starts its level. setPendingTrigger queues a trigger only if some
 * condition handles it, and update, called per tick, moves to another slot on trigger 20 or else
 * tests conditions in order, returning true when one matches.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class Stage {
    public int slotCount;
    public int[] slotValues;
    public boolean[] slotEnabled;
    public boolean[] slotAvailable;
    public boolean randomStart;
    public int currentIndex;
    public Rule[] rules;
    public int ruleCount;
    public Condition[] conditions;
    public int conditionCount;
    public byte pendingTrigger;
    public boolean finished;
    public int disabledSlotCount;
    public int hiddenSlotCount;
    public static int lastMatchedId = -1;

    public Stage() {
        pendingTrigger = 23;
        disabledSlotCount = 0;
        hiddenSlotCount = 0;
        conditionCount = 0;
        slotCount = 0;
        currentIndex = 0;
        ruleCount = 0;
        conditions = null;
        randomStart = false;
        finished = false;
    }

    public final void readFrom(DataInputStream stream) {
        try {
            // Stream order is fixed: six header bytes, slot values, conditions, rules, then
            // disabled and hidden slot indices; reading out of order misaligns everything after.
            slotCount = stream.readByte();
            currentIndex = 0;
            conditionCount = stream.readByte();
            ruleCount = stream.readByte();
            disabledSlotCount = stream.readByte();
            hiddenSlotCount = stream.readByte();
            randomStart = stream.readByte() != 0;
            if (slotCount != 0) {
                slotValues = new int[slotCount];
                for (int index = 0; index < slotCount; index++) {
                    slotValues[index] = stream.readByte();
                }
            }
            // With a zero count the array is not built; the loops in start, setPendingTrigger and
            // update are bounded by the counts, so they never touch it.
            if (conditionCount != 0) {
                conditions = new Condition[conditionCount];
                for (int index = 0; index < conditionCount; index++) {
                    conditions[index] = new Condition();
                    conditions[index].readFrom(stream);
                }
            }
            if (ruleCount != 0) {
                rules = new Rule[ruleCount];
                for (int index = 0; index < ruleCount; index++) {
                    rules[index] = new Rule();
                    rules[index].readFrom(stream);
                }
            }
            slotEnabled = new boolean[slotCount];
            for (int index = 0; index < slotCount; index++) {
                slotEnabled[index] = true;
            }
            if (disabledSlotCount != 0) {
                for (int index = 0; index < disabledSlotCount; index++) {
                    // Each index read here must be below slotCount, since it indexes the flag
                    // array directly.
                    int slot = stream.readByte();
                    slotEnabled[slot] = false;
                }
            }
            slotAvailable = new boolean[slotCount];
            for (int index = 0; index < slotCount; index++) {
                slotAvailable[index] = true;
            }
            if (hiddenSlotCount != 0) {
                for (int index = 0; index < hiddenSlotCount; index++) {
                    int slot = stream.readByte();
                    slotAvailable[slot] = false;
                }
            }
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    public final void start() {
        finished = false;
        // A random start needs more than one slot; otherwise slot 0 is used.
        currentIndex = randomStart && slotCount > 1 ? Game.randomInt(slotCount) : 0;
        pendingTrigger = 23;
        for (int index = 0; index < ruleCount; index++) {
            // Rules are applied before the HUD flags are set and the level starts.
            rules[index].apply(this);
        }
        if (slotCount > 0) {
            // The HUD buttons show only when enough levels are unlocked and the current slot is
            // enabled.
            Hud.showLeft = Game.unlockedLevel >= 1 && slotEnabled[currentIndex];
            Hud.showRight = Game.unlockedLevel >= 2 && slotEnabled[currentIndex];
            Game.startLevel(slotValues[currentIndex]);
        }
    }

    public final void setPendingTrigger(byte trigger) {
        // Triggers 2 and 3 become 4 once Game.stats reports completion.
        if ((trigger == 2 || trigger == 3) && Game.stats.isComplete()) {
            trigger = 4;
        }
        int index;
        for (index = 0; index < conditionCount; index++) {
            if (conditions[index].triggerCode == trigger) {
                break;
            }
        }
        // A trigger no condition handles leaves pendingTrigger unchanged; with condition codes 4
        // and 21, trigger 2 is queued (as 4) only if stats are complete.
        if (index < conditionCount) {
            pendingTrigger = trigger;
        }
    }

    public final boolean update(int tick) {
        boolean matched = false;
        // Rules update on every call, even after the stage has finished.
        for (int index = 0; index < ruleCount; index++) {
            rules[index].update(tick);
        }
        if (finished) {
            return false;
        }
        byte trigger = pendingTrigger;
        // With nothing pending and the game idle, the last slot or random mode derives end trigger
        // 21 and any other slot derives advance trigger 20; the derived value stays local.
        if (trigger == 23 && !Game.busy) {
            if (currentIndex == slotCount - 1 || randomStart) {
                if (finished) {
                    pendingTrigger = 21;
                    return false;
                }
                trigger = 21;
            } else {
                trigger = 20;
            }
        }
        if (trigger != 23) {
            if (trigger == 20) {
                if (slotCount == 1) {
                    currentIndex = 0;
                } else if (!randomStart) {
                    currentIndex++;
                }
                Hud.showLeft = Game.unlockedLevel >= 1 && slotEnabled[currentIndex];
                Hud.showRight = Game.unlockedLevel >= 2 && slotEnabled[currentIndex];
                // Saved HUD values and enabled flags are restored before the next level starts.
                System.arraycopy(Hud.savedValues, 0, Hud.slotValues, 0, Hud.slotValues.length);
                System.arraycopy(Hud.savedEnabled, 0, Hud.slotEnabled, 0, Hud.slotEnabled.length);
                Game.startLevel(slotValues[currentIndex]);
            } else {
                for (int index = 0; index < conditionCount; index++) {
                    // Conditions are tried in order and the first match wins, copying its result
                    // id into lastMatchedId.
                    if (conditions[index].evaluate(trigger)) {
                        lastMatchedId = Condition.lastResultId;
                        matched = true;
                        break;
                    }
                }
            }
            // pendingTrigger is reset to 23 only when it equals the trigger just handled, so a
            // locally derived 20 or 21 leaves it untouched.
            if (trigger == pendingTrigger) {
                pendingTrigger = 23;
            }
        }
        return matched;
    }
}
