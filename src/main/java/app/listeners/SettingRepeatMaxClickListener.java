/*
 * Doubles the repeat seek bar's maximum on each tap and stores the new value as
 * last_repeat_cnt_max; SettingRepeatResetListener sets it back to 50.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

public final class SettingRepeatMaxClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public final SeekBar seekBar;

    public SettingRepeatMaxClickListener(SettingActivity activity, SeekBar seekBar) {
        this.settingActivity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        // Doubling stops once the max exceeds 1000: starting from 50 it goes 100, 200, 400, 800,
        // 1600, after which taps do nothing; a max of 0 would stay 0.
        if (this.seekBar.getMax() <= 1000) {
            this.seekBar.setMax(this.seekBar.getMax() * 2);
            this.settingActivity.prefs.saveConfig("last_repeat_cnt_max", this.seekBar.getMax() + "");
        }
    }

}
