/*
 * Receives the online file list reply and moves all handling to the UI thread: OnlineFileParseTask
 * handles replies that carry a code and body, and OnlineFileErrorRunnable handles errors, so the
 * activity's groups and uiHandler are updated from that thread.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;

import app.player.ReportApi;

public final class OnlineFileResponseCallback implements ReportApi.ResponseCallback {
    public final OnlineFileActivity activity;

    public OnlineFileResponseCallback(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final int code, final String resp) {
        activity.runOnUiThread(new OnlineFileParseTask(this, code, resp));
    }

    @Override
    public final void onError(int code, String resp) {
        activity.runOnUiThread(new OnlineFileErrorRunnable(this));
    }
}
