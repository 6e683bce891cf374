/*
 * Adapts MediaPlayer's completion event to PlayerController.PlayerCallback, dropping the player
 * argument so the callback receives only onCompletion().
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerController.PlayerCallback callback;

    public CompletionListener(PlayerController.PlayerCallback cb) {
        callback = cb;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        callback.onCompletion();
    }
}
