/*
 * Plays a tapped track from a list: every type replaces the activity's queue with the list and
 * then plays the chosen track, which need not be the first. Type 0 passes a fresh copy of the
 * list, while every other type passes the list object it was given.
 */
package app.actions;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;

public final class TrackActionHandler implements TrackPlayListener {
    public final int type;
    public final MainActivity activity;
    public final ArrayList tracks;

    public TrackActionHandler(MainActivity activity, ArrayList tracks, int type) {
        this.type = type;
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public final void onPlay(Track track) {
        switch (this.type) {
            case 0:
                this.activity.setQueue(new ArrayList(this.tracks));
                this.activity.playTrack(track);
                return;
            case 1:
                this.activity.setQueue(this.tracks);
                this.activity.playTrack(track);
                return;
            default:
                this.activity.setQueue(this.tracks);
                this.activity.playTrack(track);
                return;
        }
    }
}
