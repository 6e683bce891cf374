/*
 * Drives the file repeat-count slider on the settings screen. While the slider moves, it updates a
 * count label. On release, it broadcasts the new count and stores it either for the last played
 * file or as the global setting, depending on the check box.
 */
package app.listeners;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.PlayDataManager;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/** 文件重复次数变化监听。 */
public final class RepeatCountSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity settingActivity;
    /**
     * When this box is checked, the count is saved for the last played file instead of as the
     * global setting.
     */
    public final CheckBox checkBox;
    public final SeekBar seekBar;

    public RepeatCountSeekListener(SettingActivity settingActivity, CheckBox checkBox, SeekBar seekBar) {
        this.settingActivity = settingActivity;
        this.checkBox = checkBox;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final TextView textView = settingActivity.findViewById(R.id.tv_repeat_num);
        SeekBar seekBar2 = settingActivity.findViewById(R.id.seekBarRepNum);
        // The label reads progress over the slider maximum, such as 3/10, and both views are
        // looked up again on every change.
        textView.setText(String.format("%d/%d", progress, seekBar2.getMax()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intent repeatIntent = new Intent();
        repeatIntent.setAction("setting_data_change_repeat_cnt");
        // Receivers get the raw progress under extra_play_segment_cnt before anything is saved.
        repeatIntent.putExtra("extra_play_segment_cnt", seekBar.getProgress());
        settingActivity.sendBroadcast(repeatIntent);
        if (checkBox.isChecked()) {
            String lastFile = settingActivity.prefs.getLastPlayString("last_file");
            PlayDataManager.WaveExtra waveExtra = new PlayDataManager.WaveExtra();
            // The count comes from the constructor's slider, not from the argument, and the fresh
            // WaveExtra carries only this count.
            waveExtra.repeatCnt = this.seekBar.getProgress();
            settingActivity.prefs.saveWaveExtra(lastFile, waveExtra);
        } else {
            // Both the progress and the maximum are stored as decimal strings.
            settingActivity.prefs.saveConfig("last_repeat_cnt_setting", "" + seekBar.getProgress());
            settingActivity.prefs.saveConfig("last_repeat_cnt_max", "" + seekBar.getMax());
        }
    }
}
