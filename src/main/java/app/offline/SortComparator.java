package app.offline;

import app.actions.Track;

import java.util.Comparator;

/**
 * Kind 12 orders tracks by title, A to Z, ignoring case.
 */
public final class SortComparator implements Comparator<Track> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Track a, Track b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a.title, b.title);
    }
}
