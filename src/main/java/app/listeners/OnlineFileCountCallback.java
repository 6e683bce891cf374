/*
 * On a zero reply code, parses the body as an integer and stores it in the activity's currentTab.
 * Errors, non-zero codes and bodies that are not whole numbers leave currentTab unchanged.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;

import app.player.ReportApi;

public final class OnlineFileCountCallback implements ReportApi.ResponseCallback {
    public final OnlineFileActivity activity;

    public OnlineFileCountCallback(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String resp) {
    }

    @Override
    public final void onSuccess(int code, String resp) {
        if (code == 0) {
            try {
                // Example: a body of "3" sets currentTab to 3; " 3" or "3.0" throw
                // NumberFormatException, which is only logged.
                int tab = Integer.parseInt(resp);
                this.activity.currentTab = tab;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
