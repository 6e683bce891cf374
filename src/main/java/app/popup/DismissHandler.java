/*
 * Runs when a SizedDialog is dismissed. While the dialog's canShow flag is false, it shows the
 * dialog again at once. Once canShow is true, it removes the activity's entry from
 * SizedDialog.activityCounts.
 */
package app.popup;

import android.app.Activity;
import android.content.DialogInterface;

public final class DismissHandler implements DialogInterface.OnDismissListener {

    public final SizedDialog dialog;

    public final Activity activity;

    /**
     * Final and set only to true in the constructor, so the reshow check always runs.
     */
    public final boolean restoreOnDismiss;

    public DismissHandler(SizedDialog dialog, Activity activity) {
        this.dialog = dialog;
        restoreOnDismiss = true;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (restoreOnDismiss) {
            SizedDialog sizedDialog = this.dialog;
            boolean shouldShow = !sizedDialog.canShow;
            if (shouldShow) {
                // Returning here keeps the activity's entry in activityCounts.
                sizedDialog.show();
                return;
            }
        }
        SizedDialog.activityCounts.remove(activity);
    }
}
