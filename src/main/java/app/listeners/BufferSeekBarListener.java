/*
 * Keeps a settings slider on multiples of 50, refreshes the attached text after every change, and
 * saves the value when the drag ends.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

public final class BufferSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBarWithText text;

    public BufferSeekBarListener(SettingActivity activity, SeekBarWithText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // snap progress up to the next multiple of 50
        if (seekBar.getProgress() % 50 != 0) {
            // For example, 120 leaves a remainder of 20, so np = 50 - 20 + 120 = 150. setProgress
            // calls this listener again, and because 150 is a multiple of 50 that second pass
            // skips the snap.
            int np = 50 - seekBar.getProgress() % 50 + seekBar.getProgress();
            seekBar.setProgress(np);
        }
        text.updateText();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Stored under "bf_a" as a decimal string, only on release.
        activity.prefs.saveConfig("bf_a", "" + seekBar.getProgress());
    }
}
