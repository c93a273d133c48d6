// Stand-in for media3's MediaSource.MediaPeriodId, compile-only support for library internals the app's sources carry.
package z1;

public class b0_2 {
}
