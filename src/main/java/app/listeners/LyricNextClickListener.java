package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricNextClickListener implements View.OnClickListener {
    public final LyricModeActivity activity;

    public LyricNextClickListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The action string must match the receiver's spelling exactly. It is sent through
        // appContext.
        Intent intent = new Intent("PlayCtrolNext");
        this.activity.appContext.sendBroadcast(intent);
    }
}
