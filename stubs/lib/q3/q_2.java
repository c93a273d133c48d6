// Stand-in for media3's IMediaSession binder interface, compile-only support for library internals the app's sources carry.
package q3;

import android.os.IInterface;

public interface q_2 extends IInterface {
}
