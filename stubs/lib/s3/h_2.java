// Stand-in for a media3 DRM event, compile-only support for library internals the app's sources carry.
package s3;

public class h_2 {
}
