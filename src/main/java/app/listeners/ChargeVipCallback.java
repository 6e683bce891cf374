/*
 * Receives the charge-VIP request outcome for the user list screen and posts a toast task through
 * runOnUiThread for both error and success, so the toast is built on the UI thread.
 */
package app.listeners;

import app.player.ReportApi;
import com.example.ffmpeg_test.UserListActivity;

public final class ChargeVipCallback implements ReportApi.ResponseCallback {
    public final UserListActivity activity;
    public ChargeVipCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        activity.runOnUiThread(new ChargeNetworkErrorTask(this, message));
    }

    @Override
    public void onSuccess(int code, final String message) {
        // Every success reply goes to ChargeVipResultTask, which separates a nonzero code itself.
        activity.runOnUiThread(new ChargeVipResultTask(this, code, message));
    }
}
