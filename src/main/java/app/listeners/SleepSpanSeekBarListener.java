/*
 * Drives the sleep span setting, measured in seconds. While the bar moves, the label shows the
 * value. On release the span is broadcast as setting_data_change_sleep_span and saved as
 * last_sleep_span, both in milliseconds.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class SleepSpanSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public SleepSpanSeekBarListener(SettingActivity activity, SeekBar seekBar){
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        ((TextView)activity.findViewById(R.id.tv_sleep_span)).setText(String.format("%d s",value,seekBar.getProgress()));
    }
        
    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }
        
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        Intent intent = new Intent();
        intent.setAction("setting_data_change_sleep_span");
        // Progress is in seconds, so a bar at 30 sends 30000.
        intent.putExtra("setting_sleep_span", bar.getProgress() * 1000);
        activity.sendBroadcast(intent);
        // The saved value matches the broadcast one and is stored as text.
        activity.prefs.saveConfig("last_sleep_span", "" + bar.getProgress() * 1000);
    }
}
