// Stand-in for MediaControllerCompat.TransportControls, compile-only support for library internals the app's sources carry.
package compat;

import android.media.session.MediaController;

public class TransportControlsWrapper {
    public final MediaController.TransportControls controls;

    public TransportControlsWrapper(MediaController.TransportControls controls) {
        this.controls = controls;
    }
}
