// Stand-in for MediaSessionManager.RemoteUserInfo, compile-only support for library internals the first commit carries.
package r3;

public class m0_2 {
}
