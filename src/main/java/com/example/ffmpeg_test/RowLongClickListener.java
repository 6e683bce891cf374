/*
 * Long-press on a lyric row requests a seek to that row's position through the adapter's listener,
 * returning true to consume the press.
 */
package com.example.ffmpeg_test;

import android.view.View;

public class RowLongClickListener implements View.OnLongClickListener {
    public final LyricContentAdapter holder;
    public final int position;

    public RowLongClickListener(LyricContentAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.listener.onSeek( position );
        return true;
    }
}
