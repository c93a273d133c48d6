package app.actions;

import app.account.AccountManager;

import com.telmerix.radio.MainActivity;

import media.mp4.ValueHolder;

import org.json.JSONObject;

/**
 * Account work on a key or code. Kind 1 sends a recent play to the account; kind 2 verifies the
 * authenticator code, which finishes a sign-in or a pairing.
 */
public final class AccountTask implements ThrowingRunnable {
    public final MainActivity activity;
    public final String value;
    public final int kind;

    public AccountTask(MainActivity activity, String value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() throws Exception {
        AccountManager client = activity.apiClient;
        switch (kind) {
            case 1: {
                JSONObject body = new JSONObject();
                body.put("user_id", client.getUserId());
                body.put("track_key", value);
                ValueHolder res = client.sendRequest("POST", "recently_played", body, "return=minimal");
                if (!res.isSuccessCode()) {
                    throw new Exception(AccountManager.withServerMessage(res, "Unable to save recent play."));
                }
                break;
            }
            default:
                client.verifyFactor(value);
                break;
        }
    }
}
