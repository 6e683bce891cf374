/*
 * Keeps the seek bar on multiples of 50, refreshes its text label on every change, and saves the
 * value under af_b when the user lets go of the bar.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

public final class SettingSnapSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity settingActivity;

    public final SeekBarWithText textSeekBar;

    public SettingSnapSeekBarListener(SettingActivity activity, SeekBarWithText seekBarWithText) {
        this.settingActivity = activity;
        this.textSeekBar = seekBarWithText;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // round the progress up to the next multiple of 50
        int remainder = seekBar.getProgress() % 50;
        if (remainder != 0) {
            // Example: progress 120 gives remainder 20 and sets 150; setProgress calls this
            // listener again, where the remainder is 0, so the bar stops there. Values already on
            // a multiple, such as 0 or 100, are left alone.
            int newProgress = 50 - remainder + seekBar.getProgress();
            seekBar.setProgress(newProgress);
        }
        this.textSeekBar.updateText();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        StringBuilder sb = new StringBuilder();
        sb.append(seekBar.getProgress());
        // Saving happens only when tracking stops, so the value stored is the one the user leaves
        // the bar on, not each intermediate step.
        this.settingActivity.prefs.saveConfig("af_b", sb.toString());
    }
}
