/*
 * Handles the seek step slider, whose progress is in seconds. The label shows the value while the
 * slider moves, and on release it is converted to milliseconds, broadcast and saved.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/** 快进快退步长变化监听。 */
public final class SeekStepListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public SeekStepListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView) activity.findViewById(R.id.tv_seek_step)).setText(String.format("%d s", progress, this.seekBar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intent seekIntent = new Intent();
        seekIntent.setAction("setting_data_change_seek_step");
        // Progress is multiplied by 1000, so a step of 5 is broadcast as 5000 and saved as the
        // string 5000.
        seekIntent.putExtra("setting_seek_step", seekBar.getProgress() * 1000);
        activity.sendBroadcast(seekIntent);
        activity.prefs.saveConfig("last_seek_step", "" + (seekBar.getProgress() * 1000));
    }
}
