/*
 * Stores the notification switch state, then immediately shows or cancels the player notification
 * to match.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

import app.player.PlayerNotification;

public final class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public NotifySwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Written through setLastPlayValue under "last_notify_switch", not through saveConfig as
        // the other settings switches do.
        activity.prefs.setLastPlayValue("last_notify_switch", b ? "1" : "0");
        // The singleton getter receives the application context rather than the activity.
        final PlayerNotification notification = PlayerNotification.getInstance(activity.getApplicationContext());
        if (b) {
            notification.show();
        } else {
            notification.cancel();
        }
    }
}
