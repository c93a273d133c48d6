/*
 * Immutable title, position and track triple; the collection shortcut reads only the title.
 */
package app.actions;

public final class TrackEntry {
    public final String title;
    public final int position;
    public final Track track;

    public TrackEntry(String title, int position, Track track) {
        this.title = title;
        this.position = position;
        this.track = track;
    }
}
