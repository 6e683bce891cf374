/*
 * Click handler that closes the recent-file screen by finishing its activity; the clicked view is
 * ignored.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;

public final class FinishRecentFileClickListener implements View.OnClickListener {
    public final RecentFileActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public FinishRecentFileClickListener(RecentFileActivity activity) {
        this.activity = activity;
    }
}
