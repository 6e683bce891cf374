/*
 * Shows a settings slider as tenths in a label while it moves. On release it both broadcasts the
 * raw value and persists it.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class MarkSegMuchSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingActivity activity;
    public final SeekBar seekBar;

    public MarkSegMuchSeekBarListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        TextView view = activity.findViewById(R.id.tv_mark_much);
        // Progress comes from the stored seek bar and is divided by ten, so 25 shows as "2.5".
        view.setText(String.format("%.1f", (double) (this.seekBar.getProgress() * 1.0) / 10.0));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction("setting_data_change_mark_seg_much");
        // The broadcast carries the raw integer, for example 25 rather than the 2.5 on screen.
        intent.putExtra("setting_mark_seg_much", seekBar.getProgress());
        activity.sendBroadcast(intent);

        // Persisted as a decimal string after the broadcast has been sent.
        activity.prefs.saveConfig("mark_seg_repeat_much", "" + seekBar.getProgress());
    }
}
