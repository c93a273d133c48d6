/*
 * Switches the tracks area from its empty panel to its loading panel and restyles the two toggle
 * buttons as selected. When a status view exists, it also starts a saved-tracks check on
 * ArtworkCache's load executor, and that check receives the list and status views.
 */
package app.actions;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.offline.SignInTask;
import com.telmerix.radio.MainActivity;
import common.DispatchTask;

public final class LoadSavedClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Button firstButton;
    public final View emptyPanel;
    public final View loadingPanel;
    public final Button secondButton;
    public final RecyclerView tracksList;
    public final TextView statusText;

    public LoadSavedClickListener(MainActivity activity, View emptyPanel, View loadingPanel, Button firstButton, Button secondButton, RecyclerView tracksList, TextView statusText) {
        this.activity = activity;
        this.emptyPanel = emptyPanel;
        this.loadingPanel = loadingPanel;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.tracksList = tracksList;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View view) {
        this.emptyPanel.setVisibility(View.GONE);
        this.loadingPanel.setVisibility(View.VISIBLE);
		MainActivity.setToggleStyle(this.firstButton, this.secondButton, true);
        TextView statusText = this.statusText;
        // With no status view the panels still switch, but no check is started, so the loading
        // panel stays visible.
        if (statusText != null) {
            statusText.setText("Checking saved tracks…");
            // The adapter is detached so the old list isn't shown while the check runs on
            // ArtworkCache's load executor.
            this.tracksList.setAdapter(null);
			// The DispatchTask gets the application context rather than the activity, and
			// SignInTask mode 1 receives the list and status views to fill.
			ArtworkCache.loadExecutor.execute(new DispatchTask(activity.getApplicationContext(), new SignInTask(activity, this.tracksList, this.statusText, 1), 13));
        }
    }
}
