/*
 * Stores "1" under last_net_url_type in the settings prefs and updates the label to show the
 * choice. LocalNetSelectListener writes "0" to the same key, so whichever is tapped last wins.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class ExternalNetSelectListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public final TextView netTypeView;

    public ExternalNetSelectListener(SettingActivity activity, TextView tv) {
        this.settingActivity = activity;
        this.netTypeView = tv;
    }

    @Override
    public final void onClick(View view) {
        this.settingActivity.prefs.saveConfig("last_net_url_type", "1");
        this.netTypeView.setText("已选外网");
    }
}
