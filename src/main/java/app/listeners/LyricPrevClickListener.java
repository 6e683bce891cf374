package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricPrevClickListener implements View.OnClickListener {
    public final LyricModeActivity activity;

    public LyricPrevClickListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The action string must match the receiver's spelling exactly. It is sent through
        // appContext.
        Intent intent = new Intent("PlayCtrolPrev");
        this.activity.appContext.sendBroadcast(intent);
    }
}
