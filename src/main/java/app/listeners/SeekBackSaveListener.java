/*
 * Saves the seek-back check box as the config entry last_check_seek_back on every change, writing
 * "1" when checked and "0" when not.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class SeekBackSaveListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SeekBackSaveListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        String str = "1";
        if (!checked) {
            str = "0";
        }
        activity.prefs.saveConfig("last_check_seek_back", str);
    }
}
