/*
 * Turns per-file repeat on or off for the last played file by writing its repeat count: the slider
 * value when checked, 0 when unchecked.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import app.player.PlayDataManager;

import com.example.ffmpeg_test.SettingActivity;

/** 按文件重复播放勾选监听。 */
public final class ResumeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public ResumeCheckListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        String lastFile = activity.prefs.getLastPlayString("last_file");
        // A new WaveExtra is saved on every change, so its other fields keep the values a fresh
        // object starts with.
        PlayDataManager.WaveExtra waveExtra = new PlayDataManager.WaveExtra();
        waveExtra.repeatCnt = checked ? seekBar.getProgress() : 0;
        activity.prefs.saveWaveExtra(lastFile, waveExtra);
    }
}
