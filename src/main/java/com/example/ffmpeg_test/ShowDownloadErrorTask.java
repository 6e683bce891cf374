/*
 * Posted to the UI thread by OnlineDownloadCallback. It shows a short toast with the download
 * error message, but only when the download's detail listener has a non-null itemView.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

public final class ShowDownloadErrorTask implements Runnable {
    private final OnlineDownloadCallback owner;
    private final String message;

    public ShowDownloadErrorTask(OnlineDownloadCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }
    @Override
    public void run() {
        if (owner.detail.itemView != null) {
            Toast.makeText(owner.activity.instance, "下载出错:" + message, Toast.LENGTH_SHORT).show();
        }
    }
}
