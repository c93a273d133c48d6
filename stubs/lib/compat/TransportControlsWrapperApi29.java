// Stand-in for MediaControllerCompat's API 29 TransportControls, compile-only support for library internals the app's sources carry.
package compat;

import android.media.session.MediaController;

public class TransportControlsWrapperApi29 extends TransportControlsWrapper {
    public TransportControlsWrapperApi29(MediaController.TransportControls controls) {
        super(controls);
    }
}
