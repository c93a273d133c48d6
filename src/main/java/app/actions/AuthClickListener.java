/*
 * Handles a click on the account form in one of two modes, fixed by the constructor used. Mode 1
 * shows formPanel, hides altPanel, restyles the two toggle buttons and re-renders the playlists.
 * Mode 0 submits either a six-character authenticator code or an email and password, sets
 * syncInProgress and runs the sign-in work on trackExecutor.
 */
package app.actions;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.offline.SignInTask;
import com.telmerix.radio.MainActivity;
import common.DispatchTask;

public final class AuthClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View altPanel;
    public final View formPanel;
    public final TextView primaryInput;
    public final TextView secondaryInput;
	public final int mode;

    /**
     * Mode 0: the casts in onClick need altPanel, primaryInput and secondaryInput to be EditText
     * views, which this signature guarantees.
     */
    public AuthClickListener(MainActivity activity, EditText altInput, View formPanel, EditText primaryInput, EditText secondaryInput) {
        this.mode = 0;
		this.activity = activity;
        this.altPanel = altInput;
        this.formPanel = formPanel;
        this.primaryInput = primaryInput;
        this.secondaryInput = secondaryInput;
    }

    /**
     * Mode 1: primaryInput and secondaryInput are Buttons here, which matches the casts passed to
     * setToggleStyle.
     */
    public AuthClickListener(MainActivity activity, View formPanel, View altPanel, Button primaryInput, Button secondaryInput) {
        this.mode = 1;
		this.activity = activity;
        this.formPanel = formPanel;
        this.altPanel = altPanel;
        this.primaryInput = primaryInput;
        this.secondaryInput = secondaryInput;
    }

    @Override
    public void onClick(View view) {
		switch(mode) {
			case 1: {
				formPanel.setVisibility(View.VISIBLE);
				altPanel.setVisibility(View.GONE);
				MainActivity.setToggleStyle((Button) this.primaryInput, (Button) this.secondaryInput, false);
				activity.renderPlaylists();
				break;
			} case 0: {
				// While syncInProgress is set, clicks are ignored with no feedback.
				if (!activity.syncInProgress) {
					if (activity.apiClient.hasPendingFactor()) {
						String code = ((EditText) altPanel).getText().toString().trim();
						// Length is checked after trimming, so " 123456 " is accepted and "12345"
						// shows the prompt; the characters are not checked to be digits.
						if (code.length() != 6) {
							Toast.makeText(activity, "Enter your authenticator code.", Toast.LENGTH_SHORT).show();
						} else {
							AccountTask accountTask = new AccountTask(activity, code, 2);
							// The flag is set before the task is queued, so a second click before
							// the task finishes is ignored.
							activity.syncInProgress = true;
							activity.bindAccountPanel(this.formPanel);
							activity.trackExecutor.execute(new DispatchTask(activity, accountTask, 8));
						}
					} else {
						String email = ((EditText) this.primaryInput).getText().toString().trim();
						// The password is not trimmed, so leading or trailing spaces are sent as
						// typed.
						String password = ((EditText) this.secondaryInput).getText().toString();
						if (!email.isEmpty() && !password.isEmpty()) {
							SignInTask signInTask = new SignInTask(activity, email, password, 2);
							activity.syncInProgress = true;
							activity.bindAccountPanel(this.formPanel);
							activity.trackExecutor.execute(new DispatchTask(activity, signInTask, 8));
						} else {
							Toast.makeText(activity, "Enter your email and password.", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
		}
    }
}
