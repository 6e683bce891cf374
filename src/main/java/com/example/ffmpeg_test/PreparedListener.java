/*
 * Forwards MediaPlayer's prepared event to PlayerController.PlayerCallback.onPrepared, dropping
 * the player argument.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final PlayerController.PlayerCallback callback;

    public PreparedListener(PlayerController.PlayerCallback cb) {
        callback = cb;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        callback.onPrepared();
    }
}
