/*
 * Tapping any lyric row calls the adapter listener's onDismiss with no arguments, so every row
 * behaves the same.
 */
package com.example.ffmpeg_test;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final LyricContentAdapter holder;
    public final int position;

    public ItemClickListener(LyricContentAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.listener.onDismiss();
    }
}
