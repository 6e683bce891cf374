/*
 * Handles a tap on an album row. It finds the album at the row's bound position through the host
 * activity's adapter and asks the activity's data manager for that album's file list. It then
 * either shows a short empty-album toast and closes any open more-menu, or starts
 * AlbumDetailActivity with the album name in the "AlbumName" extra.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.LinkedList;

public final class AlbumItemClickListener implements View.OnClickListener {
    private final AlbumListAdapter owner;
    private final int position;
    public AlbumItemClickListener(AlbumListAdapter holder, int position) {
        this.owner = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's listener must be an AlbumListActivity, or this cast throws
        // ClassCastException.
        AlbumListActivity activity = (AlbumListActivity)this.owner.listener;
        int position = this.position;
        AlbumListAdapter.Album album = activity.adapter.getAlbum(position);
        String albumName = album.name;
        // 加载专辑中的文件列表
        LinkedList<String> fileList = activity.dataManager.getAlbumFiles(albumName);
        // A null list and an empty list take the same branch.
        if (fileList == null || fileList.size() == 0) {
            Toast.makeText(activity.appContext, "合集为空,快去添加吧", Toast.LENGTH_SHORT).show();
            // 关闭 popupWindow
            if(null != activity.moreMenu)activity.moreMenu.dismiss();
        } else {
            Intent intent = new Intent();
            intent.putExtra("AlbumName", albumName);
            intent.setClass(activity, AlbumDetailActivity.class);
            activity.startActivity(intent);
        }
    }
}
