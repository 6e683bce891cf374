/*
 * Seeks playback to a slider's position only when the user releases it; nothing happens while it
 * is dragged.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.R;

public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        final int totalTime = seekBar.getProgress();
        final int seekBar_id = seekBar.getId();
        // Only the seek bar with id seekBar acts; other seek bars sharing this listener are
        // ignored. Its progress is taken as a position in milliseconds.
        switch (seekBar_id) {
            case R.id.seekBar: {
                PlayerController.getInstance().seekToMillis(totalTime);
                break;
            }
            default:
                break;
        }
    }
}
