/*
 * Receives the account expiry time in epoch seconds, stores any non-negative value under
 * "expire_time", and sets the activity's expireFlag whenever the time is zero, negative or already
 * past.
 */
package app.listeners;

import app.player.ReportApi;

import com.example.ffmpeg_test.MainActivity;

public final class ExpireTimeCallback implements ReportApi.ExpireListener {
    public final MainActivity activity;

    @Override
    public final void onExpireTime(long expireTimeSeconds) {
        if (expireTimeSeconds >= 0) {
            this.activity.prefs.setLastPlayValue("expire_time", Long.valueOf(expireTimeSeconds).toString());
            // Seconds are scaled to milliseconds to compare with the clock: an expiry of now plus
            // 60 s clears expireFlag, while 0 is stored but still counts as expired.
            if (expireTimeSeconds != 0 && expireTimeSeconds * 1000 >= System.currentTimeMillis()) {
                this.activity.expireFlag = false;
                return;
            }
        }
        this.activity.expireFlag = true;
    }

    public ExpireTimeCallback(MainActivity activity) {
        this.activity = activity;
    }
}
