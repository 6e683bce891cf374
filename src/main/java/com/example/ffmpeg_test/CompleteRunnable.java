/*
 * Finishes a download row on the UI thread. It records the download as complete in
 * PlayDataManager, fills and hides the circular bar, then lets the activity swap in the play
 * button and index the file. Rows built without an item view are skipped.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.player.PlayDataManager;

public final class CompleteRunnable implements Runnable {
    public final DownloadProgressCallback callback;
    public CompleteRunnable(DownloadProgressCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        if (callback.thread.itemView == null)
            return;
        //update progress info
        PlayDataManager uri = PlayDataManager.getInstance();
        // Both progress and size take callback.max, the total SetMaxRunnable stored; it is still 0
        // if that runnable never ran.
        uri.updateDownload(callback.thread.savePath, callback.thread.getActivity().title, callback.max, callback.max);
        //update progress
        callback.progressView.setProgress(callback.max);
        callback.progressView.setVisibility(View.GONE);//hide progress
        //replace with play icon
        callback.thread.getActivity().handleDownloadedFile(callback.thread.savePath, callback.thread.itemView);
    }
}
