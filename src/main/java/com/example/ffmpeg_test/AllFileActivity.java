/*
 * Shows a three-column grid of six file categories with item counts and opens the matching screen
 * when a tile is tapped. onCreate reads the playing album name and container mode from the
 * launching Intent, gathers counts from PlayDataManager, and builds tiles from three parallel
 * arrays whose index order is the one onItemClick switches on. Only the album tile passes the
 * container mode and album name on. The first two tiles require all-files access on Android 11 and
 * later before they open anything.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;

import app.constants.Constants;
import app.player.FileListActivity;
import app.player.PlayDataManager;

// 所有文件类别
public class AllFileActivity extends FileListActivity implements AllFileAdapter.AllFileHost {
    // 播放的合集名称
    public String albumName;
    // 当前播放数据列表所属的容器
    public int fileContainerMode;

    public AllFileAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_file);

        // The title view id and text are assigned first, and then setupActionBar, inherited from
        // FileListActivity, is called.
        titleViewId = R.id.all_file_abc;
        title = "我的文件";
        setupActionBar();

        RecyclerView resultList = findViewById(R.id.rv_all_file_detail);
        adapter = new AllFileAdapter();
        resultList.setLayoutManager(new GridLayoutManager(this, 3));
        resultList.setAdapter(adapter);
        adapter.listener = this;


        Intent intent = getIntent();
        // 播放的合集名称
        albumName = intent.getStringExtra("AlbumName");
        // 当前播放数据列表所属的容器
        fileContainerMode = intent.getIntExtra("PlayFileContainerMode", 2);

        // Empties the tile list before the six tiles below are added.
        adapter.files.clear();
        adapter.notifyDataSetChanged();

        // 1.本地文件
        int cur = PlayDataManager.getInstance().getLastPlayInt("last_scan_file_count", 0);
        // 2.在线资源
        int online = 0;
        // 3.自建合集
        int albumNum = 0;
        LinkedHashMap<String, PlayDataManager.Album> albums = PlayDataManager.getInstance().loadAlbums();
        // loadAlbums may return null, in which case the album count stays 0.
        if (albums != null) {
            albumNum = albums.size();
        }
        // 4.最近播放
        int recentNum = PlayDataManager.getInstance().recentFiles.size();
        // 5.我的下载
        int downloadNum = PlayDataManager.getInstance().loadDownloads().size();
        // 6.扫描文件
        int scanNum = 0;
        // names, nums and pics are parallel arrays of equal length: position i gives tile i its
        // title, count and icon, and onItemClick relies on the same order, e.g. index 2 is 自建合集
        // and opens AlbumListActivity.
        String[] names = new String[]{"本地文件", "在线资源", "自建合集", "最近播放与收藏", "我的下载", "扫描文件"};
        int[] nums = new int[]{cur, online, albumNum, recentNum, downloadNum, scanNum};
        int[] pics = new int[]{R.mipmap.icon_local_file, R.mipmap.online_file, R.mipmap.album,
            R.mipmap.recent, R.mipmap.icon_download, R.mipmap.scan};

        for (int i = 0; i < names.length; i++) {
            AllFileAdapter.AllFileItem file = new AllFileAdapter.AllFileItem(names[i], pics[i]);
            file.count = nums[i];
            adapter.files.add(file);
        }
    }

    @Override
    public void onItemClick(View view, int index) {
        int k = index;
        if (k == 0) {
            // Build.VERSION_CODES.R is API 30. From that level on, if all-files access is not
            // granted, the user sees a toast and is sent to the system settings page, and the file
            // screen is not opened.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(!Environment.isExternalStorageManager()){
                    Toast.makeText(this, Constants.STRINGS[0], Toast.LENGTH_LONG).show();
                    Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(permissionIntent);
                    return;
                }
            }

            Intent intent = new Intent();
            intent.setClass(this, ContentFileActivity.class);
            startActivity(intent);
        } else if (k == 1) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(!Environment.isExternalStorageManager()){
                    Toast.makeText(this, Constants.STRINGS[0], Toast.LENGTH_LONG).show();
                    Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(permissionIntent);
                    return;
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, OnlineFileActivity.class);
            startActivity(intent);
        } else if (k == 2) {
            Intent intent = new Intent();
            // Mode and album name are forwarded only for mode 2; otherwise AlbumListActivity gets
            // no extras, falls back to mode 2 with a null name, and flags no album as playing.
            if (fileContainerMode == 2) {
                intent.putExtra("PlayFileContainerMode", fileContainerMode);
                intent.putExtra("AlbumName", albumName);
            }
            intent.setClass(this, AlbumListActivity.class);
            startActivity(intent);
        } else if (k == 3) {
            Intent intent = new Intent();
            intent.setClass(this, RecentFileActivity.class);
            startActivity(intent);
        } else if (k == 4) {
            Intent intent = new Intent();
            intent.setClass(this, DownloadActivity.class);
            startActivity(intent);
        } else if (k == 5) {
            Intent intent = new Intent();
            intent.setClass(this, SelectScanFolderActivity.class);
            startActivity(intent);
        }
    }
}
