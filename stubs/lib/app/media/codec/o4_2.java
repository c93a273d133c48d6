// Stand-in for media3's SessionCommands, compile-only support for library internals the app's sources carry.
package app.media.codec;

import com.google.common.collect.ImmutableList;

public class o4_2 {
    public static final o4_2 b = new o4_2();

    /** The commands. */
    public final ImmutableList a = ImmutableList.of();
}
