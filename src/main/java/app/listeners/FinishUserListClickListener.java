/*
 * Click handler that closes the user-list screen by finishing its activity; the clicked view is
 * ignored.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.UserListActivity;

public final class FinishUserListClickListener implements View.OnClickListener {
    public final UserListActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public FinishUserListClickListener(UserListActivity activity) {
        this.activity = activity;
    }
}
