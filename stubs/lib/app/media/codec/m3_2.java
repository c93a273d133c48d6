// Stand-in for a media3 session value (a timeline window), compile-only support for library internals the app's sources carry.
package app.media.codec;

public class m3_2 {
}
