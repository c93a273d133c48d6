package app.state;

/**
 * Maps codes to the cases of the switches that read them.
 */
public final class DownloadStateMapper {
    /**
     * ArtworkCache levels 1 none, 2 queued, 3 downloading, 4 saved, 5 failed and 6 removing give
     * 0 none, 1 queued, 2 downloading, 3 saved, 4 failed and 5 removing. Unknown levels count as
     * none.
     */
    public static int ordinal(int level) {
        return level >= 2 && level <= 6 ? level - 1 : 0;
    }

    /**
     * A pairing poll status, as its index in pending, slow_down, expired, approved, paired, gives
     * CallbackTask's case: 1 slow down, 2 expired, 3 approved (two-factor code needed), 4 paired,
     * 0 still waiting (pending, or a status this app doesn't know, -1).
     */
    public static int statusOf(int code) {
        return code >= 1 && code <= 4 ? code : 0;
    }
}
