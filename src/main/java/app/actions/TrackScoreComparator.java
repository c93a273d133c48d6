package app.actions;

import com.telmerix.radio.MainActivity;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Scores are recomputed on every comparison from the three weight maps.
 */
public final class TrackScoreComparator implements Comparator {
    public final HashMap primaryWeights;
    public final HashMap secondaryWeights;
    public final HashMap tertiaryWeights;

    public TrackScoreComparator(MainActivity mainActivity, HashMap hashMap, HashMap hashMap2, HashMap hashMap3) {
        this.primaryWeights = hashMap;
        this.secondaryWeights = hashMap2;
        this.tertiaryWeights = hashMap3;
    }

    // Orders tracks by descending score
    @Override
    public final int compare(Object obj, Object obj2) {
        HashMap hashMap = this.primaryWeights;
        HashMap hashMap2 = this.secondaryWeights;
        HashMap hashMap3 = this.tertiaryWeights;
        // The arguments are swapped relative to the natural order, so a higher score sorts first.
        // Equal scores compare as 0.
        return Integer.compare(MainActivity.scoreTrack((Track) obj2, hashMap, hashMap2, hashMap3), MainActivity.scoreTrack((Track) obj, hashMap, hashMap2, hashMap3));
    }
}
