// Stand-in for a media3 DRM event, compile-only support for library internals the first commit carries.
package s3;

public class h_2 {
}
