/*
 * Counts long presses in SettingActivity.sessionCount, a field shared with the activity, and uses
 * that count to reveal or hide two extra setting panels.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class SettingPanelToggleListener implements View.OnLongClickListener {
    public final SettingActivity activity;

    public SettingPanelToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // every third long click toggles the hidden setting panels
        this.activity.sessionCount++;
        // Resetting to 0 makes the cycle repeat, so presses 3, 6, 9 and so on toggle; each panel
        // flips from its own visibility, so panels that start in different states stay opposite.
        if (this.activity.sessionCount >= 3) {
            this.activity.sessionCount = 0;
            View viewByIdentifier = this.activity.findViewById(R.id.setting_panel_some_hide);
            viewByIdentifier.setVisibility(viewByIdentifier.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            View viewByIdentifier2 = this.activity.findViewById(R.id.setting_panel_some_hide2);
            viewByIdentifier2.setVisibility(viewByIdentifier2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }
}
