/*
 * Fills the activity's wave view from an audio file: the file's bytes from the media player's
 * sound call, the duration and the lyric lines go into the view, which then analyzes the wave at
 * the given position. autoDecode is false for the whole load and becomes true only after the view
 * has its data.
 */
package com.example.ffmpeg_test;

import java.io.File;

public final class LoadAudioRunnable implements Runnable {
    public final MainActivity activity;
    public final File file;
    public final int position;
    public final MainActivity.Callback callback;

    public LoadAudioRunnable(MainActivity activity, File file, int position, MainActivity.Callback callback) {
        this.activity = activity;
        this.file = file;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.activity.autoDecode = false;
        byte[] data = this.activity.mediaPlayer.sound(this.file.getAbsolutePath());
        this.activity.binding.waveView.setType(1);
        this.activity.binding.waveView.setData(data);
        this.activity.binding.waveView.setDuration(this.activity.duration);
        this.activity.binding.waveView.setLyricInfo(this.activity.binding.textLyricView.getLines());
        this.activity.binding.waveView.analyzeWave(this.position);
        // postInvalidate rather than invalidate, so the redraw request can be made from any
        // thread.
        this.activity.binding.waveView.postInvalidate();
        this.activity.autoDecode = true;
        if (callback != null) {
            // A non-null callback must be a LoadCallback or the cast throws ClassCastException;
            // its follow-up is posted to that callback's activity UI thread.
            MainActivity.LoadCallback loadCallback = (MainActivity.LoadCallback) callback;
            loadCallback.activity.runOnUiThread(new ApplyLoadedLyricRunnable(loadCallback));
        }
    }
}
