/*
 * Reports an AuthException to the activity by clearing its account cache with the error message,
 * and for kind 0 it also ends the running sync.
 */
package app.actions;

import com.telmerix.radio.MainActivity;

public final class ErrorHandler implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final AuthException error;

    public ErrorHandler(MainActivity activity, AuthException error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Clears the sync flag before the cache call, so the activity no longer counts a
                // sync as running when that call happens.
                this.activity.syncInProgress = false;
                this.activity.clearAccountCache(this.error.getMessage());
                break;
            default:
                this.activity.clearAccountCache(this.error.getMessage());
                break;
        }
    }
}
