package app.actions;

/**
 * The backend refused the stored session. The account is already signed out when this is thrown.
 */
public final class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
