package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final PlayerController.PlayerCallback callback;

    public VideoSizeListener(PlayerController.PlayerCallback cb) {
        callback = cb;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
        // Forwards the size without the MediaPlayer; the callback must be non-null.
        callback.onVideoSizeChanged(w, h);
    }
}
