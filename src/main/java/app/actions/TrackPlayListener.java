/*
 * Callback invoked with a Track to play.
 */
package app.actions;

public interface TrackPlayListener {
    void onPlay(Track track);
}
