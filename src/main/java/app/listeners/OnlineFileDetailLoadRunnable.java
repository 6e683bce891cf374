/*
 * Runs OnlineFileDetailActivity.refreshDetail with 0 for the given activity, so the refresh can be
 * posted as a task instead of called inline.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

public final class OnlineFileDetailLoadRunnable implements Runnable {
    public final OnlineFileDetailActivity activity;

    public OnlineFileDetailLoadRunnable(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        OnlineFileDetailActivity.refreshDetail(activity, 0);
    }

}
