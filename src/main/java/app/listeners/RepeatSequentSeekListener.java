/*
 * Handles the slider for repeats within a segment. The label shows the current progress while the
 * slider moves, and on release the value is broadcast and saved under seg_repeat_sequent.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/** 区间内重复次数变化监听。 */
public final class RepeatSequentSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public RepeatSequentSeekListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView) activity.findViewById(R.id.tv_repeat_sequent)).setText(String.format("%d", progress, this.seekBar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intent segIntent = new Intent();
        segIntent.setAction("setting_data_change_repeat_sequent");
        // Receivers get the raw progress, and then the same value is saved as a decimal string,
        // such as 4.
        segIntent.putExtra("setting_mark_repeat_sequent", seekBar.getProgress());
        activity.sendBroadcast(segIntent);
        activity.prefs.saveConfig("seg_repeat_sequent", "" + seekBar.getProgress());
    }
}
