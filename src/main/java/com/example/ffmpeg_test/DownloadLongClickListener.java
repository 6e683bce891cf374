/*
 * Starts an app update on long press. If a complete APK for the version stored as
 * last_remote_version is on disk, it is installed at once. Otherwise any partial file is deleted,
 * the progress bar and tip are shown, and AboutMeActivity's UpdateDownloader thread is started.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.player.AppUtils;
import app.player.PlayDataManager;

public final class DownloadLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;
    public final TextView button;

    public DownloadLongClickListener(final AboutMeActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onLongClick(View view) {
        button.setEnabled(false);//避免重复执行
        boolean hasLocalApk = false;// 检查本地apk,秒开,但有时候被删除
        final String version = PlayDataManager.getInstance().getLastPlayString("last_remote_version");
        // Completeness is judged only by size: the file must exist and its length must equal the
        // last recorded download total. For example, 10,000 of 10,000 bytes installs, while 6,000
        // of 10,000 is deleted and downloaded again.
        File localApk = new File(AppUtils.createExternalDirectories("download")
                , version + ".apk"); // 本地文件路径
        if (localApk.exists()) {
            long down = localApk.length();
            long total = PlayDataManager.getInstance().getLastPlayLong("last_download_total");
            if (down == total) {
                hasLocalApk = true;
                AboutMeActivity.installApk(activity, localApk);
            } else {
                localApk.delete(); // 删除不完整的文件
            }
        }

        if (!hasLocalApk) {
            //下载过程进度条
            ProgressBar pb = activity.findViewById(R.id.download_update_process);
            pb.setVisibility(View.VISIBLE);
            TextView text = activity.findViewById(R.id.download_update_tip);
            text.setVisibility(View.VISIBLE);
            activity.new UpdateDownloader().start();
        }

        // Returning false leaves the long press unconsumed, and the button stays disabled in this
        // method either way.
        return false;
    }
}
