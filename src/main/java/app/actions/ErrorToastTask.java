package app.actions;

import android.widget.Toast;

import com.telmerix.radio.MainActivity;

/**
 * Reports a failure on the UI thread. Action 0 is sign-in, and any other value is pairing-code
 * creation.
 */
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
        switch (action) {
            case 0:
                MainActivity a0 = activity;
                // The flag is cleared before the panel is refreshed, so the panel shows the
                // attempt as ended.
                a0.syncInProgress = false;
                String m = error.getMessage();
                // Falls back to a fixed message when the exception carries none.
                Toast.makeText(a0, m == null ? "Unable to sign in." : m, Toast.LENGTH_LONG).show();
                a0.refreshAccountPanel();
                break;

            default:
                MainActivity a1 = activity;
                a1.syncInProgress = false;
                // A pairing failure also clears the shown pairing status.
                a1.pairStatus = "";
                String m2 = error.getMessage();
                Toast.makeText(a1, m2 == null ? "Unable to create a pairing code." : m2, Toast.LENGTH_LONG).show();
                a1.refreshAccountPanel();
                break;
        }
    }
}
