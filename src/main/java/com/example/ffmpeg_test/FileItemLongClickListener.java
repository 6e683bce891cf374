/*
 * Long-press handler built per file row that passes the view and the position fixed at
 * construction to the adapter's listener.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class FileItemLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter owner;
    public final int position;

    public FileItemLongClickListener(FileListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The adapter's listener is looked up at press time, not stored here.
        this.owner.listener.onItemLongClick(view, this.position);
        // Always consumes the long press, so no click follows on the same touch.
        return true;
    }
}
