/*
 * Persists the keep-screen-on setting and applies it to the settings window as soon as the switch
 * flips.
 */
package app.listeners;

import android.view.WindowManager;
import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class ScreenOnSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public ScreenOnSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Saves "1"/"0". Turning it on also keeps the screen awake; turning it off lets it sleep again.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.prefs.saveConfig("screen_on", b ? "1" : "0");
        if (b) {
            // The flag belongs to this activity's window, so it keeps the screen awake only while
            // this window is visible.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
