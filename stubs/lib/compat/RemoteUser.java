// Stand-in for MediaSessionManager.RemoteUserInfo, compile-only support for library internals the first commit carries.
package compat;

public final class RemoteUser {
    public String packageName;
    public int pid;
    public int uid;
}
