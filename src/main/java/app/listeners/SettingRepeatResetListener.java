/*
 * Resets the repeat count on a long press: it lowers the seek bar max to 50, broadcasts 50 under
 * setting_data_change_repeat_cnt for receivers elsewhere, and saves both the count and the max.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

public final class SettingRepeatResetListener implements View.OnLongClickListener {
    public final SettingActivity settingActivity;

    public final SeekBar seekBar;

    public SettingRepeatResetListener(SettingActivity activity, SeekBar seekBar) {
        this.settingActivity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.seekBar.setMax(50);
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        intent.putExtra("extra_play_segment_cnt", 50);
        this.settingActivity.sendBroadcast(intent);
        this.settingActivity.prefs.saveConfig("last_repeat_cnt_setting", "50");
        // Read after setMax, so this stores "50", matching the saved count.
        this.settingActivity.prefs.saveConfig("last_repeat_cnt_max", this.seekBar.getMax() + "");
        // Returns true, so the long press is reported as consumed.
        return true;
    }

}
