package app.actions;

import com.telmerix.radio.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Pairing steps. Kind 0 polls once off the UI thread and posts the result as CallbackTask type 0.
 * Kind 1 shows a newly created code on the UI thread and schedules the first poll.
 */
public final class PlaybackStarter implements Runnable {
    /**
     * A poll's status is posted as its index here: 0 waiting, 1 slow down, 2 expired, 3 approved
     * (authenticator code needed), 4 paired. Unknown statuses count as waiting.
     */
    public static final List<String> STATUSES = Arrays.asList("pending", "slow_down", "expired", "approved", "paired");

    public final MainActivity activity;
    public final PlaybackRequest pairing;
    public final int kind;

    public PlaybackStarter(MainActivity activity, PlaybackRequest pairing, int kind) {
        this.activity = activity;
        this.pairing = pairing;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                int status;
                String message;
                try {
                    JSONObject reply = activity.apiClient.pollPairing(pairing);
                    status = STATUSES.indexOf(reply.optString("status"));
                    message = reply.optString("message", null);
                } catch (Exception e) {
                    // A failed poll keeps waiting and shows why.
                    status = 0;
                    message = e.getMessage();
                }
                activity.runOnUiThread(new CallbackTask(activity, pairing, status, message, 0));
                break;
            }
            default: {
                activity.pairingState = pairing;
                activity.pairStatus = "Waiting for approval on the website…";
                activity.syncInProgress = false;
                activity.refreshAccountPanel();
                activity.scheduleTimer(pairing.pollInterval);
                break;
            }
        }
    }
}
