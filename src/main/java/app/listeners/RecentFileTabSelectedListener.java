/*
 * Restyles the custom views of the recent-file tabs whenever one is selected. The selected tab
 * gets a Yellow50 label and an opaque icon, and every other tab a Grey400 label and an icon at
 * half alpha. Unselect and reselect events are ignored.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class RecentFileTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final RecentFileActivity activity;

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int selectedIndex = tab.getPosition();
        // Only positions 0 to 2 are visited, stopping at the first missing tab. Example: selecting
        // position 0 of three tabs highlights tab 0 and dims tabs 1 and 2.
        for (int index = 0; index < 3; index++) {
            TabLayout.Tab currentTab = activity.tabLayout.getTabAt(index);
            if (currentTab == null) {
                break;
            }
            View customView = currentTab.getCustomView();
            // Tabs without a custom view keep their styling; a missing label or icon is skipped
            // without affecting the other.
            if (customView != null) {
                TextView textView = (TextView) customView.findViewById(R.id.text_desc);
                if (selectedIndex == index) {
                    if (textView != null) {
                        textView.setTextColor(activity.getColor(R.color.Yellow50));
                    }
                    ImageView imageView = (ImageView) customView.findViewById(R.id.pic_desc);
                    // Skipping the alpha step here still leaves the label recolored above.
                    if (imageView == null) {
                        continue;
                    }
                    imageView.setAlpha(1.0f);
                } else {
                    if (textView != null) {
                        textView.setTextColor(activity.getColor(R.color.Grey400));
                    }
                    ImageView imageView2 = (ImageView) customView.findViewById(R.id.pic_desc);
                    if (imageView2 == null) {
                        continue;
                    }
                    imageView2.setAlpha(0.5f);
                }
            }
        }
    }

    public RecentFileTabSelectedListener(RecentFileActivity activity) {
        this.activity = activity;
    }
}
