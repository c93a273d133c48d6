// Stand-in for media3's LoadEventInfo id counter, compile-only support for library internals the app's sources carry.
package source;

import java.util.concurrent.atomic.AtomicLong;

public final class LoadIds {
    public static final AtomicLong NEXT_ID = new AtomicLong();
}
