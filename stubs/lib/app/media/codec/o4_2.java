// Stand-in for media3's SessionCommands, compile-only support for library internals the app's sources carry.
package app.media.codec;

import c5.m0_2;

public class o4_2 {
    public static final o4_2 b = new o4_2();

    /** The commands. */
    public final m0_2 a = new m0_2();
}
