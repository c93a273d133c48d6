// Stand-in for a library name constant, compile-only support for library internals the first commit carries.
package app.download;

public final class DownloadActionName {
    public static final String name = "download";
}
