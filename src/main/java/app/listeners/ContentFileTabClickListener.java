/*
 * Click handler for a tab's custom view that selects its tab in the activity's TabLayout;
 * selectTab then notifies any tab-selected listeners, which restyle the tabs.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.ContentFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class ContentFileTabClickListener implements View.OnClickListener {
    public final ContentFileActivity activity;
    public final TabLayout.Tab tab;

    @Override
    public final void onClick(View view) {
        this.activity.tabLayout.selectTab(this.tab, true);
    }

    public ContentFileTabClickListener(ContentFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }
}
