// Stand-in for MediaControllerCompat's API 29 implementation, compile-only support for library internals the app's sources carry.
package compat;

import android.content.Context;

public class ControllerImplApi29 extends ControllerImpl {
    public ControllerImplApi29(Context context, SessionToken token) {
        super(context, token);
    }
}
