// Stand-in for MediaDescriptionCompat of a queue item, compile-only support for library internals the first commit carries.
package compat;

import android.os.Parcelable;

public interface QueueDescription extends Parcelable {
}
