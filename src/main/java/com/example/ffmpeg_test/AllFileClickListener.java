/*
 * Forwards a tap on a file row to the adapter's host as onItemClick, with the position captured at
 * bind time; a host other than AllFileActivity makes the cast throw.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class AllFileClickListener implements View.OnClickListener {
    private final AllFileAdapter owner;
    private final int position;
    public AllFileClickListener(AllFileAdapter holder, int position) {
        this.owner = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        AllFileAdapter.AllFileHost listener = this.owner.listener;
        int position = this.position;
        ((AllFileActivity)listener).onItemClick(v, position);
    }
}
