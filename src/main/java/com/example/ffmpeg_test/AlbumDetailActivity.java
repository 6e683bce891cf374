/*
 * Lists the files of one album, named by the "AlbumName" intent extra, in a RecyclerView. It joins
 * the album's stored paths with FileIndex entries and each file's play statistics. Item flag bits
 * mark the globally last file (1), a repeat position (2) and the album's own last file (4).
 * Long-pressing a row opens a popup that removes the file from the stored album. The row's more
 * button broadcasts FileListAction to play the album from that index, then closes the screen. The
 * static helpers refresh the repeat bits and rewrite the stored file order according to sortMode.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.listeners.AlbumCountComparator;
import app.listeners.AlbumDetailCloseListener;
import app.listeners.AlbumNameComparator;
import app.player.AppUtils;
import app.player.FileIndex;
import app.player.PlayDataManager;
import app.popup.BaseMenuPopup;
import app.constants.Constants;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import per.goweii.actionbarex.ActionBarEx;

public class AlbumDetailActivity extends BaseActivity implements FileListAdapter.FileActionListener {
    public FileListAdapter adapter;
    public BaseMenuPopup popupMenu;
    public PlayDataManager dataStore = null;
    public String albumName;
    public AlbumDetailActivity activity;
    /**
     * The adapter position to scroll to after loading; -1 means neither last-file path was found.
     */
    public int selectedIndex = -1;
    /**
     * Values 0–1 sort with AlbumNameComparator and 2–3 with AlbumCountComparator; any other value
     * keeps the index order.
     */
    public int sortMode = 0;

    /**
     * Walks the adapter items in order and sets bit 2 for each index present in the stored repeat
     * positions. For example, repeats {3} marks only item 3. A null map clears every item's bit 2.
     */
    public static void refreshFlags(final AlbumDetailActivity albumDetailActivity) {
        HashMap<Integer, Integer> repeats = PlayDataManager.getInstance().getRepeatPositions(albumDetailActivity.albumName);
        if(repeats == null)
            repeats = new HashMap<>();
        int idx = 0;
        for(FileListAdapter.FileItem item : (ArrayList<FileListAdapter.FileItem>) albumDetailActivity.adapter.items){
            boolean r = repeats.containsKey(idx);
            FileListAdapter.MediaFileItem fl = (FileListAdapter.MediaFileItem) item;
            // flag bit 2 marks a repeat position
            if(r) {
                fl.flags |= 2;
            }else{
                // Only bit 2 is cleared, so the last-file bits 1 and 4 survive.
                fl.flags &= ~2;
            }
            ++idx;
        }
        albumDetailActivity.adapter.notifyDataSetChanged();
    }

    /**
     * Sorts only the paths found in FileIndex, then writes them back into the stored album and
     * saves it. The adapter is not reloaded here, so the list shows the new order only after
     * loadFiles runs again.
     */
    public static void sortAlbumFiles(final AlbumDetailActivity albumDetailActivity){
        LinkedList<String> files = albumDetailActivity.dataStore.getAlbumFiles(albumDetailActivity.albumName);
        if(files == null || files.size() == 0){
            return;
        }
        LinkedHashMap<String, FileIndex.FileEntry> entries = FileIndex.loadIndex(false);
        ArrayList<FileIndex.FileEntry> oriAlbumFiles = new ArrayList<>();
        // files missing from the index keep their order after the sorted ones
        ArrayList<String> unindexedFiles = new ArrayList<>();

        for(int i = 0; i < files.size(); ++i){
            FileIndex.FileEntry entry = entries.get(files.get(i));
            if(entry != null){
                oriAlbumFiles.add(entry);
            } else {
                unindexedFiles.add(files.get(i));
            }
        }

        if(albumDetailActivity.sortMode == 2 || albumDetailActivity.sortMode == 3){
            AlbumCountComparator compareValue = new AlbumCountComparator(albumDetailActivity);
            oriAlbumFiles.sort(compareValue);
        }else if(albumDetailActivity.sortMode == 0 || albumDetailActivity.sortMode == 1){
            AlbumNameComparator compareValue = new AlbumNameComparator(albumDetailActivity);
            oriAlbumFiles.sort(compareValue);
        }

        ArrayList<String> sortedFiles = new ArrayList<>();
        for(FileIndex.FileEntry entry : oriAlbumFiles){
            sortedFiles.add(entry.path);
        }
        sortedFiles.addAll(unindexedFiles);
        PlayDataManager playDataManager = albumDetailActivity.dataStore;
        String albumName = albumDetailActivity.albumName;
        // The albums are reloaded before the edit, so the write starts from stored state rather
        // than a cached copy.
        playDataManager.loadAlbums();
        AbstractMap albums = playDataManager.albums;
        if (albums != null && albums.size() != 0 && playDataManager.albums.containsKey(albumName)) {
            PlayDataManager.Album album = playDataManager.albums.get(albumName);
            // Because the unindexed paths are appended, sortedFiles is empty only if the album
            // was; that case never reaches here, so files are cleared only when a replacement
            // exists.
            if (sortedFiles.size() != 0) {
                album.files.clear();
                for (String path : sortedFiles) {
                    album.files.add(path);
                }
            }
            playDataManager.saveAlbums();
        }
    }

    /**
     * Returns without touching the adapter when the album is empty. Otherwise it clears the list
     * and adds one item per path found in the index. Both last-file checks assign selectedIndex,
     * so the later match wins.
     */
    public void loadFiles() {
        String lastFile = dataStore.getLastPlayString("last_file");
        LinkedList<String> files = dataStore.getAlbumFiles(albumName);
        if (files == null || files.size() == 0) {
            return;
        }
        adapter.clearItems();
        int index = -1;
        dataStore.loadAlbums();
        AbstractMap albums = dataStore.albums;
        String lastFilePath;
        if (albums != null && albums.containsKey(albumName)) {
            lastFilePath = dataStore.albums.get(albumName).lastFile;
        } else {
            lastFilePath = null;
        }
        HashMap<Integer, Integer> repeats = dataStore.getRepeatPositions(albumName);
        LinkedHashMap<String, FileIndex.FileEntry> entries = FileIndex.loadIndex(false);
        // The adapter is already cleared at this point, so an empty index leaves an empty list.
        if (entries == null || entries.size() == 0)
            return;
        for(int i = 0; i < files.size(); ++i) {
            String path = files.get(i);
            FileIndex.FileEntry entry = entries.get(path);
            if(entry != null) {
                int mp3Image = R.mipmap.mp3;
                boolean isVideo = AppUtils.isVideoFile(path);
                if (isVideo) {
                    mp3Image = R.mipmap.movie;
                }
                // index advances only for indexed paths, so it matches adapter positions, while i
                // counts album positions.
                index = index + 1;
                FileListAdapter.MediaFileItem fl = new FileListAdapter.MediaFileItem(entry.path, mp3Image);
                if (path.equals(lastFile)) {
                    fl.flags |= 1;
                    selectedIndex = index;
                }
                if (lastFilePath != null && path.equals(lastFilePath)) {
                    fl.flags |= 4;
                    selectedIndex = index;
                }
                // Repeat positions are looked up by album position i, not by adapter index.
                if (repeats != null && repeats.containsKey(i))
                    fl.flags |= 2;
                PlayDataManager.PlayStats playStats = dataStore.getDailySnapshot(path);
                int todayWatchTimeInSeconds = playStats.todayDuration;
                int totalWatchTimeInSeconds = playStats.totalDuration;
                // entry.flags is used as milliseconds. With 120000 the divisor is 121, and 60
                // watched seconds give 6000 / 121 = 49 percent. The +1 keeps a zero length from
                // dividing by zero, and repeated viewing can push the value past 100.
                int percent = totalWatchTimeInSeconds * 100 / (entry.flags / 1000 + 1);
                fl.progress = percent;
                fl.label = Constants.STRINGS[45] + AppUtils.formatTime(entry.flags, 0) + Constants.STRINGS[57]
                        + AppUtils.formatTime(todayWatchTimeInSeconds * 1000L,0) + Constants.STRINGS[58] +
                        AppUtils.formatTime(totalWatchTimeInSeconds * 1000L,0);
                adapter.addItem(fl);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        activity = this;
        dataStore = PlayDataManager.getInstance();
        RecyclerView rv = (RecyclerView)findViewById(R.id.rv_album_detail);
        adapter = new FileListAdapter(activity, R.layout.recent_file_view_item);
        adapter.setPackedState(4, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        adapter.listener = this;
        Intent intent = getIntent();
        // The album name must be read before loadFiles, which looks the album up by it.
        albumName = intent.getStringExtra("AlbumName");
        loadFiles();
        if(selectedIndex >= 0){
            // Scrolls three rows past the selection, so with selectedIndex 10 the request is for
            // position 13.
            rv.scrollToPosition(selectedIndex + 3);
        }
        ActionBarEx actionBar = (ActionBarEx)findViewById(R.id.album_detail_abc);
        TextView textView = (TextView)actionBar.getView(R.id.abc_common_title);
        textView.setText(albumName);
        actionBar.getView(R.id.btn_menu_more).setOnClickListener(new AlbumDetailMenuListener(this));
        actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new AlbumDetailCloseListener(this));
    }

    @Override
    public void onItemClick(final View v, final int index){
    }

    @Override
    public boolean onItemLongClick(final View v, final int index) {
        // The popup is built once and reused. It holds a blank entry followed by the remove entry,
        // and its height is 45.5dp per item, which is 91dp for two.
        if(popupMenu == null){
            popupMenu = new BaseMenuPopup(this, null);
            ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
            items.add(new MenuAdapter.MenuItem("", "", 0));
            items.add(new MenuAdapter.MenuItem("长按删除", "remove", R.mipmap.icon_del));
            popupMenu.setItems(items);
            popupMenu.setSizeDp(160, items.size() * 45.5f);
        }
        // The callback is replaced on every long-press so that its closure captures the row index
        // of that press.
        popupMenu.callback = new BaseMenuPopup.Callback() {
            @Override
            public void onItemLongClick(int position) {
                MenuAdapter.MenuItem item = popupMenu.getItem(position);
                String action = item != null ? item.action : "";
                if (action.equals("play")) {
                    LinkedList<String> files = dataStore.getAlbumFiles(albumName);
                    if (files == null || files.size() == 0) {
                        Toast.makeText(activity, "专辑为空,快去添加吧", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent sendIntent = new Intent("FileListAction");
                        sendIntent.putExtra("play_album", albumName);
                        sendIntent.putExtra("play_album_index", index);
                        activity.sendBroadcast(sendIntent);
                        finish();
                    }
                }
                popupMenu.dismiss();
            }

            @Override
            public void onItemClick(int position) {
                MenuAdapter.MenuItem item = popupMenu.getItem(position);
                String action = item != null ? item.action : "";
                // Removal reloads the albums, drops the path if it is present and saves. isRemoved
                // is true whenever the album exists, so the row is removed from the adapter even
                // when the path was not stored.
                if (action.equals("remove")) {
                    boolean isRemoved = false;
                    String afile = adapter.getItem(index).path;
                    dataStore.loadAlbums();
                    if (dataStore.albums != null && dataStore.albums.containsKey(albumName)) {
                        PlayDataManager.Album albumInfo = dataStore.albums.get(albumName);
                        if (afile != null && afile.length() != 0 && albumInfo.files.contains(afile)) {
                            albumInfo.files.remove(afile);
                        }
                        dataStore.saveAlbums();
                        isRemoved = true;
                    }
                    if (isRemoved) {
                        adapter.removeItem(index);
                    } else {
                        Toast.makeText(activity, "delete failed " + albumName, Toast.LENGTH_SHORT).show();
                    }
                }
                popupMenu.dismiss();
            }

        };
        popupMenu.showAsDropDown(v);
        return true;
    }

    @Override
    public void onMoreClick(final View v, final int index) {
        LinkedList<String> files = dataStore.getAlbumFiles(albumName);
        if (files == null || files.size() == 0) {
            Toast.makeText(activity, "合集为空,快去添加吧", Toast.LENGTH_SHORT).show();
            popupMenu.dismiss();
        } else {
            // In check mode the click is ignored and nothing is broadcast.
            if(adapter.check_mode)
                return;
            // The receiver gets the album name and the row index to start from; this screen then
            // closes.
            Intent sendIntent = new Intent("FileListAction");
            sendIntent.putExtra("play_album", albumName);
            sendIntent.putExtra("play_album_index", index);
            activity.sendBroadcast(sendIntent);
            finish();
        }
    }

    @Override
    public void onMenuAction(final int groupIndex, final String action) {
    }
}
