package app.listeners;

import android.widget.TextView;

import com.example.ffmpeg_test.DownloadActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectedListener implements TabLayout.d_2 {
    public final DownloadActivity activity;

    public TabSelectedListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    /**
     * Restyles the tabs and loads the chosen category. A position at or beyond categories.size()
     * does nothing.
     */
    @Override
    public final void c(TabLayout.g_2 tab) {
        int i = 0;
        int totalCnt = activity.categories.size();
        int tabPos = tab.d;
        if (tabPos < totalCnt) {
            while (true) {
                if (i < totalCnt) {
                    TabLayout.g_2 _tab = activity.categoryTabs.h(i);
                    // A null from h ends the loop, leaving the later tabs unstyled.
                    if (_tab == null) {
                        break;
                    }
                    // Tabs whose e is null are skipped. A non-null e must be a TextView for the
                    // casts.
                    if (_tab.e != null) {
                        if (i == tabPos) {
                            _tab.e.setBackgroundResource(R.drawable.lab_select);
                            ((TextView) _tab.e).setTextColor(activity.getColor(R.color.Yellow50));
                        } else {
                            _tab.e.setBackgroundResource(R.drawable.lab_no_select);
                            ((TextView) _tab.e).setTextColor(activity.getColor(R.color.Grey600));
                        }
                    }
                    i++;
                } else {
                    break;
                }
            }
            // Category index and tab position must line up one to one.
            activity.loadCategory(activity.categories.get(tabPos));
        }
    }
}
