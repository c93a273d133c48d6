// Stand-in for media3's ParserException checks, compile-only support for library internals the app's sources carry.
package extractor;

import androidx.media3.common.ParserException;

public final class InputChecks {
    /** Fails with a malformed-container error when the expression is false. */
    public static void checkContainer(String message, boolean expression) throws ParserException {
        if (!expression) {
            throw ParserException.createForMalformedContainer(message, null);
        }
    }
}
