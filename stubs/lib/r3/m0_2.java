// Stand-in for MediaSessionManager.RemoteUserInfo, compile-only support for library internals the app's sources carry.
package r3;

public class m0_2 {
}
