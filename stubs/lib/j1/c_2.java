// Stand-in for media3's CueGroup, compile-only support for library internals the app's sources carry.
package j1;

public class c_2 {
}
