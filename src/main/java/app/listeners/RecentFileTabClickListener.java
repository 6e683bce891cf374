/*
 * Click handler for a recent-file tab's custom view that selects its tab in the activity's
 * TabLayout; selectTab then notifies any tab-selected listeners, which restyle the tabs.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class RecentFileTabClickListener implements View.OnClickListener {
    public final RecentFileActivity activity;
    public final TabLayout.Tab tab;

    @Override
    public final void onClick(View v) {
        this.activity.tabLayout.selectTab(this.tab, true);
    }

    public RecentFileTabClickListener(RecentFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }
}
