/*
 * Handles the reply to a request made from the about screen. A successful reply has its expireTime
 * saved under expire_time, and the redraw is then posted to the UI thread through
 * AboutMeRefreshRunnable. Errors are ignored and the reply code is not checked.
 */
package app.listeners;

import com.example.ffmpeg_test.AboutMeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.PlayDataManager;
import app.player.ReportApi;

public final class AboutMeLoginCallback implements ReportApi.ResponseCallback {
    public final AboutMeActivity activity;

    public AboutMeLoginCallback(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String resp) {
    }

    @Override
    public final void onSuccess(int code, String resp) {
        // Stays 0 when the body is not JSON or lacks a numeric expireTime, so a bad reply still
        // stores "0" and still triggers the refresh.
        long expire = 0;
        try {
            JSONObject jsInner = new JSONObject(resp);
            expire = jsInner.getLong("expireTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayDataManager.getInstance().setLastPlayValue("expire_time", "" + expire);
        activity.runOnUiThread(new AboutMeRefreshRunnable(this));
    }
}
