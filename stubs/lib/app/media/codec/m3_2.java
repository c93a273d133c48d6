// Stand-in for a media3 session value (a timeline window), compile-only support for library internals the first commit carries.
package app.media.codec;

public class m3_2 {
}
