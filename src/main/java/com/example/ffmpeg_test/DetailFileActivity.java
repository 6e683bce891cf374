/*
 * Shows the media files of one folder or group in a list, each row labelled with its length and
 * its daily and total play time. The user can drop a row from the file index, reset a file's play
 * record, switch the sort order, search, and add checked rows to an album. onCreate reads the
 * detail type, title and type filter from the intent, then calls loadFiles. loadFiles reloads the
 * index into fileMap, asks FileIndex for matching entries, sorts them and refills the adapter. The
 * more-menu changes sortMode and calls loadFiles again. A receiver registered in onCreate and
 * unregistered in onDestroy turns multi-select off on "MultiFileSel".
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import com.example.ffmpeg_test.FileListAdapter.MediaFileItem;
import com.example.ffmpeg_test.FileListAdapter.FileActionListener;
import com.example.ffmpeg_test.FileListAdapter.FileItem;
import app.constants.Constants;
import app.listeners.SearchToggleClickListener;
import app.player.AppUtils;
import app.player.FileIndex;
import app.player.FileIndex.FileEntry;
import app.player.PlayDataManager;
import app.player.PlayDataManager.PlayStats;
import app.popup.AddItemsListener;
import app.popup.BaseMenuPopup;
import app.popup.PlaylistMenu;
import app.popup.SelectMenu;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

import per.goweii.actionbarex.ActionBarEx;

public class DetailFileActivity extends BaseActivity implements FileActionListener {

    /**
     * Assigned in onCreate before the first loadFiles call, which reads the last played path and
     * per-file stats from it.
     */
    public PlayDataManager store = null;
    /**
     * Adapter position of the last played file, set by loadFiles when a row matches it. It is not
     * reset between loads, so it stays -1 only until some load finds that file.
     */
    public int lastPlayedIndex = -1;

    public FileListAdapter adapter;
    public RecyclerView recyclerView;
    public SelectMenu popupMenu;

    /**
     * Whole file index from the latest loadFiles call; onItemClick removes paths from this map
     * through FileIndex.removeEntry.
     */
    public LinkedHashMap<String, FileEntry> fileMap;
    public MultiFileReceiver receiver;
    public String title;
    public int detailType;
    /**
     * Read once from the intent and passed to FileIndex.listFilesInDir on every reload.
     */
    public int fileTypeFilter = 0;
    public static final int DEFAULT_SORT = 0;
    /**
     * Modes 0 and 1 sort by name, 2 and 3 by the entry's flags value; the more-menu flips between
     * the two pairs.
     */
    public int sortMode = DEFAULT_SORT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_file);

        RecyclerView view = findViewById(R.id.list_detail_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(layoutManager);
        adapter = new FileListAdapter(this);
        view.setAdapter(adapter);
        String extra;
        recyclerView = view;
        adapter.listener = this;

        Intent intent = getIntent();
        // The detail type defaults to 2 when the extra is missing. Type 2 treats the title as a
        // file path.
        detailType = intent.getIntExtra("DetailType", 2);
        title = intent.getStringExtra("DetailTitle");
        extra = title;
        fileTypeFilter = intent.getIntExtra("FileTypeFilter", 0);
        adapter.setPackedState(3, detailType);

        ActionBarEx bar = findViewById(R.id.file_detail_abc);
        TextView titleView = (TextView) bar.getView(R.id.abc_common_title);
        // For type 2 only the last path component is shown, and only if that path exists;
        // otherwise the title view keeps its layout text. Other types show the title string
        // unchanged.
        if (detailType == 2) {
            File f = new File(extra);
            if (f.exists())
                titleView.setText(f.getName());
        } else
            titleView.setText(extra);
        View btn2 = bar.getView(R.id.btn_menu_more);
        btn2.setOnClickListener(new MoreMenuClickListener());

        btn2 = bar.getView(R.id.btn_menu_quit);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button srcBtn = findViewById(R.id.btn_search_view);
        // Both search buttons get the same title; the third argument, 0 or 1, is the only thing
        // that tells their listeners apart.
        srcBtn.setOnClickListener(new SearchToggleClickListener(this, extra, 0));
        srcBtn = findViewById(R.id.btn_search_view_quit);
        srcBtn.setOnClickListener(new SearchToggleClickListener(this, extra, 1));

        // Must run before loadFiles, since loadFiles uses store for the last played path and for
        // each row's stats.
        store = PlayDataManager.getInstance();
        // The first load always uses sort mode 0 and no search term, whatever the sortMode field
        // holds.
        loadFiles(detailType, extra, false, "", 0);
        // Scrolls only for lists under 100 rows. It targets three rows past the last played item:
        // for index 10 it scrolls to position 13, and LinearLayoutManager scrolls just far enough
        // to show that position.
        if (lastPlayedIndex >= 0 && adapter.getItemCount() < 100) {
            recyclerView.scrollToPosition(lastPlayedIndex+3);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MultiFileSel");
        receiver = new MultiFileReceiver();
        // Paired with unregisterReceiver in onDestroy; the receiver field stays null until this
        // point.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * The parameters shadow the fields of the same name, so this sorts by the sortMode argument,
     * not the field. Callers pass the field when they want the current order. The adapter is
     * cleared before the fetch, so an empty or null result leaves the list empty. That path
     * returns before notifyDataSetChanged is reached.
     */
    public void loadFiles(int detailType, String title, boolean searchMode, String searchItem, int sortMode) {
        fileMap = FileIndex.loadIndex(false);
        adapter.clearItems();
        ArrayList<FileEntry> files = null;
        files = FileIndex.listFilesInDir(title, detailType, fileTypeFilter);
        if (files == null || files.size() <= 0)
            return;

        int pos = files.size();
        if (pos == 0) {
            Toast.makeText(this, "没有文件,快去扫描吧", Toast.LENGTH_SHORT).show();
            return;
        }

        // sort modes 0/1 order by name, 2/3 by duration
        try {
            // Values other than 0–3 keep the order FileIndex returned. An exception during sorting
            // is caught and ignored, and the list is used in whatever order it then has.
            if (sortMode == 0 ||
                    sortMode == 1)
                files.sort(new NameComparator(sortMode));
            else if (sortMode == 2 ||
                    sortMode == 3)
                files.sort(new DurationComparator(sortMode));
        }
        catch (Exception e) {
        }

        // pos counts only rows actually added, so it equals the adapter position of the current
        // item. If a search skips the third entry, the fourth entry gets pos 2.
        pos = -1;
        String lastFile = store.getLastPlayString("last_file");

        Iterator<FileEntry> iterator = files.iterator();
        while (iterator.hasNext()) {
            FileEntry file = iterator.next();
            // Rows default to the audio icon; paths that AppUtils.isVideoFile accepts get the
            // movie icon instead.
            int resId = R.mipmap.mp3;
            if (AppUtils.isVideoFile(file.path))
                resId = R.mipmap.movie;
            String filePath = file.path;
            String fileTitle = file.title;

            if (searchMode) {
                // String.contains makes this a case-sensitive substring match on the title, not on
                // the path.
                if (!fileTitle.contains(searchItem)) continue;
            }
            pos += 1;

            MediaFileItem item = new MediaFileItem(filePath, resId);
            if (filePath.equals(lastFile)) {
                // flags 1 marks the row of the last played file. If several entries shared that
                // path, the last one would win lastPlayedIndex.
                item.flags = 1;
                lastPlayedIndex = pos;
            }

            // The entry's flags goes to formatTime unchanged, while the daily and total values are
            // multiplied by 1000L. The long literal keeps that product from overflowing int.
            PlayStats stat = store.getDailySnapshot(filePath);
            int currCount = stat.todayDuration;
            int recent = stat.totalDuration;
            item.label = Constants.strings[45]
                    + AppUtils.formatTime(file.flags, 0)
                    + Constants.strings[57] + AppUtils.formatTime(currCount * 1000L, 0)
                    + Constants.strings[58] + AppUtils.formatTime(recent * 1000L, 0);
            adapter.addItem(item);
        }
        // One notify after the loop, because addItem is called once per row above.
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a two-button dialog for the clicked row. The positive button removes the row from the
     * adapter and the path from fileMap. The negative button only clears the file's play record in
     * store and keeps the row. The path and position are taken at click time and used by both
     * callbacks.
     */
    @Override
    public void onItemClick(View view, int position) {
        FileItem fileItem = adapter.getItem(position);
        String path = fileItem.path;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Constants.strings[47]).setMessage(Constants.strings[48])
                .setPositiveButton(Constants.strings[50],
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                adapter.removeItem(position);
                                // fileMap is null only when FileIndex.loadIndex returned null in
                                // the latest load.
                                if (fileMap != null)
                                    FileIndex.removeEntry(fileMap, path);
                                Toast.makeText(DetailFileActivity.this, Constants.strings[52], Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(Constants.strings[49],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store.resetFileRecord(path);
                        Toast.makeText(DetailFileActivity.this, Constants.strings[51], Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public boolean onItemLongClick(View view, int i) {
        return false;
    }

    /**
     * Broadcasts the row's path under "FileListAction", then closes this screen, so whoever
     * handles that action sees the path after this activity finishes.
     */
    @Override
    public void onMoreClick(View view, int position) {
        FileItem fileItem = adapter.getItem(position);
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", fileItem.path);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onMenuAction(int pos, String name) {
    }

    /**
     * Orders entries by flags, the same value shown as the length in each row label. Mode 2 is
     * ascending and any other mode descending: for flags 3000 and 5000, mode 2 returns -2000 and
     * mode 3 returns 2000. The casts sit outside the try, so a non-FileEntry argument still
     * throws.
     */
    public static final class DurationComparator implements Comparator {
        public final int sortMode;

        public DurationComparator(int mode) {
            this.sortMode = mode;
        }

        @Override
        public int compare(Object o1, Object o2) {
            FileEntry s1 = (FileEntry) o1;
            FileEntry s2 = (FileEntry) o2;
            int res = -1;
            try {
                if (sortMode == 2)
                    res = s1.flags - s2.flags;
                else
                    res = s2.flags - s1.flags;
            }catch (Exception e) {
            }
            return res;
        }
    }

    /**
     * Delegates to AppUtils.compareVersions on the two titles, passing the mode through; how modes
     * 0 and 1 differ is decided there.
     */
    public static final class NameComparator implements Comparator {
        public final int sortMode;

        public NameComparator(int mode) {
            this.sortMode = mode;
        }

        @Override
        public int compare(Object o1, Object o2) {
            FileEntry s1 = (FileEntry) o1;
            FileEntry s2 = (FileEntry) o2;
            int res = AppUtils.compareVersions(s1.title, s2.title, sortMode);
            return res;
        }
    }

    /**
     * Builds one SelectMenu on the first click and reuses it later. The callbacks therefore always
     * refer to the same popupMenu instance. Every click resizes it to 160 dp wide and 45.5 dp per
     * item before showing it under the button.
     */
    public final class MoreMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (popupMenu == null) {
                BaseMenuPopup.Callback callback = new BaseMenuPopup.Callback() {
                    @Override
                    public void onItemClick(int pos) {
                        // On a short click the menu is closed first. Item 1 turns multi-select off
                        // (-1). Item 3 swaps between name and duration order.
                        popupMenu.dismiss();
                        if (pos == 1) {
                            adapter.setMultiSelect(-1);
                        }
                        else if (pos == 3) {
                            // A short click on item 3 goes from name order to mode 3, or from
                            // duration order to mode 1, and renames the item to offer the other
                            // order. The long-click branch below does the same with modes 2 and 0.
                            if (sortMode == 0 ||
                                    sortMode == 1) {
                                sortMode = 3;
                                popupMenu.renameItem(pos,
                                        "按文件名排序");
                            }
                            else if (sortMode == 2 ||
                                    sortMode == 3) {
                                sortMode = 1;
                                popupMenu.renameItem(pos,
                                        "按时长排序");
                            }
                            // Reloads with an empty search, so any active search filter is dropped
                            // by a sort change.
                            loadFiles(detailType, title, false, "", sortMode);
                        }
                    }

                    @Override
                    public void onItemLongClick(int pos) {
                        // On a long click, item 0 opens the search panel, item 1 turns
                        // multi-select on (0), item 2 sends the checked rows to an album menu, and
                        // item 3 swaps the sort order.
                        if (pos == 0) {
                            findViewById(R.id.panel_search_view).setVisibility(View.VISIBLE);
                        }
                        else if (pos == 1) {
                            adapter.setMultiSelect(0);
                        }
                        else if (pos == 2) {
                            ArrayList<String> list = new ArrayList<>();
                            // Every adapter item is treated as a MediaFileItem; checkState 1
                            // marks a chosen row.
                            for (FileItem fileItem : (ArrayList<FileItem>) adapter.items) {
                                if (((MediaFileItem) fileItem).checkState == 1)
                                    list.add(fileItem.path);
                            }
                            if (list.size() > 0) {
                                AbstractMap albums = PlayDataManager.getInstance().loadAlbums();
                                // With no albums stored, this returns before the popupMenu.dismiss
                                // at the end, so the menu stays open.
                                if (albums == null || albums.size() == 0) {
                                    Toast.makeText(DetailFileActivity.this, "没有合集列表", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                AddItemsListener listener;
                                PlaylistMenu menu = new PlaylistMenu(DetailFileActivity.this);
                                // The callback is attached only when both playlist lists exist;
                                // otherwise the menu is still shown, just without a callback.
                                if (menu.playlistNames != null && menu.menuItems != null) {
                                    listener = new AddItemsListener(menu, list);
                                    menu.callback = listener;
                                }
                                menu.setSizeDp(160.0f,
                                        menu.getItemCount()*45.5f);
                                menu.showAsDropDown(v);
                            }
                            else
                                Toast.makeText(DetailFileActivity.this, "没有多选文件", Toast.LENGTH_SHORT).show();
                        } else if (pos == 3) {
                            if (sortMode == 0 ||
                                    sortMode == 1) {
                                sortMode = 2;
                                popupMenu.renameItem(pos,
                                        "按文件名排序");
                            }
                            else if (sortMode == 2 ||
                                    sortMode == 3) {
                                sortMode = 0;
                                popupMenu.renameItem(pos,
                                        "按时长排序");
                            }
                            loadFiles(detailType, title, false, "", sortMode);
                        }
                        popupMenu.dismiss();
                    }
                };
                popupMenu = new SelectMenu(DetailFileActivity.this, callback);
            }
            popupMenu.setSizeDp(160.0f,
                    popupMenu.getItemCount()*45.5f);
            popupMenu.showAsDropDown(v);
        }
    }

    /**
     * Registered only for "MultiFileSel", which turns multi-select off in the adapter.
     */
    public final class MultiFileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("MultiFileSel")) {
                adapter.setMultiSelect(-1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers an onCreate that failed before the receiver was registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
