/*
 * Runs one of several MainActivity actions chosen by taskId, so one Runnable type can be posted to
 * the UI thread or to trackExecutor. Codes 1, 10 and 14 do blocking work (a logout request, a
 * catalogue load, a pairing-code request) and then post a follow-up through runOnUiThread. Code 1
 * chains to 6, code 10 to DispatchTask 11 or to 15, and code 14 to PlaybackStarter 1 or
 * ErrorToastTask. The other codes are short UI updates that read or reset shared activity state
 * such as syncInProgress and pairingState.
 */
package app.actions;

import android.content.SharedPreferences;
import android.widget.Toast;

import app.account.AccountManager;
import com.telmerix.radio.MainActivity;
import com.telmerix.radio.R;
import common.DispatchTask;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

public final class ActivityTask implements Runnable {
	public final MainActivity activity;
	public final int taskId;
	
	public ActivityTask(MainActivity activity, int taskId) {
		this.taskId = taskId;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		switch(taskId) {
			case 0: {
				Toast.makeText(activity, "Unable to load Lakeview Tunes catalogue", Toast.LENGTH_LONG).show();
				break;
			} case 1: {
				// The store is read as SharedPreferences, and a missing token gives the empty
				// default, which skips the server call.
				String token = ((SharedPreferences) activity.apiClient.store).getString("access_token", "");
				if (!token.isEmpty()) {
					try {
						// Any failure of the logout request is swallowed, so the local sign-out
						// below still happens.
						AccountManager.sendRequest("POST", CatalogueStore.backendUrl(activity) + "/auth/v1/logout?scope=local", new JSONObject(), token, null);
					} catch (Exception ignored) {
					}
				}
				activity.apiClient.signOut();
				// Task 6 resets syncInProgress and clears the cached account data on the UI
				// thread.
				activity.runOnUiThread(new ActivityTask(activity, 6));
				break;
			} case 2: {
				Toast.makeText(activity, "Unable to load saved tracks", Toast.LENGTH_LONG).show();
				break;
			} case 3: {
				activity.savePlaylists();
				break;
			} case 4: {
				// The flag is cleared before the signed-in check, so a failed sign-in also
				// unblocks the click handlers that test syncInProgress.
				activity.syncInProgress = false;
				if (activity.apiClient.isSignedIn()) {
					Toast.makeText(activity, "Signed in — Account Mode", Toast.LENGTH_SHORT).show();
					activity.loadPlaylists();
					activity.startSync(false);
					activity.updateSoundsSubtitle();
				}
				activity.refreshAccountPanel();
				break;
			} case 5: {
				if (activity.pairingState != null) {
					activity.trackExecutor.execute(new PlaybackStarter(activity, activity.pairingState, 0));
				}
				break;
			} case 6: {
				activity.syncInProgress = false;
				activity.clearAccountCache("Logged out — Local Mode");
				break;
			} case 7: {
				MainActivity.updateBottomMargin(activity);
				break;
			} case 8: {
				activity.refreshJustForYou();
				break;
			} case 9: {
				activity.playRandomTrack();
				break;
			} case 10: {
				try {
					ArrayList<Track> list = CatalogueStore.loadCatalogue(activity);
					// Sorted in descending order of the FieldSelector(0) value. Because the order
					// is reversed after nullsLast, tracks with a null key come first.
					list.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder())).reversed());
					activity.runOnUiThread(new DispatchTask(activity, list, 11));
				} catch (Exception e) {
					activity.runOnUiThread(new ActivityTask(activity, 15));
				}
				break;
			} case 11: {
				activity.applySearch();
				break;
			} case 12: {
				try {
					// get() waits for the session future; any failure, including interruption,
					// lands in the catch and leaves playButton untouched.
					activity.playerSession = activity.sessionFuture.get();
					activity.playerSession.addListener(activity.playerListener);
					activity.playButton.setEnabled(true);
					activity.updateRadioStatus();
				} catch (Exception e) {
					activity.statusText.setText(R.string.unable_to_connect);
					Toast.makeText(activity, R.string.unable_to_connect, Toast.LENGTH_LONG).show();
				}
				break;
			} case 13: {
				activity.nowPlayingArtwork.setImageResource(R.drawable.radio_artwork);
				if (activity.artwork != null) {
					activity.artwork.setImageResource(R.drawable.radio_artwork);
				}
				break;
			} case 14: {
				try {
					PlaybackRequest pairingState = AccountManager.createPairingCode();
					activity.runOnUiThread(new PlaybackStarter(activity, pairingState, 1));
				} catch (Exception e) {
					activity.runOnUiThread(new ErrorToastTask(activity, e, 1));
				}
				break;
			} case 15: {
				if (activity.resultCountView != null) {
					activity.resultCountView.setText("Unable to load tracks");
				}
				Toast.makeText(activity, "Unable to load Lakeview Tunes catalogue", Toast.LENGTH_LONG).show();
				break;
			} default: {
				// Any taskId not matched above, for example 16, only refreshes the internet
				// indicator.
				activity.updateInternetDot();
				break;
			}
		}
	}
}
