// Stand-in for media3's MediaSource.MediaPeriodId, compile-only support for library internals the first commit carries.
package z1;

public class b0_2 {
}
