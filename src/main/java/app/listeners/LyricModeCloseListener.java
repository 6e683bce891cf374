package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricModeCloseListener implements View.OnClickListener {
    public final LyricModeActivity activity;

    public LyricModeCloseListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only closes the lyric screen, with no broadcast.
        this.activity.finish();
    }
}
