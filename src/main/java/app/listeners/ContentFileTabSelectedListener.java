/*
 * Restyles the custom views of the content-file tabs whenever one is selected. The chosen tab's
 * label turns Yellow50 and its icon fully opaque, while every other tab's label turns Grey400 and
 * its icon half transparent. Unselect and reselect events are ignored.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.ContentFileActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

public final class ContentFileTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ContentFileActivity activity;

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Determine which tab is selected and update visual styling.
        int selectedIndex = tab.getPosition();
        // Only positions 0 to 3 are visited, and the loop stops at the first missing tab. Example:
        // selecting position 1 of four tabs highlights tab 1 and dims tabs 0, 2 and 3.
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab currentTab = this.activity.tabLayout.getTabAt(i);
            if (currentTab == null) {
                break;
            }
            View customView = currentTab.getCustomView();
            // A tab without a custom view keeps its styling; a missing label or icon is skipped
            // without affecting the other.
            if (customView != null) {
                TextView label = customView.findViewById(R.id.text_desc);
                if (selectedIndex == i) {
                    if (label != null) {
                        label.setTextColor(this.activity.getColor(R.color.Yellow50));
                    }
                    ImageView icon = customView.findViewById(R.id.pic_desc);
                    if (icon == null) {
                        // Skipping the alpha step here still leaves the label recolored above.
                        continue;
                    }
                    icon.setAlpha(1.0f);
                } else {
                    if (label != null) {
                        label.setTextColor(this.activity.getColor(R.color.Grey400));
                    }
                    ImageView icon = customView.findViewById(R.id.pic_desc);
                    if (icon == null) {
                        continue;
                    }
                    icon.setAlpha(0.5f);
                }
            }
        }
    }

    public ContentFileTabSelectedListener(ContentFileActivity activity) {
        this.activity = activity;
    }
}
