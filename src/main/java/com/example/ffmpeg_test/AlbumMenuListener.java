/*
 * Acts on choices from an album's popup menu. Taps handle removal and unpinning. Long presses
 * handle pinning, plus a play action that broadcasts the album and finishes the activity. Each
 * path finds the album by the position captured when the menu opened, maps the menu id to an
 * action string through the activity's current moreMenu, and dismisses that menu at the end.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.widget.Toast;

import app.player.PlayDataManager;
import app.popup.BaseMenuPopup;

import java.util.AbstractMap;
import java.util.LinkedList;

public final class AlbumMenuListener implements BaseMenuPopup.Callback{
    private final AlbumListActivity activity;
    private final int position;
    public AlbumMenuListener(AlbumListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onItemClick(int id) {
        AlbumListAdapter.Album album = this.activity.adapter.getAlbum(this.position);
        String albumName = album.name;
        MenuAdapter.MenuItem item = this.activity.moreMenu.getItem(id);
        // Stays empty when no item matches the id; then no branch runs and the menu just closes.
        String action = "";
        if(null != item)
            action = item.action;
        if (action == "remove") {
            PlayDataManager dataManager = this.activity.dataManager;
            // The albums map is loaded before it is checked, so the key lookup sees stored albums.
            dataManager.ensureAlbumsLoaded();
            AbstractMap albumMap = dataManager.albums;
            boolean success;
            // Removal succeeds only when the album name is a key in the loaded map; the map is
            // saved before the visible list changes.
            if (albumMap != null && albumMap.containsKey(albumName)) {
                dataManager.albums.remove(albumName);
                dataManager.saveAlbums();
                success = true;
            } else {
                success = false;
            }
            if (success) {
                // The row leaves the list and the view together. The range update then rebinds the
                // rows after it, so their listeners capture the shifted positions.
                this.activity.adapter.albums.remove(this.position);
                this.activity.adapter.notifyItemRemoved(this.position);
                int itemCount = this.activity.adapter.getItemCount();
                this.activity.adapter.notifyItemRangeChanged(this.position, itemCount);
            } else {
                Toast toast = Toast.makeText(this.activity.appContext, "delete failed " + albumName, Toast.LENGTH_SHORT);
                toast.show();
            }
        }else if(action == "remove_place_top") {
            PlayDataManager playDataManager = PlayDataManager.getInstance();
            // The whole list is cleared and reloaded from the activity rather than patched in
            // place.
            playDataManager.removeTopFile(5, albumName);
            this.activity.adapter.clearAlbums();
            this.activity.loadAlbums();
        }
        this.activity.moreMenu.dismiss();
    }

    @Override
    public void onItemLongClick(int id) {
        AlbumListAdapter.Album album = this.activity.adapter.getAlbum(this.position);
        String albumName = album.name;
        String action = "";
        MenuAdapter.MenuItem item = this.activity.moreMenu.getItem(id);
        if(null != item)
            action = item.action;

        if(action == "place_top") {
            PlayDataManager playDataManager = PlayDataManager.getInstance();
            playDataManager.addTopFile(5, albumName);
            this.activity.adapter.clearAlbums();
            this.activity.loadAlbums();
        }else if(action == "play"){
            // A null or empty list only shows the toast, and the activity stays open.
            LinkedList<String> fileList = this.activity.dataManager.getAlbumFiles(albumName);
            if (fileList == null || fileList.size() == 0) {
                Toast.makeText(this.activity.appContext, "专辑为空,快去添加吧", Toast.LENGTH_SHORT).show();
            }else {
                // The broadcast carries the album name and a start index of 0, and the activity
                // closes after sending it.
                Intent refreshIntent = new Intent("FileListAction");
                refreshIntent.putExtra("play_album", albumName);
                refreshIntent.putExtra("play_album_index", 0);
                activity.appContext.sendBroadcast(refreshIntent);
                activity.finish();
            }
        }

        // 关闭 popupWindow
        this.activity.moreMenu.dismiss();
    }
}
