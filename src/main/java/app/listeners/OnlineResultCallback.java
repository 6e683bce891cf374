/*
 * Receives ReportApi responses for the online file detail screen and moves each one onto the UI
 * thread with runOnUiThread. Errors go through ErrorMessageRunnable, and successes go through
 * ParseResultRunnable along with their code and body.
 */
package app.listeners;

import app.player.ReportApi;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

public final class OnlineResultCallback implements ReportApi.ResponseCallback {
    public final OnlineFileDetailActivity activity;

    public OnlineResultCallback(OnlineFileDetailActivity onlineFileDetailActivity) {
        this.activity = onlineFileDetailActivity;
    }

    @Override
    public final void onError(int code, String message) {
        activity.runOnUiThread(new ErrorMessageRunnable(this));
    }

    @Override
    public final void onSuccess(int code, String message) {
        activity.runOnUiThread(new ParseResultRunnable(this, code, message));
    }
}
