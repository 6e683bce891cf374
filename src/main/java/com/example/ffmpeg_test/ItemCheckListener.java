/*
 * Copies a row checkbox's new checked state into its item's checkState as 1 or 0, which the album
 * menu's add-to-loop action reads later.
 */
package com.example.ffmpeg_test;

import android.view.View;

//播放列表的多选
public final class ItemCheckListener implements View.OnClickListener {
    public final FileListAdapter.ItemViewHolder holder;
    public final FileListAdapter.FileItem item;

    public ItemCheckListener(FileListAdapter.ItemViewHolder _holder, FileListAdapter.FileItem _item) {
        holder = _holder;
        item = _item;
    }

    @Override
    public void onClick(View view) {
        ((FileListAdapter.MediaFileItem) item).checkState = holder.checkBox.isChecked() ? 1 : 0;
    }
}
