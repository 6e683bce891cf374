/*
 * Opens the detail of the tapped online file by calling openFileDetail on the adapter's host with
 * the position captured at bind time. Nothing happens while the host is null, and a host other
 * than OnlineFileActivity makes the cast throw.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class OnlineFileClickListener implements View.OnClickListener {
    private final OnlineFileAdapter owner;
    private final int position;
    public OnlineFileClickListener(OnlineFileAdapter holder, int position) {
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
