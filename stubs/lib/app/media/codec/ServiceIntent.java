// Stand-in for media3's MediaSession as its notification manager sees it, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class ServiceIntent {
}
