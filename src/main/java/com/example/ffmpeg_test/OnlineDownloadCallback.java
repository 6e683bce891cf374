/*
 * Receives the result of the request made before an online file download. Code 0 starts a
 * DownloadThread for the lyric file when a lyric save path is set, then one for the file itself,
 * and posts HidePicDownloadRunnable. Any other code, or an error, posts a task that shows the
 * message.
 */
package com.example.ffmpeg_test;

import app.player.ReportApi;

public final class OnlineDownloadCallback implements ReportApi.ResponseCallback {
    public final OnlineFileDetailActivity activity;
    public final OnlineFileDetailActivity.DownloadClickListener detail;
    public final String fileName;

    public OnlineDownloadCallback(OnlineFileDetailActivity activity,
                           OnlineFileDetailActivity.DownloadClickListener detailListener,
                           String fileName) {
        this.activity = activity;
        this.detail = detailListener;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(int code, String response) {
        // View changes are posted through runOnUiThread instead of being made in this callback.
        if (code == 0) {
            //下载图片
            if(null != this.detail.lyricSavePath && this.detail.lyricSavePath.length() > 0) {
                activity.new DownloadThread(detail.lyricPath, detail.lyricSavePath, null).start();
            }
            // Only the main file download gets the item view; the lyric download gets null.
            activity.new DownloadThread(fileName, detail.savePath, detail.itemView).start();
            activity.runOnUiThread(new HidePicDownloadRunnable(this));
        } else {
            activity.runOnUiThread(new ShowErrorRunnable(this, response));
        }
    }

    @Override
    public void onError(int code, String message) {
        activity.runOnUiThread(new ShowDownloadErrorTask(this, message));
    }
}
