/*
 * Shows the downloadable files of one online entry and manages their downloads. onCreate requests
 * the detail by id, and DetailHandler, bound to the main looper, either renders rows with
 * fillDownloadList or shows an error tip. Each row is checked against its PlayDataManager download
 * record and the file on disk to decide whether it shows a download button, a polled progress ring
 * or a play button. DownloadThread fetches a file, and the runnables its callback posts update the
 * row until handleDownloadedFile indexes the file and refreshDownloadScore rereads the user's
 * score.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.OnlineFileDetailLoadRunnable;
import app.listeners.OnlineFileDownloadClickListener;
import app.listeners.OnlineFileScrollListener;
import app.listeners.OnlineResultCallback;
import app.player.AppUtils;
import app.player.FileIndex;
import app.player.FileListActivity;
import app.player.NetworkUtil;
import app.player.PlayDataManager;
import app.player.ReportApi;

import com.example.ffmpeg_test.Util.CircleBarView;
import com.example.ffmpeg_test.Util.ReboundScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineFileDetailActivity extends FileListActivity {
    final public static int RESERVED=0;
    /**
     * refreshDetail treats null as nothing left to show.
     */
    public ArrayList<FileItem> fileItems;
    /**
     * Row limit for fillDownloadList; refreshDetail raises it by 10 per page.
     */
    public int maxItems = 10;
    public String fileId;
    /**
     * Created with the activity and bound to the main looper, so its messages and delayed
     * runnables run on the UI thread.
     */
    public OnlineFileDetailActivity.DetailHandler handler = new OnlineFileDetailActivity.DetailHandler(this);
    public String userId;
    /**
     * Last score from /getDownScore; it stays 0 until a call succeeds with code 0.
     */
    public int downScore = 0;

    /**
     * Message 1 renders the file list; message 2 turns the loading panel into an error tip,
     * reading msg.obj as a String. Any other what value is ignored.
     */
    public static final class DetailHandler extends Handler {
        public OnlineFileDetailActivity activity;
        public DetailHandler(OnlineFileDetailActivity activity) {
            super(Looper.getMainLooper());
            this.activity=activity;
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                OnlineFileDetailActivity.fillDownloadList(activity);
            } else if (msg.what == 2) {
                String errMsg = (String)msg.obj;
                ProgressBar loading = activity.findViewById(R.id.pb_online_file_tips);
                if (loading != null)
                    loading.setVisibility(View.GONE);

                TextView tipsText = activity.findViewById(R.id.tv_online_file_tips);
                // A null or empty message falls back to the fixed no-data text.
                if (tipsText != null)
                    tipsText.setText(errMsg == null || errMsg.length() == 0 ? "没有数据" : errMsg);

                ImageView tipsImg = activity.findViewById(R.id.img_online_file_tips);
                if (tipsImg != null)
                    tipsImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One server entry: name is both the shown label and the local file name, remoteName is the
     * path sent to the server, duration is shown only when positive, and a non-empty lyricPath
     * shows the lyric marker.
     */
    public final static class FileItem {
        public String name;
        public String remoteName;
        public long duration;
        public String lyricPath;
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds one row's remote and local paths. fillDownloadList has already checked that savePath
     * and lyricSavePath resolve inside the media directory, and lyricSavePath is null when there
     * is no lyric or it failed that check.
     */
    public final class DownloadClickListener implements View.OnClickListener {
        public String remoteFile;
        public String savePath;
        public String lyricPath;
        public String lyricSavePath;
        public View itemView;

        public DownloadClickListener(String remoteName, String savePath, String lyrName, String lyrSave, View v){
            this.remoteFile = remoteName;
            this.savePath = savePath;
            this.lyricPath = lyrName;
            this.lyricSavePath = lyrSave;
            this.itemView = v;
        }

        @Override
        public void onClick(View v) {
            OnlineFileDetailActivity activity = OnlineFileDetailActivity.this;
            // The request carries uid, the remote file and, if one is stored, the user name. A
            // JSONException is only logged, so the request still goes out with whatever fields
            // were added.
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("uid", activity.userId);
                jsonBody.put("file", remoteFile);

                PlayDataManager manager = PlayDataManager.getInstance();
                String userName = manager.getLastPlayString("last_user_name");
                if (userName.length() > 0)
                    jsonBody.put("userName", userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback receives this listener, whose public fields carry the row's paths and
            // view.
            ReportApi.postAsync("/downloadFile", jsonBody.toString(), new OnlineDownloadCallback(activity, this, remoteFile));
        }
    }

    /**
     * Marks a row as downloaded and adds the file to the FileIndex when its path is not already
     * there; the score refresh at the end runs even if indexing fails.
     */
    public final void handleDownloadedFile(String path, View parent) {
        showPlayButton(path, parent);

        try {
            // loadIndex(false) may return null, and the file is then treated as new.
            LinkedHashMap<String, FileIndex.FileEntry> fileCache = FileIndex.loadIndex(false);
            if (fileCache == null || fileCache.containsKey(path) == false) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                // Album becomes the entry's folder and artist its category; either may be null and
                // is then left unset.
                String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                String category = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                String fileDurStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();

                File file = new File(path);
                if (file.exists()) {
                    String mname = file.getName();
                    // Strips only the last extension: "a.b.mp3" gives "a.b", and a name without a
                    // dot stays whole.
                    int pos = mname.lastIndexOf(".");
                    if (pos != -1) {
                        mname = mname.substring(0, pos);
                    }
                    FileIndex.FileEntry entry = new FileIndex.FileEntry();
                    entry.path = path;
                    if (mname != null)
                        entry.title = mname;
                    if (title != null)
                        entry.folder = title;
                    if (category != null)
                        entry.category = category;
                    //use flags to store fileDuration
                    if (fileDurStr != null && fileDurStr.length() > 0) {
                        // The duration is in milliseconds. A non-numeric value throws into the
                        // catch below, so the file is not indexed, and "0" leaves the index
                        // unchanged.
                        int fileDuration = Integer.parseInt(fileDurStr);
                        if (fileDuration > 0) {
                            entry.flags = fileDuration;

                            // Without an index yet, the downloaded file starts one.
                            if (fileCache == null)
                                fileCache = new LinkedHashMap<>();
                            fileCache.put(path, entry);
                            FileIndex.saveIndex(fileCache);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad data source or an unparsable duration, is logged and
            // swallowed so the score refresh below still runs.
            e.printStackTrace();
        }

        //update score
        refreshDownloadScore();
    }
    /**
     * Rebuilds the list from scratch on each call, inflating at most maxItems rows in fileItems
     * order. It touches views, so it must run on the UI thread.
     */
    public static void fillDownloadList(OnlineFileDetailActivity activity) {
        View tips = activity.findViewById(R.id.panel_online_file_tips);
        tips.setVisibility(View.GONE);
        ViewGroup contentList = activity.findViewById(R.id.content_download_list);
        LinearLayout ll = (LinearLayout)contentList;
        // Clearing first lets refreshDetail call this again after raising maxItems without
        // duplicating rows.
        ll.removeAllViews();
        for (int i = 0; i < activity.fileItems.size(); ++i) {
            if (i >= activity.maxItems)
                break;

            FileItem item = activity.fileItems.get(i);

            LayoutInflater infla = LayoutInflater.from(activity);
            View v=infla.inflate(R.layout.content_download_item_list, null);

            TextView textName = (TextView)v.findViewById(R.id.text_file);
            if (textName != null) {
                if (item.lyricPath != null && item.lyricPath.length() > 0) {
                    TextView lyricTxt = v.findViewById(R.id.text_lyric);
                    if (lyricTxt != null)
                        lyricTxt.setVisibility(View.VISIBLE);
                }
                textName.setText(item.name);
            }

            TextView durTxt = (TextView)v.findViewById(R.id.text_duration);
            // A duration of 0 or below leaves the layout's default text.
            if (durTxt != null && item.duration > 0) {
                durTxt.setText(AppUtils.formatTime(item.duration, 0));
            }

            // The ring stays hidden unless the download record below shows an unfinished transfer.
            CircleBarView progress = v.findViewById(R.id.download_online_file_process);
            if (progress != null)
                progress.setVisibility(View.GONE);

            boolean needDownload = false;
            // Both directories are created if needed. savePath is <media>/<fileId>/<name>, e.g.
            // fileId 42 and name song.mp3 give .../download/online/media/42/song.mp3.
            String mediaDir = AppUtils.createExternalDirectories("download/online/media");
            String fileDir = "download/online/media/"+activity.fileId;
            String filePath = AppUtils.createExternalDirectories(fileDir);
            String savePath = filePath+"/"+item.name;
            // A name that resolves outside the media directory, such as one containing "../", gets
            // no row, because continue skips addView.
            if (!isInsideDir(mediaDir, savePath))
                continue;
            File f = new File(savePath);
            PlayDataManager.DownloadInfo dinfo = PlayDataManager.getInstance().getDownload(savePath);
            // A download counts as started only when both the file and a PlayDataManager record
            // exist; if either is missing, a fresh download is offered.
            if (f.exists() && dinfo != null) {
                //already downloaded or downloading, hide download button
                ImageView img = v.findViewById(R.id.pic_download);
                if (img != null)
                    img.setVisibility(View.GONE);

                // Differing sizes mean the transfer is in progress, so the ring is shown and
                // polled. Equal sizes with a different length on disk, e.g. a record of 500/500
                // but 300 bytes on disk, force a new download.
                if (dinfo.progressSize != dinfo.fileSize) {
                    progress.setVisibility(View.VISIBLE);
                    activity.updateDownloadProgress(savePath, v);
                } else {
                    if (f.length() != dinfo.progressSize) {
                        needDownload = true;
                    } else {
                        activity.showPlayButton(savePath, v);
                    }
                }
            } else {
                needDownload = true;
            }

            if (needDownload) {
                //create download button
                String lyricSavePath = null;
                // The lyric is saved beside the media file under its last path segment, e.g.
                // "lyr/a/song.lrc" becomes <fileDir>/song.lrc.
                String remoteLyrName = item.lyricPath;
                if (remoteLyrName != null && remoteLyrName.length() > 0) {
                    String[] ret = remoteLyrName.split("/");
                    if (ret != null && ret.length > 0) {
                        String flName = ret[ret.length-1];
                        lyricSavePath = AppUtils.createExternalDirectories(fileDir)+"/"+flName;
                        // A lyric name that escapes the directory drops only the lyric; the media
                        // download button is still shown.
                        if (!isInsideDir(mediaDir, lyricSavePath))
                            lyricSavePath = null;
                    }
                }

                ImageView img = v.findViewById(R.id.pic_download);
                if (img != null) {
                    img.setVisibility(View.VISIBLE);
                    // activity.new is required because DownloadClickListener is an inner class
                    // tied to this activity instance.
                    img.setOnClickListener(activity.new DownloadClickListener(item.remoteName,
                            savePath, item.lyricPath, lyricSavePath, v));
                }
            }
            ll.addView(v);
        }
    }

    /**
     * Returns true only when path, after getCanonicalPath resolves ".." and links, lies strictly
     * below baseDir. Appending the separator stops a sibling such as /m/media2 from matching
     * /m/media and rejects the base itself; null input or an IOException gives false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        if (baseDir == null || path == null)
            return false;
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file_detail);
        titleViewId = R.id.online_detail_abc;

        Intent intent = getIntent();
        // title and fileId come from the launching intent; a missing or empty id skips the request
        // and only shows a toast.
        title = intent.getStringExtra("OnlineFileName");
        fileId = intent.getStringExtra("OnlineFileId");
        setupActionBar();

        View menuMore = findViewById(R.id.tv_menu_more);
        if (menuMore != null) {
            menuMore.setVisibility(View.VISIBLE);
            menuMore.setOnClickListener(new OnlineFileDownloadClickListener(this));
        }

        ReboundScrollView scrollv = findViewById(R.id.scroll_detail);
        scrollv.scrollListener = new OnlineFileScrollListener(this);

        // userId is set here, before any request; the download and score requests read it later.
        userId = AppUtils.getUniqueId();
        if (fileId != null && fileId.length() != 0) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("uid", userId);
                // The detail is requested as <fileId>.json, e.g. id 42 asks for 42.json, and the
                // user name is added only when one is stored.
                jsonBody.put("file", fileId+".json");

                PlayDataManager manager = PlayDataManager.getInstance();
                String userName = manager.getLastPlayString("last_user_name");
                if (userName.length() > 0)
                    jsonBody.put("userName", userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportApi.postAsync("/getOnlineFileDetail", jsonBody.toString(), new OnlineResultCallback(this));
        } else {
            Toast.makeText(instance, "无法获取id", Toast.LENGTH_SHORT).show();
        }
    }

    // 显示下一页文件, 然后以 state 显示加载提示; 已全部显示则提示没有更多文件
    public static void refreshDetail(OnlineFileDetailActivity activity, int state) {
        // With 25 items and maxItems at 10, the first call raises the limit to 20, the second
        // raises it to 30 and renders all 25, and the third sees 30 >= 25 and shows the no-more
        // tip.
        if (activity.fileItems == null || activity.maxItems >= activity.fileItems.size()) {
            showLoadFileTips(activity, -1);
            return;
        }
        activity.maxItems += 10;
        fillDownloadList(activity);
        showLoadFileTips(activity, state);
    }

    // state: 1 = loading more, 0 = hide tips, -1 = no more files
    public static void showLoadFileTips(OnlineFileDetailActivity activity, int state) {
        View panel = activity.findViewById(R.id.panel_load_file_tips);
        if (state == 1) {
            panel.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.pb_load_file_tips).setVisibility(View.VISIBLE);
            // Schedules OnlineFileDetailLoadRunnable after 800 ms on the main-looper handler. Any
            // state other than 1, 0 or -1 changes nothing.
            activity.handler.postDelayed(new OnlineFileDetailLoadRunnable(activity), 800);
        } else if (state == 0) {
            panel.setVisibility(View.GONE);
        } else if (state == -1) {
            panel.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.pb_load_file_tips).setVisibility(View.GONE);
            ((TextView) activity.findViewById(R.id.tv_load_file_tips)).setText("没有更多文件了");
        }
    }

    /**
     * Fetches one remote file to savePath off the UI thread and returns all UI changes through
     * runOnUiThread. itemView may be null, in which case the UI steps are skipped.
     */
    public final class DownloadThread extends Thread {
        public String remotePath;
        public String savePath;
        public View itemView;

        public DownloadThread(String remoteFile, String savePath, View view) {
            this.remotePath = remoteFile;
            this.savePath = savePath;
            this.itemView = view;
        }

        @Override
        public void run() {
            try {
                CircleBarView progress = null;
                if (itemView != null)
                    progress = itemView.findViewById(R.id.download_online_file_process);

                // The URL is the NetworkUtil base followed directly by remotePath, with no
                // separator added.
                String fixUrl=NetworkUtil.getDownloadBaseUrl();
                String downloadPath = fixUrl + remotePath;
                Log.d("123456", "down content detail savePath: "+savePath+ " downloadPath: "+downloadPath);
                DownloadProgressCallback progCallback = new DownloadProgressCallback(this,
                        progress);
                // A null result counts as failure: a toast is shown, the ring is hidden and the
                // download icon comes back.
                File outPath = AppUtils.downloadFile(downloadPath, savePath, progCallback);
                if (outPath == null) {
                    OnlineFileDetailActivity activity = getActivity();
                    // A copy is needed because progress is assigned twice and so cannot be
                    // captured by the anonymous class.
                    CircleBarView finalProgress = progress;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (itemView == null)
                                return;

                            Toast.makeText(getActivity().instance, "下载失败", Toast.LENGTH_SHORT).show();

                            finalProgress.setVisibility(View.GONE);
                            ImageView downImg = itemView.findViewById(R.id.pic_download);
                            if (downImg != null)
                                downImg.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();

                OnlineFileDetailActivity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (itemView == null)
                            return;

                        // After an exception, the row is reset unless the record shows a complete,
                        // non-empty download; e.g. a record of 0/0 still counts as failed.
                        boolean finished=false;
                        PlayDataManager.DownloadInfo dinfo = PlayDataManager.getInstance().getDownload(savePath);
                        if (dinfo != null && dinfo.progressSize == dinfo.fileSize)
                            finished = dinfo.progressSize > 0;

                        if (finished == false) {
                            Toast.makeText(getActivity().instance, "下载失败", Toast.LENGTH_SHORT).show();

                            CircleBarView progress = itemView.findViewById(R.id.download_online_file_process);
                            if (progress != null)
                                progress.setVisibility(View.GONE);

                            ImageView downImg = itemView.findViewById(R.id.pic_download);
                            if (downImg != null)
                                downImg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        /**
         * Gives the callback runnables the owning activity, which they use for runOnUiThread, the
         * title and row handling.
         */
        final OnlineFileDetailActivity getActivity() {
            return OnlineFileDetailActivity.this;
        }
    }

    /**
     * Swaps the download icon for a play icon. Tapping it broadcasts a "FileListAction" intent
     * with file_path set to this path and closes the activity; a null view does nothing.
     */
    public final void showPlayButton(String path, View view) {
        if (view == null) {
            return;
        }
        ImageView image = view.findViewById(R.id.pic_download);
        if (image != null)
            image.setVisibility(View.GONE);

        image = view.findViewById(R.id.pic_play);
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toPlay = new Intent("FileListAction");
                    toPlay.putExtra("file_path", path);
                    OnlineFileDetailActivity.this.sendBroadcast(toPlay);

                    OnlineFileDetailActivity.this.finish();
                }
            });
        }
    }

    /**
     * Draws the stored progress on the row's ring and compares it with the file length on disk.
     * Completion is judged by the stored progress matching that length, not the stored total, and
     * without a record nothing changes.
     */
    public final void updateDownloadProgress(String path, View view) {
        if (view == null) {
            return;
        }

        CircleBarView progressView = view.findViewById(R.id.download_online_file_process);
        if (progressView != null) {
            PlayDataManager manager = PlayDataManager.getInstance();
            PlayDataManager.DownloadInfo dinfo = manager.getDownload(path);
            if (dinfo != null) {
                progressView.setMax((int)dinfo.fileSize);
                progressView.setProgress((int)dinfo.progressSize);

                long length = new File(path).length();
                // E.g. stored progress 400 with 600 bytes on disk polls again after 3 s; 600 with
                // 600 hides the ring and handles the file; a record ahead of the file stops
                // polling.
                if (dinfo.progressSize < length) {
                    // The no-argument Handler uses the calling thread's looper, so calls from the
                    // UI thread keep polling there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadProgress(path, view);
                        }
                    }, 3000);
                } else if (length == dinfo.progressSize ){
                    progressView.setVisibility(View.GONE);
                    handleDownloadedFile(path, view);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rereading the score on each resume updates downScore after the user returns to this
        // screen.
        refreshDownloadScore();
    }

    /**
     * Without a stored user name no request is sent. Otherwise a reply with code 0 has its message
     * parsed as the new downScore, while errors and unparsable replies leave it unchanged.
     */
    public final void refreshDownloadScore() {
        //get download score
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uid", userId);

            PlayDataManager manager = PlayDataManager.getInstance();
            String userName = manager.getLastPlayString("last_user_name");
            if (userName.length() > 0)
                jsonBody.put("userName", userName);
            else
                return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportApi.postAsync("/getDownScore", jsonBody.toString(), new ReportApi.ResponseCallback() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(int code, String message) {
                if (code == 0){
                    try {
                        downScore = Integer.parseInt(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
