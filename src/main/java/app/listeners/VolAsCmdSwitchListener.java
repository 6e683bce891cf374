/*
 * Saves the switch state as "1" or "0" under the key "vol_as_cmd". Nothing else is applied when
 * the switch flips.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class VolAsCmdSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public VolAsCmdSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.prefs.saveConfig("vol_as_cmd", b ? "1" : "0");
    }
}
