/*
 * Closes the settings screen on tap by finishing the activity; nothing is saved here, because the
 * other settings listeners save their values as they change.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.SettingActivity;

public final class SettingCloseListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
