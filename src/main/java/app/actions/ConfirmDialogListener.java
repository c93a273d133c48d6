/*
 * On a dialog click, sets the activity's syncInProgress flag and then queues ActivityTask mode 1
 * on trackExecutor, so the flag is already set when that task runs.
 */
package app.actions;

import android.content.DialogInterface;

import com.telmerix.radio.MainActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConfirmDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.activity;
        mainActivity.syncInProgress = true;
        mainActivity.trackExecutor.execute(new ActivityTask(mainActivity, 1));
    }
}
