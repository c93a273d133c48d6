package app.actions;

/**
 * A pairing in progress: title is the code shown, url the approval page, index the poll interval
 * in seconds, deviceId the id this phone pairs under.
 */
public final class PlaybackRequest {
    public final String title;
    public final String url;
    public final int index;
    public final String deviceId;

    public PlaybackRequest(String title, String url, int index, String deviceId) {
        this.title = title;
        this.url = url;
        this.index = index;
        this.deviceId = deviceId;
    }
}
