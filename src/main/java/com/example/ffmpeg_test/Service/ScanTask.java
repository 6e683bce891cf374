/*
 * Runs a full media scan through a ScanBinder and stores the result in the file index. It records
 * the start time, then scans the app's superplayer folder plus either the saved folder list or the
 * external storage root. It sorts the collected paths and writes them back to the binder in that
 * order. Mode 1 merges new paths into the cached index and any other mode replaces the index; at
 * the end it saves the count and broadcasts completion.
 */
package com.example.ffmpeg_test.Service;

import app.player.AppUtils;
import app.player.FileIndex;
import app.player.PlayDataManager;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class ScanTask implements Runnable {
    public final ScanFileService.ScanBinder binder;
    public final int mode;

    public ScanTask(ScanFileService.ScanBinder binder, int mode) {
        this.binder = binder;
        this.mode = mode;
    }

    @Override
    public void run() {
        PlayDataManager.getInstance().setLastPlayValue("last_scan_time", "" + System.currentTimeMillis());

        String last_scan_folder = PlayDataManager.getInstance().getLastPlayString("last_scan_folder");
        String[] _scan_folders = null;
        if (last_scan_folder != null && last_scan_folder.length() > 0)
            _scan_folders = last_scan_folder.split("\n");
        if (_scan_folders != null && _scan_folders.length > 0) {
            File _disk_path = new File(AppUtils.getExternalFilesPath("superplayer"));
            binder.scanDirectory(_disk_path, 0);
            for (int i = 0; i < _scan_folders.length; ++i) {
                if (_scan_folders[i].length() > 0) {
                    File _scan_folder = new File(_scan_folders[i]);
                    binder.scanDirectory(_scan_folder, 0);
                }
            }
        } else {
            File _disk_path = new File(AppUtils.getExternalFilesPath("superplayer"));
            binder.scanDirectory(_disk_path, 0);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            File directory = new File(path);
            binder.scanDirectory(directory, 0);
        }

        final ScanFileService.ScanBinder __binder = binder;
        final int __category = mode;
        final ScanFileService.ScanBinder _binder = __binder;
        final int _category = __category;

        LinkedHashMap<String, FileIndex.FileEntry> _found_files = new LinkedHashMap<String, FileIndex.FileEntry>();

        LinkedList<String> _tmp_files = new LinkedList<String>();
        for (String key : _binder.foundFiles.keySet()) {
            _tmp_files.add(key);
        }
        // The map gets path order by sorting a copy of the keys and refilling a new LinkedHashMap,
        // since its iteration follows insertion order.
        _tmp_files.sort(new PathComparator());

        for (String key : _tmp_files) {
            _found_files.put(key, _binder.foundFiles.get(key));
        }
        // Replaces the binder's map, so later reads of foundFiles see the sorted order.
        _binder.foundFiles = _found_files;

        if(1 == _category) {
            if (_found_files.size() != 0) {
                //从缓存中查找文件信息
                if (FileIndex.cache == null || FileIndex.cache.size() == 0) {
                    FileIndex.cache = FileIndex.loadIndex(true);
                    // With no stored index, the found files become both the saved index and the
                    // cache. The cache is then the same map object as the binder's foundFiles, and
                    // the merge below adds nothing.
                    if (FileIndex.cache == null || FileIndex.cache.size() == 0) {
                        //索引文件还未生成,缓存索引文件
                        FileIndex.saveIndex(_found_files);
                        FileIndex.cache = _found_files;
                    }
                }
                int update = 0;
                // Only paths absent from the cache are added and existing entries are left as they
                // are; the index is written only when something was added.
                for (String key : _found_files.keySet()) {
                    if (!FileIndex.cache.containsKey(key)) {
                        FileIndex.cache.put(key, _found_files.get(key));
                        ++update;
                    }
                }
                if (update > 0) {
                    FileIndex.saveIndex(FileIndex.cache);
                }
            }
        } else {
            // Any mode other than 1 overwrites the index with this scan alone, and an empty scan
            // is written too.
            FileIndex.saveIndex(_found_files);
            FileIndex.loadIndex(true);
        }

        //记录扫描结果
        PlayDataManager.getInstance().setLastPlayValue("last_scan_file_count", "" + _found_files.size());

        //结束扫描文件
        Intent _intent = new Intent("RecvScanFile");
        _intent.putExtra("intent_extra_scan_file", 1);
        _binder.service.sendBroadcast(_intent);
    }
}
