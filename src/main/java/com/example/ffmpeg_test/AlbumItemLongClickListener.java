/*
 * Long-press handler for album rows whose onLongClick only returns true; neither the adapter nor
 * the position takes part in that result.
 */
package com.example.ffmpeg_test;

import android.view.View;

/**
 * Consumes the long press on an album row, so its click listener does not also fire.
 */
public final class AlbumItemLongClickListener implements View.OnLongClickListener {
    private final AlbumListAdapter owner;

    public AlbumItemLongClickListener(AlbumListAdapter holder, int position) {
        this.owner = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
