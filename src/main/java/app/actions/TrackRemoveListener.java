/*
 * Callback invoked with a Track to remove.
 */
package app.actions;

public interface TrackRemoveListener {
    void onRemove(Track track);
}
