package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Tab-selection listener. Only c() does work: it restyles every tab header and then shows the
 * chosen group. a() and b() are left empty.
 */
public final class OnlineFileTabListener implements TabLayout.OnTabSelectedListener {
    public final OnlineFileActivity activity;

    public OnlineFileTabListener(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab selectedTab) {
        // The loop is bounded by the group count, not the tab count. It stops at the first index
        // where getTabAt(i) returns null, so later tabs keep their old style.
        for (int i = 0; i < activity.groups.size(); i++) {
            TabLayout.Tab tab = activity.tabLayout.getTabAt(i);
            if (tab == null) {
                break;
            }
            View view = tab.getCustomView();
            // A tab with no custom view has nothing to restyle and is skipped.
            if (view != null) {
                if (selectedTab.getPosition() == i) {
                    view.setBackgroundResource(R.drawable.lab_select);
                    TextView textView = (TextView) view.findViewById(R.id.online_text_desc);
                    if (textView != null) {
                        textView.setTextColor(activity.getColor(R.color.Yellow50));
                    }
                } else {
                    view.setBackground(null);
                    TextView textView2 = (TextView) view.findViewById(R.id.online_text_desc);
                    if (textView2 != null) {
                        textView2.setTextColor(activity.getColor(R.color.Grey400));
                    }
                }
            }
        }
        // Called after the restyling, with the same d value that picked the highlighted tab.
        activity.showGroup(selectedTab.getPosition());
    }
}
