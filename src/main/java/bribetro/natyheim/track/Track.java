package bribetro.natyheim.track;

import java.util.Arrays;
import java.util.List;

/**
 * The tracks of calling.
 *
 * <p>Each track keeps its count in a vanilla scoreboard objective; the rung is derived from the
 * count against five thresholds.
 */
public enum Track {
    DIGGER("digger", "natyheim.digs", 10, 25, 50, 100, 200),
    CURATOR("curator", "natyheim.curated", 3, 7, 12, 20, 30),
    CONSERVATOR("conservator", "natyheim.conserved", 5, 15, 30, 60, 100),
    EXPLORER("explorer", "natyheim.explored", 5, 12, 20, 30, 42),
    SCHOLAR("scholar", "natyheim.scholar", 8, 18, 30, 45, 60),
    SMITH("smith", "natyheim.forged", 4, 10, 20, 35, 55),
    HUNTER("hunter", "natyheim.trophies", 1, 2, 4, 6, 7),
    TRADER("trader", "natyheim.trade", 5, 15, 30, 55, 90),
    BUILDER("builder", "natyheim.builder", 1, 3, 6, 10, 15);

    /** All tracks, in declaration order. */
    public static final List<Track> ALL = List.of(values());

    /** Number of rungs, 0 through 5; rung 5 is the top. */
    public static final int RUNGS = 6;

    private final String id;
    private final String objective;
    private final List<Integer> thresholds;

    Track(String id, String objective, int... thresholds) {
        this.id = id;
        this.objective = objective;
        this.thresholds = Arrays.stream(thresholds).boxed().toList();
    }

    public String id() {
        return id;
    }

    /** The scoreboard objective that holds the count. */
    public String objective() {
        return objective;
    }

    /** The track's display name key. */
    public String translationKey() {
        return "natyheim.track." + id;
    }

    /** The title key of {@code rung}. */
    public String rungKey(int rung) {
        return "natyheim.track." + id + "." + rung;
    }

    /** The rung a count has earned, 0–5. */
    public int rungOf(int score) {
        int rung = 0;
        for (int i = 0; i < thresholds.size(); i++) {
            if (score >= thresholds.get(i)) {
                rung = i + 1;
            }
        }
        return rung;
    }

    /** The count the next rung is taken at, or {@code -1} at the top. */
    public int nextThreshold(int score) {
        for (int threshold : thresholds) {
            if (score < threshold) {
                return threshold;
            }
        }
        return -1;
    }

    /** The count the top rung is taken at. */
    public int finalThreshold() {
        return thresholds.getLast();
    }
}
