/*
 * Dialog callback that, on confirm, opens the about-me screen from the main activity and then sets
 * the dialog's canShow flag back to true; cancel does nothing, so the flag is restored only by
 * confirming.
 */
package app.listeners;

import android.content.Intent;

import app.popup.SizedDialog;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.MainActivity;

public final class AboutMeNavigationListener implements SizedDialog.ActionCallback {
    public final MainActivity activity;
    public final SizedDialog dialog;

    @Override
    public final void onConfirm() {
        final Intent intent = new Intent();
        intent.setClass(this.activity, AboutMeActivity.class);
        this.activity.startActivity(intent);
        // Set only after the launch call, so the flag is not touched on the cancel path.
        this.dialog.canShow = true;
    }

    @Override
    public final void onCancel() {
    }

    public AboutMeNavigationListener(MainActivity activity, SizedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
