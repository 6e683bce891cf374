/*
 * Lists downloaded media files grouped into tabs by album name. onCreate collects the distinct
 * album names from the stored downloads in first-seen order, makes one tab per name, selects the
 * first tab and loads its files. Downloads with no album fall under a single fallback category.
 * loadCategory rebuilds the adapter from the downloads in one category that also appear in the
 * file index. Each row gets an icon, a last-played mark, a progress value and a time label. Tab
 * changes go through a TabSelectedListener that receives this activity.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.FileListAdapter.MediaFileItem;
import com.example.ffmpeg_test.FileListAdapter.FileActionListener;
import com.example.ffmpeg_test.FileListAdapter.FileItem;
import app.listeners.TabSelectedListener;
import app.player.AppUtils;
import app.player.FileIndex;
import app.player.FileIndex.FileEntry;
import app.player.FileListActivity;
import app.player.PlayDataManager;
import app.player.PlayDataManager.DownloadInfo;
import app.player.PlayDataManager.PlayStats;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.constants.Constants;

public class DownloadActivity extends FileListActivity implements FileActionListener {
    /**
     * Stays null when there are no downloads; otherwise holds distinct category names in tab
     * order.
     */
    public ArrayList<String> categories;

    public TabLayout categoryTabs;
    public FileListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Both inherited fields are assigned before setupActionBar is called.
        titleViewId = R.id.download_file_abc;
        title = "我的下载";
        setupActionBar();

        RecyclerView view = findViewById(R.id.rv_download_file_detail);
        adapter = new FileListAdapter(this);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);
        adapter.listener = this;

        categoryTabs = findViewById(R.id.tl_download_file);

        LinkedHashMap<String, DownloadInfo> downloadMap = PlayDataManager.getInstance().loadDownloads();
        // With no downloads the tabs are hidden and categories stays null, so no category is
        // loaded and the list stays empty.
        if (downloadMap.size() == 0) {
            categoryTabs.setVisibility(View.GONE);
        } else {
            TabLayout.Tab tabItem;
            categories = new ArrayList<>();
            for (DownloadInfo entry : downloadMap.values()) {
                // Empty and null album names share the fallback label, so they produce at most one
                // extra tab.
                if (entry.album != null && entry.album.length() > 0) {
                    if (!categories.contains(entry.album))
                        categories.add(entry.album);
                } else {
                    if (!categories.contains("其他"))
                        categories.add("其他");
                }
            }
            Iterator<String> iterator = categories.iterator();
            while (iterator.hasNext()) {
                String categoryTitle = iterator.next();
                tabItem = categoryTabs.newTab();
                tabItem.setText(categoryTitle);
                // The cast below requires the root of label_item to be a TextView.
                View labelView = LayoutInflater.from(this).inflate(R.layout.label_item, null);
                ((TextView) labelView).setText(categoryTitle);
                tabItem.setCustomView(labelView);
                // Tabs are added unselected; the first tab is selected once, after all tabs exist.
                categoryTabs.addTab(tabItem, false);
            }
            categoryTabs.addOnTabSelectedListener(new TabSelectedListener(this));
            tabItem = categoryTabs.getTabAt(0);
            categoryTabs.selectTab(tabItem, true);
        }

        if (categories != null && categories.size() > 0) {
            // The first category is loaded here directly, right after its tab is selected.
            loadCategory(categories.get(0));
        }
    }

    /**
     * Clears the adapter first, so each early return leaves the list empty. Category matching is
     * an exact string compare, with empty albums mapped to the same fallback label used for the
     * tabs.
     */
    public void loadCategory(String category) {
        adapter.clearItems();

        LinkedHashMap<String, DownloadInfo> downloadMap = PlayDataManager.getInstance().loadDownloads();
        if (downloadMap.size() == 0)
            return;

        LinkedHashMap<String, FileEntry> fileMap = FileIndex.loadIndex(false);
        if (fileMap == null || fileMap.size() == 0)
            return;

        int resId;
        String lastFile = PlayDataManager.getInstance().getLastPlayString("last_file");
        Iterator<String> iterator = downloadMap.keySet().iterator();

        while (iterator.hasNext()) {
            String filePath = iterator.next();
            // Downloads missing from the file index are skipped.
            FileEntry fileEntry = fileMap.get(filePath);
            if (fileEntry == null)
                continue;
            DownloadInfo downloadInfo = downloadMap.get(filePath);
            String categoryTitle = downloadInfo.album;
            if (categoryTitle == null || categoryTitle.length() == 0)
                categoryTitle = "其他";
            if (categoryTitle.compareTo(category) != 0) continue;

            resId = R.mipmap.mp3;
            if (AppUtils.isVideoFile(filePath))
                resId = R.mipmap.movie;

            MediaFileItem item = new MediaFileItem(fileEntry.path, resId);
            if (filePath.equals(lastFile)) {
                item.flags = 1;
            }

            PlayStats stat = PlayDataManager.getInstance().getDailySnapshot(filePath);
            int currCount = stat.todayDuration;
            int recentCount = stat.totalDuration;
            // Progress is total play time times 100, divided by 1 plus flags/1000 (integer
            // division). For flags 120000 and a total of 60, the result is 6000/121 = 49. The
            // added 1 keeps the divisor above zero when flags is under 1000.
            item.progress = recentCount * 100 / (1 + fileEntry.flags/1000);
            // Built the same way as the detail list label: flags unchanged, stats multiplied by
            // 1000L.
            item.label = Constants.strings[45]
                        + AppUtils.formatTime(fileEntry.flags, 0)
                        + Constants.strings[57] + AppUtils.formatTime(currCount * 1000L, 0)
                        + Constants.strings[58] + AppUtils.formatTime(recentCount * 1000L, 0);

            adapter.addItem(item);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(View view, int i) {
        return false;
    }

    /**
     * Broadcasts the row's path under "FileListAction" and closes this screen.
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
}
