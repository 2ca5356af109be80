/*
 * Holds one scripted condition and tests it against live game state. readFrom fills a trigger
 * code, a chance, a result id and up to five source/operator/value entries, each value stored as
 * decimal digit bytes that parseDecimal converts. evaluate passes only when the trigger matches,
 * the roll beats the chance and every entry holds, then publishes resultId in the shared
 * lastResultId.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class Condition {
    public byte[] sources;
    public byte[] operators;
    public int[] values;
    public int entryCount;
    public int triggerCode;
    public int chance;
    public int resultId;
    /**
     * Written only by a successful evaluate; Stage copies it right after a match.
     */
    public static int lastResultId = -1;

    public Condition() {
        triggerCode = 23;
        chance = 0;
        resultId = -1;
    }

    /**
     * Walks the digits from the last one back, weighting each by a power of ten rebuilt by the
     * inner loop: '4','0','7' gives 7*1 + 0*10 + 4*100 = 407.
     */
    public static int parseDecimal(byte[] digits, int length) {
        int result = 0;
        int power = 0;
        for (int index = length - 1; index >= 0; index--) {
            int value = digits[index] - 48;
            int scale = 1;
            for (int i = 0; i < power; i++) {
                scale *= 10;
            }
            result += value * scale;
            power++;
        }
        return result;
    }

    public final void readFrom(DataInputStream stream) {
        try {
            // Stream order is trigger, chance, result id and entry count, then per entry a source,
            // an operator, a length byte and that many digit bytes.
            triggerCode = stream.readByte();
            chance = stream.readByte();
            resultId = stream.readByte();
            entryCount = stream.readByte();
            if (entryCount > 5) {
                entryCount = 5;
            }
            sources = new byte[entryCount];
            operators = new byte[entryCount];
            values = new int[entryCount];
            for (int index = 0; index < entryCount; index++) {
                sources[index] = stream.readByte();
                operators[index] = stream.readByte();
                int length = stream.readByte();
                byte[] digits = new byte[length];
                for (int i = 0; i < length; i++) {
                    digits[i] = stream.readByte();
                }
                values[index] = parseDecimal(digits, length);
            }
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    /**
     * A differing trigger returns at once, so the random roll is drawn only for a matching
     * trigger.
     */
    public final boolean evaluate(int triggerCode) {
        if (triggerCode != this.triggerCode) {
            return false;
        }
        // chance is a threshold: with chance 30, rolls 0 to 29 pass and 30 or more fail.
        int roll = Game.randomInt(100);
        if (roll >= chance) {
            return false;
        }
        // Entries are ANDed: any failed comparison returns false, and an entry with an unknown
        // source is skipped.
        for (int index = 0; index < entryCount; index++) {
            int value;
            switch (sources[index]) {
                case 0:
                    value = Game.baseValue;
                    break;
                case 1:
                    value = Game.stats.counts[1] < 0 ? Game.stats.counts[0] : Game.stats.counts[1];
                    break;
                case 2:
                    // Whole percentage, e.g. progress 30 of 120 gives 3000 / 120 = 25.
                    value = Game.stats.progress * 100 / Game.progressMax;
                    break;
                case 3:
                case 4:
                    // Yields a flag, 1 when the chosen slot's count exceeds Game.limit for it,
                    // else 0; mode 0x3C picks slot 0.
                    int slot = Game.mode == 0x3C ? 0 : 1;
                    value = Game.stats.counts[slot] > Game.limit(slot) ? 1 : 0;
                    break;
                case 5:
                    value = 0;
                    break;
                default:
                    continue;
            }
            // Each case rejects the opposite outcome, so operator 0 passes when value > stored, 1
            // when value < stored, 2 when equal, 3 when unequal, 4 when value <= stored, 5 when
            // value >= stored; an unknown operator passes.
            switch (operators[index]) {
                case 0:
                    if (values[index] >= value) {
                        return false;
                    }
                    break;
                case 1:
                    if (values[index] <= value) {
                        return false;
                    }
                    break;
                case 2:
                    if (values[index] != value) {
                        return false;
                    }
                    break;
                case 3:
                    if (values[index] == value) {
                        return false;
                    }
                    break;
                case 4:
                    if (values[index] < value) {
                        return false;
                    }
                    break;
                case 5:
                    if (values[index] > value) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        lastResultId = resultId;
        return true;
    }
}
