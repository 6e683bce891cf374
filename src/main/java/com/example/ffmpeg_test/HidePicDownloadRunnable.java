/*
 * Hides the picture-download control inside the owning callback's detail row, and does nothing
 * when that row's view is null.
 */
package com.example.ffmpeg_test;

import android.view.View;

//把图片下载的控件隐藏掉
public final class HidePicDownloadRunnable implements Runnable{
    public final OnlineDownloadCallback owner;

    public HidePicDownloadRunnable(OnlineDownloadCallback o){
        owner=o;
    }

    @Override
    public void run() {
        View downView;
        if ((downView=owner.detail.itemView) != null) {
            downView.findViewById(R.id.pic_download).setVisibility(View.GONE);
        }
    }
}
