/*
 * Consumes a long press on a file row by returning true, so no tap follows. It first requires the
 * adapter's listener to be set and throws NullPointerException if it is not.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class AllFileLongClickListener implements View.OnLongClickListener {
    private final AllFileAdapter owner;
    public AllFileLongClickListener(AllFileAdapter holder, int position) {
        this.owner = holder;
    }
    @Override
    public boolean onLongClick(View v) {
        AllFileAdapter.AllFileHost listener = this.owner.listener;
        Objects.requireNonNull(listener);
        return true;
    }
}
