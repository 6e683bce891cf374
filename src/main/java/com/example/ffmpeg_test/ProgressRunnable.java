/*
 * Applies a progress event to the row on the UI thread, but only at sampled moments: the bar and
 * the stored download record change only when the current millisecond count ends in 0 and falls in
 * a second divisible by 3. The record stores the raw progress against callback.max.
 */
package com.example.ffmpeg_test;

import app.player.PlayDataManager;

public final class ProgressRunnable implements Runnable {
    public final DownloadProgressCallback callback;
    public final int progress;
    public ProgressRunnable(DownloadProgressCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }
    @Override
    public void run() {
        if (callback.thread.itemView == null)
            return;

        //update progress
        long curTime = System.currentTimeMillis();
        long x = 10;
        long cSec = curTime / 1000;
        // E.g. at 6000 ms, 6000 % 10 == 0 and second 6 % 3 == 0, so the row updates; 7000 ms falls
        // in second 7 and is skipped.
        if ((curTime%x) == 0 && (cSec%3) == 0) {
            //just show progress based on progress info
            callback.progressView.setProgress(progress);
            //update progress info
            PlayDataManager uri = PlayDataManager.getInstance();
            uri.updateDownload(callback.thread.savePath, callback.thread.getActivity().title, callback.max, progress);
        }
    }
}
