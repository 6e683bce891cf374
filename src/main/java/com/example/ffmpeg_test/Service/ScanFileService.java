/*
 * Bound service whose binder walks directory trees for audio and video files and collects those
 * with a readable duration of at least five seconds. scanDirectory recurses through non-hidden
 * subfolders and reads each media file's album, artist and duration. It then adds an entry keyed
 * by absolute path to foundFiles. The map lives on the binder and is not cleared between calls, so
 * several scans add to one result set, which ScanTask then sorts and indexes. Progress goes out as
 * broadcasts through the owning service.
 */
package com.example.ffmpeg_test.Service;

import app.player.AppUtils;
import app.player.FileIndex;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.util.LinkedHashMap;

public class ScanFileService extends Service{
    public final ScanBinder binder = new ScanBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static final class ScanBinder extends Binder{
        //单个文件路径保存
        public LinkedHashMap<String, FileIndex.FileEntry> foundFiles = new LinkedHashMap<>();

        public ScanFileService service;
        public ScanBinder(ScanFileService service){
            this.service = service;
        }

        public void scanDirectory(File directory, int subdirs_level){
            // The root is level 0 and each subfolder adds one, so levels 0 through 8 are read and
            // anything deeper is skipped.
            if(subdirs_level>8 ){
                return;
            }
            File[] files = directory.listFiles();
            String title;
            String folder;
            String category;
            int version;
            // listFiles returns null for a non-directory or an unreadable one, and the scan then
            // adds nothing from it.
            if(files != null && files.length > 0){
                for(File file : files){
                    if (file.isFile()) {
                        title = file.getName();
                        // Only the last dot cuts off the extension, so "a.b.mp3" gives "a.b", and
                        // a name with no dot is kept whole.
                        int idx = title.lastIndexOf(".");
                        if(idx != -1) {
                            title = title.substring(0, idx);//不带扩展名的文件名
                        }
                        // The media check uses the full name including its extension; other files
                        // are skipped without being opened.
                        if(AppUtils.isAudioFile(file.getName()) || AppUtils.isVideoFile(file.getName())){
                            String key = file.getAbsolutePath();
                            MediaMetadataRetriever retr = new MediaMetadataRetriever();
                            try {
                                // A file that cannot be read or parsed throws here. The catch
                                // skips that file and the scan goes on; either way the retriever
                                // is released.
                                retr.setDataSource(key);
                                retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                                folder = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);//专辑
                                category = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);//艺人
                                String s_version = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长ms

                                // A missing or empty duration skips the file. A non-numeric one
                                // makes parseInt throw, and the catch below skips that file too.
                                if(s_version != null && s_version.length()!=0){
                                    version = Integer.parseInt(s_version);//时长ms
                                    //只有时长不少于5秒的媒体才添加到媒体库
                                    if(version >= 5000) {
                                        FileIndex.FileEntry entry = new FileIndex.FileEntry();
                                        entry.path = key;
                                        if(title != null){
                                            entry.title = title;
                                        }
                                        if(folder != null){
                                            entry.folder = folder;
                                        }
                                        if(category != null){
                                            entry.category = category;
                                        }
                                        // flags holds the duration in milliseconds.
                                        entry.flags = version;
                                        foundFiles.put(key, entry);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            } finally {
                                try {
                                    retr.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //扫描了一定数量文件时，广播更新进度
                            if(foundFiles.size()%5 == 0 ){
                                Intent intent = new Intent("ScanFileNumAction");
                                intent.putExtra("intent_extra_scan_file_num", foundFiles.size());
                                service.sendBroadcast(intent);
                            }
                        }

                    }else if(file.isDirectory() && !file.isHidden()){
                        // Hidden folders are not entered, and the depth bound above limits how far
                        // the recursion goes.
                        scanDirectory(file, subdirs_level+1);
                    }
                }
            }
        }
    }
}
