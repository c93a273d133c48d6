/*
 * Refills activity.allTracks with the given tracks and then runs callback; every mode, including
 * 0, does the same.
 */
package app.actions;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;

public final class ReplaceTracksTask implements Runnable {
    public final MainActivity activity;
    public final ArrayList<Track> tracks;
    public final Runnable callback;
	public final int mode;
	
	public ReplaceTracksTask(MainActivity activity, ArrayList<Track> tracks, Runnable callback, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.tracks = tracks;
		this.callback = callback;
	}

    @Override
    public void run() {
		switch(mode) {
			default: {
				// The existing list is cleared and refilled in place, so code holding
				// activity.allTracks sees the new contents, and callback runs only after the copy.
				activity.allTracks.clear();
				activity.allTracks.addAll(this.tracks);
				this.callback.run();
				break;
			} case 0: {
				activity.allTracks.clear();
				activity.allTracks.addAll(this.tracks);
				this.callback.run();
				break;
			}
		}
    }
}
