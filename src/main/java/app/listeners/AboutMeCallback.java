/*
 * Handles ReportApi replies for the about-me screen and shows failures as toasts on the UI thread;
 * a network error always shows, a reply only when its code is nonzero.
 */
package app.listeners;

import app.player.ReportApi;
import com.example.ffmpeg_test.AboutMeActivity;

public final class AboutMeCallback implements ReportApi.ResponseCallback {
    public final AboutMeActivity activity;
    public AboutMeCallback(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        activity.runOnUiThread(new ShowNetworkErrorTask(this, message));
    }

    @Override
    public void onSuccess(int code, String message) {
        // Code 0 counts as success and shows nothing.
        if (code != 0) {
            activity.runOnUiThread(new ShowDataErrorTask(this, message));
        }
    }

}
