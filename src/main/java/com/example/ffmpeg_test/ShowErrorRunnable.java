/*
 * Shows a short toast with the download error text after the "下载出错:" prefix, using the owner
 * activity's instance as context; nothing is shown when the owner's detail row has no view.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.Toast;

//下载遇到的问题
public final class ShowErrorRunnable implements Runnable {
    public final OnlineDownloadCallback owner;
    public final String message;

    public ShowErrorRunnable(OnlineDownloadCallback o, String msg) {
        owner = o;
        message = msg;
    }

    @Override
    public void run() {
        View downView;
        if ((downView = owner.detail.itemView) != null) {
            Toast.makeText(owner.activity.instance, "下载出错:" + message, Toast.LENGTH_SHORT).show();
        }
    }
}
