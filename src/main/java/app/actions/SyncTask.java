/*
 * Runs one of three jobs chosen by action. Action 0 sends a heartbeat and loads the library, then
 * posts a PlaylistSyncTask to the UI thread. On an AuthException it posts an ErrorHandler instead,
 * and on any other failure it posts action 1 of this class. Action 1 clears syncInProgress, shows
 * a toast only when flag is set, and redraws the account panel. Every other action writes flag as
 * the stored enabled state.
 */
package app.actions;

import android.widget.Toast;

import com.telmerix.radio.MainActivity;

import app.download.DownloadActionName;
import app.prefs.PrefsMessage;
import app.prefs.PrefsState;
import app.prefs.PrefsStore;
import app.settings.SettingsHolder;

public final class SyncTask implements Runnable {
    public final int action;
    public final Object payload;
    public final boolean flag;
    
    
    public SyncTask(Object p, boolean b, int action) {
        this.action = action;
        payload = p;
        flag = b;
    }
    
    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity a = (MainActivity) payload;
                
                try {
                    a.apiClient.sendHeartbeat();
                    PlaylistSyncTask n = new PlaylistSyncTask(a, a.apiClient.loadLibrary(), flag);
                    a.runOnUiThread(n);
                } catch (AuthException e) {
                    a.runOnUiThread(new ErrorHandler(a, e, 0));
                } catch (Exception e2) {
                    a.runOnUiThread(new SyncTask(a, flag, 1));
                }
                break;

            case 1:
                MainActivity a2 = (MainActivity) payload;
                a2.syncInProgress = false;
                if (flag) {
                    Toast.makeText(a2, "Sync couldn't complete. Existing synced data has been kept.", Toast.LENGTH_LONG).show();
                }
                a2.refreshAccountPanel();
                break;

            default:
                SettingsHolder s = (SettingsHolder) payload;
                PrefsStore p = s.store;
                String n2 = DownloadActionName.name;
                PrefsState state2 = p.state;
                boolean b3 = state2.enabled;
                // Event 23 is sent only when the value actually changes; writing the same value
                // twice sends nothing.
                if (b3 != flag) {
                    state2.enabled = flag;
                    state2.handler.sendEvent(23, new PrefsMessage(1, flag));
                }
                break;
        }
    }
}
