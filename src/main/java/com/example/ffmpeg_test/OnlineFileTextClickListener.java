/*
 * Treats a tap on a row's description text like a row tap: when the adapter's host is set, it is
 * cast to OnlineFileActivity and asked to open the detail for the bound position.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class OnlineFileTextClickListener implements View.OnClickListener {
    private final OnlineFileAdapter owner;
    private final int position;
    public OnlineFileTextClickListener(OnlineFileAdapter holder, int position) {
        this.owner = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        OnlineFileAdapter.AdapterListener listener = this.owner.listener;
        if (listener != null) {
            int position = this.position;
            ((OnlineFileActivity)listener).openFileDetail(v, position);
        }
    }
}
