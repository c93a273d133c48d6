// Stand-in for media3's ParserException, compile-only support for library internals the app's sources carry.
package common;

import java.io.IOException;

public class MediaParseException extends IOException {
    public MediaParseException(String message) {
        super(message);
    }
}
