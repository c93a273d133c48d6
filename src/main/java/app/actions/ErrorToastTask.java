/*
 * Runs after a failed account request. It clears syncInProgress, shows the exception's message in
 * a long toast, using a fixed text when the message is null, and redraws the account panel.
 */
package app.actions;

import android.widget.Toast;

import com.telmerix.radio.MainActivity;

public final class ErrorToastTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final Exception error;
    
    public ErrorToastTask(MainActivity activity, Exception error, int action) {
        this.action = action;
        this.activity = activity;
        this.error = error;
    }
    
    @Override
    public final void run() {
        // Action 0 is the sign-in failure; every other value is treated as a pairing-code failure,
        // which also clears pairStatus.
        switch (action) {
            case 0:
                activity.syncInProgress = false;
                String signInMessage = error.getMessage();
                Toast.makeText(activity, signInMessage == null ? "Unable to sign in." : signInMessage, Toast.LENGTH_LONG).show();
                activity.refreshAccountPanel();
                break;

            default:
                activity.syncInProgress = false;
                activity.pairStatus = "";
                String pairingMessage = error.getMessage();
                Toast.makeText(activity, pairingMessage == null ? "Unable to create a pairing code." : pairingMessage, Toast.LENGTH_LONG).show();
                activity.refreshAccountPanel();
                break;
        }
    }
}
