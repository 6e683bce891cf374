/*
 * Click handler built per file row that forwards the clicked view and its position to the
 * adapter's listener.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class FileItemClickListener implements View.OnClickListener {
    /**
     * The adapter's listener is read on each click, so a listener replaced after binding still
     * receives it.
     */
    public final FileListAdapter owner;
    public final int position;

    public FileItemClickListener(FileListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Forwards the tap with the position captured at bind time.
        this.owner.listener.onItemClick(view, this.position);
    }
}
