// Stand-in for AndroidX's ArrayMap of a media3 session's connected controllers, compile-only support for library internals the app's sources carry.
package maps;

import java.util.HashMap;

public class TokenMap extends HashMap<Object, Object> {
}
