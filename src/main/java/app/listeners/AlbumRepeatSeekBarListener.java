/*
 * Mirrors a settings slider into a label while it moves, and saves its value once the user lets
 * go.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class AlbumRepeatSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingActivity activity;
    public final SeekBar seekBar;

    public AlbumRepeatSeekBarListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Reads the seek bar stored at construction, not the callback argument. The label updates
        // on every change, including changes made in code.
        TextView view = activity.findViewById(R.id.tv_album_repeat_much);
        view.setText("" + this.seekBar.getProgress());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The value is saved only on release, so one drag writes the preference once. The count is
        // stored as its decimal string.
        activity.prefs.saveConfig("album_repeat_cnt", "" + seekBar.getProgress());
    }
}
