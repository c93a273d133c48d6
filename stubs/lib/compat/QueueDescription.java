// Stand-in for MediaDescriptionCompat of a queue item, compile-only support for library internals the app's sources carry.
package compat;

import android.os.Parcelable;

public interface QueueDescription extends Parcelable {
}
