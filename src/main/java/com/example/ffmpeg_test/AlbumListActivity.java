/*
 * Shows the saved albums in a vertical RecyclerView. onCreate wires the action bar, the
 * create-album button and the list adapter, then loadAlbums fills the adapter from PlayDataManager
 * with pinned albums first and the rest after them in reverse order. The Intent extras AlbumName
 * and PlayFileContainerMode decide which row is flagged as playing. A receiver registered at the
 * end of onCreate closes the screen when a FileListAction broadcast arrives, and onDestroy
 * unregisters it.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import base.BaseActivity;
import app.listeners.AlbumListCloseListener;
import app.listeners.CreateAlbumClickListener;
import app.player.PlayDataManager;
import app.popup.BaseMenuPopup;
import per.goweii.actionbarex.ActionBarEx;

public class AlbumListActivity extends BaseActivity implements AlbumListAdapter.AlbumListHost {
    public Context appContext;
    public PlayDataManager dataManager = null;
    public AlbumListAdapter adapter;
    public AlbumFinishReceiver finishReceiver;
    public BaseMenuPopup moreMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        appContext = this.getApplicationContext();

        dataManager = PlayDataManager.getInstance();
        RecyclerView resultList = findViewById(R.id.rv_album_list);
        adapter = new AlbumListAdapter();
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        // The adapter reports row events back through this activity, which implements
        // AlbumListHost.
        adapter.listener = this;

        ActionBarEx actionBar = findViewById(R.id.album_list_abc);
        TextView title = (TextView) actionBar.getView(R.id.abc_common_title);
        title.setText("合集列表");
        actionBar.getView(R.id.btn_menu_more).setOnClickListener(new AlbumListMenuListener(this));
        actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new AlbumListCloseListener(this));

        final Button newAlbumButton = findViewById(R.id.btn_new_album);
        EditText albumNameEdit = findViewById(R.id.edit_album_name);
        // The click listener is given the EditText that holds the new album's name along with the
        // activity.
        newAlbumButton.setOnClickListener(new CreateAlbumClickListener(this, albumNameEdit));

        // Adds rows straight into adapter.albums, the list already attached to the RecyclerView
        // above.
        loadAlbums();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("FileListAction");
        finishReceiver = new AlbumFinishReceiver();
        // Any broadcast with action FileListAction finishes this activity; onDestroy undoes this
        // registration.
        registerReceiver(finishReceiver, filter);
    }

    // 加载合集
    public void loadAlbums() {
        LinkedHashMap<String, PlayDataManager.Album> albums = dataManager.loadAlbums();
        Intent intent = getIntent();
        String playingAlbumName = intent.getStringExtra("AlbumName");
        // A missing PlayFileContainerMode extra counts as mode 2, so with no extras at all
        // AlbumName is null, never equals a name, and no row is flagged as playing.
        int playFileContainerMode = intent.getIntExtra("PlayFileContainerMode", 2);
        // 置顶合集
        AbstractCollection<PlayDataManager.TopFile> topFiles = PlayDataManager.getInstance().loadTopFiles(5);
        // The keys act as an ordered, duplicate-free set of top-file paths; the Integer value is
        // only a marker.
        LinkedHashMap<String, Integer> topFilePaths = new LinkedHashMap<>();
        for (PlayDataManager.TopFile f : topFiles) {
            topFilePaths.put(f.path, 1);
        }

        Iterator<String> it = topFilePaths.keySet().iterator();
        while (it.hasNext()) {
            String path = it.next();
            // Each pinned path is looked up as a key of the album map, and paths with no matching
            // album are skipped, so pinned rows come first in the order loadTopFiles returned
            // them.
            PlayDataManager.Album albumData = albums.get(path);
            if (albumData == null) {
                continue;
            }
            AlbumListAdapter.Album album = new AlbumListAdapter.Album(albumData.name);
            album.top = 1;
            albumData.getFilesText();

            album.count = albumData.getFileCount();
            album.createTime = "" + albumData.createTime;
            album.playing = (playFileContainerMode == 2) &&
                    albumData.name.equals(playingAlbumName);
            album.description = albumData.getTodayAndTotalText();
            adapter.albums.add(album);
        }

        // This check runs after the pinned loop, so with an empty map the toast shows and no
        // further rows are added.
        if (albums == null || albums.size() == 0) {
            Toast.makeText(this.appContext, "没有专辑列表", Toast.LENGTH_SHORT).show();
            return;
        }

        int albumNum = albums.size();
        // LinkedHashMap keys can only be walked forward, so they are copied into an array that the
        // next loop reads back to front.
        String[] paths = new String[albumNum];
        it = albums.keySet().iterator();
        int pos = 0;
        while (it.hasNext()) {
            String name = it.next();
            paths[pos] = name;
            pos++;
        }

        // 倒序插入合集
        for (int i = albumNum - 1; i >= 0; i--) {
            // 置顶合集则跳过基本的遍历
            if (topFilePaths.containsKey(paths[i])) {
                continue;
            }
            // Walking backwards lists the most recently inserted albums first; e.g. keys A, B, C
            // with B pinned yield rows B (from the pinned loop), then C, then A.
            PlayDataManager.Album albumData = albums.get(paths[i]);
            AlbumListAdapter.Album album = new AlbumListAdapter.Album(albumData.name);
            albumData.getFilesText();

            album.count = albumData.getFileCount();
            album.createTime = "" + albumData.createTime;
            album.playing = (playFileContainerMode == 2) &&
                    albumData.name.equals(playingAlbumName);
            album.description = albumData.getTodayAndTotalText();
            adapter.albums.add(album);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null only if onCreate ended before the receiver was created, in which case there
        // is nothing to unregister.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    /**
     * An inner class, so it can finish the enclosing activity through AlbumListActivity.this.
     */
    public final class AlbumFinishReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FileListAction")) {
                AlbumListActivity.this.finish();
            }
        }
    }
}
