/*
 * Turns a chosen lyric line into a broadcast. onSeek sends an intent with action
 * seek_segment_index and the index as extra_play_segment_index through the activity's app context.
 * onDismiss does nothing.
 */
package com.example.ffmpeg_test;

import android.content.Intent;

public final class LyricSeekListener implements LyricContentAdapter.LyricItemListener {
    public final LyricModeActivity activity;

    public LyricSeekListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeek(int index) {
        Intent playAudioIntent = new Intent("seek_segment_index");
        playAudioIntent.putExtra("extra_play_segment_index", index);
        this.activity.appContext.sendBroadcast(playAudioIntent);
    }

    @Override
    public void onDismiss() {

    }
}
