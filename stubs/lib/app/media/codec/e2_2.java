// Stand-in for media3's MediaSessionImpl, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.os.Handler;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

public class e2_2 {
    /** The application handler, and the player. */
    public Handler l;
    public i4_2 t;
    public boolean released;

    public boolean l() {
        return released;
    }

    /** Called before a controller's command reaches the player; nothing to prepare here. */
    public void x() {
    }

    /** The controller of the notification, the legacy stub and the stub. */
    public c2_2 u;
    public y2_2 h = new y2_2();
    public c4_2 g = new c4_2();

    /** Runs a player command for the controller and gives its result. */
    public Object d(u1_2 controller, b2.e command) {
        return command;
    }

    /** Connects the controller; the future is done at once. */
    public ListenableFuture o(u1_2 controller) {
        return i1.h_2.U(controller);
    }

    /** Whether the controller is the media notification controller. */
    public boolean k(u1_2 controller) {
        return false;
    }

    /** Handles a media button event; whether it was handled. */
    public boolean b(android.view.KeyEvent event, boolean doubleTap, boolean fromLegacy) {
        return !released;
    }

    /** Sets the media items; the stand-in hands them back as set. */
    public Object s(u1_2 controller, ImmutableList items, int startIndex, long startPositionMs) {
        return items;
    }
}
