// Stand-in for a library name constant, compile-only support for library internals the app's sources carry.
package app.download;

public final class DownloadActionName {
    public static final String name = "download";
}
