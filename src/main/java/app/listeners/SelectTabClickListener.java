/*
 * Clicking the bound view selects a fixed tab in the online file screen's tab layout.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class SelectTabClickListener implements View.OnClickListener {

    public final OnlineFileActivity activity;
    public final TabLayout.Tab tab;

    public SelectTabClickListener(OnlineFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        // true also moves the selection indicator, and selecting notifies the layout's
        // tab-selected listeners.
        activity.tabLayout.selectTab(tab, true);
    }
}
