/*
 * Ranks tracks by MainActivity.scoreTrack over three weight maps, swapping the arguments so higher
 * scores sort first and equal scores compare as 0. Scores are recomputed on every comparison
 * rather than cached.
 */
package app.actions;

import com.telmerix.radio.MainActivity;

import java.util.Comparator;
import java.util.HashMap;

public final class TrackScoreComparator implements Comparator {
    public final HashMap primaryWeights;
    public final HashMap secondaryWeights;
    public final HashMap tertiaryWeights;

    public TrackScoreComparator(MainActivity activity, HashMap primaryWeights, HashMap secondaryWeights, HashMap tertiaryWeights) {
        this.primaryWeights = primaryWeights;
        this.secondaryWeights = secondaryWeights;
        this.tertiaryWeights = tertiaryWeights;
    }

    // Orders tracks by descending score
    @Override
    public final int compare(Object first, Object second) {
        return Integer.compare(MainActivity.scoreTrack((Track) second, this.primaryWeights, this.secondaryWeights, this.tertiaryWeights), MainActivity.scoreTrack((Track) first, this.primaryWeights, this.secondaryWeights, this.tertiaryWeights));
    }
}
