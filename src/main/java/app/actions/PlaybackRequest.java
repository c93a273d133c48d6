package app.actions;

/**
 * A pairing in progress: code is the code shown, url the approval page, pollInterval the poll
 * interval in seconds, deviceId the id this phone pairs under.
 */
public final class PlaybackRequest {
    public final String code;
    public final String url;
    public final int pollInterval;
    public final String deviceId;

    public PlaybackRequest(String code, String url, int pollInterval, String deviceId) {
        this.code = code;
        this.url = url;
        this.pollInterval = pollInterval;
        this.deviceId = deviceId;
    }
}
