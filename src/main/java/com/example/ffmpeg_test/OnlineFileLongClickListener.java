/*
 * Consumes a long press on an online file row by returning true, which keeps the row's tap
 * listener from also firing.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class OnlineFileLongClickListener implements View.OnLongClickListener {
    private final OnlineFileAdapter owner;
    public OnlineFileLongClickListener(OnlineFileAdapter holder, int position) {
        this.owner = holder;
    }
    @Override
    public boolean onLongClick(View v) {
        OnlineFileAdapter.AdapterListener listener = this.owner.listener;

        return true;
    }
}
