/*
 * When a tab is selected, restyles the download screen's category tabs and loads that category.
 * Tab positions are used as indexes into activity.categories, so the tabs and the category list
 * must stay in the same order.
 */
package app.listeners;

import android.widget.TextView;

import com.example.ffmpeg_test.DownloadActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final DownloadActivity activity;

    public TabSelectedListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int i = 0;
        int totalCnt = activity.categories.size();
        int tabPos = tab.getPosition();
        // A selected tab past the end of the category list is ignored: nothing is restyled and
        // nothing loads.
        if (tabPos < totalCnt) {
            while (true) {
                if (i < totalCnt) {
                    TabLayout.Tab _tab = activity.categoryTabs.getTabAt(i);
                    // Stops at the first missing tab, leaving any later tabs with their old style.
                    if (_tab == null) {
                        break;
                    }
                    // Tabs without a custom view are skipped but still counted. Custom views must
                    // be TextViews, or the casts below throw.
                    if (_tab.getCustomView() != null) {
                        if (i == tabPos) {
                            _tab.getCustomView().setBackgroundResource(R.drawable.lab_select);
                            ((TextView) _tab.getCustomView()).setTextColor(activity.getColor(R.color.Yellow50));
                        } else {
                            _tab.getCustomView().setBackgroundResource(R.drawable.lab_no_select);
                            ((TextView) _tab.getCustomView()).setTextColor(activity.getColor(R.color.Grey600));
                        }
                    }
                    i++;
                } else {
                    break;
                }
            }
            activity.loadCategory(activity.categories.get(tabPos));
        }
    }
}
