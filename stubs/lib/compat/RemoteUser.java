// Stand-in for MediaSessionManager.RemoteUserInfo, compile-only support for library internals the app's sources carry.
package compat;

public final class RemoteUser {
    public String packageName;
    public int pid;
    public int uid;
}
