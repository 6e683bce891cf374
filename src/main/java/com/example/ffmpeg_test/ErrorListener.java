/*
 * Forwards MediaPlayer errors, with their what and extra codes, to the PlayerCallback.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final PlayerController.PlayerCallback callback;

    public ErrorListener(PlayerController.PlayerCallback cb) {
        callback = cb;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        callback.onError(what,extra);
        // Returning false leaves the error unhandled, so MediaPlayer then calls its completion
        // listener as well.
        return false;
    }
}
