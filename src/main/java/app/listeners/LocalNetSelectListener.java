/*
 * Stores "0" under last_net_url_type in the settings prefs and updates the label to show the
 * choice. ExternalNetSelectListener writes "1" to the same key, so whichever is tapped last wins.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class LocalNetSelectListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public final TextView netTypeView;

    public LocalNetSelectListener(SettingActivity activity, TextView tv) {
        this.settingActivity = activity;
        this.netTypeView = tv;
    }

    @Override
    public final void onClick(View view) {
        this.settingActivity.prefs.saveConfig("last_net_url_type", "0");
        this.netTypeView.setText("已选内网");
    }
}
