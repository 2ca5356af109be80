/**
 * The current level's counts (one per mode) and progress.
 */
public final class Stats {
    public int[] counts = new int[2];
    public int progress;

    public final boolean isComplete() {
        return progress >= Game.progressMax;
    }
}
