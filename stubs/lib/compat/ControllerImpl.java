// Stand-in for MediaControllerCompat's platform implementation, compile-only support for library internals the app's sources carry.
package compat;

import android.content.Context;
import android.media.session.MediaController;

public class ControllerImpl {
    public final MediaController controller;
    // The token also carries the session's extra binder.
    public final SessionToken extraSessionHolder;

    public ControllerImpl(Context context, SessionToken token) {
        controller = new MediaController(context, token.token);
        extraSessionHolder = token;
    }
}
