/*
 * Ignores every MediaPlayer info event, and returning false marks each event as not handled.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class InfoListener implements MediaPlayer.OnInfoListener {

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
