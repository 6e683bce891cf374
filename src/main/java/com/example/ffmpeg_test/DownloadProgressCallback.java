/*
 * Bridges download state events to one row's views. Each event builds a runnable and posts it with
 * runOnUiThread, so every view and record update happens on the UI thread. onFinish passes its
 * result as the total to SetMaxRunnable, onStart posts CompleteRunnable, and onProgress posts
 * ProgressRunnable with the percent.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.CircleBarView;

import app.player.ReportApi;

public final class DownloadProgressCallback implements ReportApi.StateListener {
    public final OnlineFileDetailActivity.DownloadThread thread;
    public final CircleBarView progressView;
    /**
     * Total written by SetMaxRunnable and read by the other two runnables; 0 until then.
     */
    public int max=0;
    public DownloadProgressCallback (OnlineFileDetailActivity.DownloadThread thread, CircleBarView progressView) {
        this.thread = thread;
        this.progressView = progressView;
    }

    @Override
    public void onProgress(int percent) {
        OnlineFileDetailActivity activity = thread.getActivity();
        activity.runOnUiThread(new ProgressRunnable(this, percent));
    }

    @Override
    public void onFinish(int result) {
        OnlineFileDetailActivity activity = thread.getActivity();
        Runnable runner = new SetMaxRunnable(this, result);
        activity.runOnUiThread(runner);
    }

    @Override
    public void onStart() {
        OnlineFileDetailActivity activity = thread.getActivity();
        Runnable runner = new CompleteRunnable(this);
        activity.runOnUiThread(runner);
    }
}
