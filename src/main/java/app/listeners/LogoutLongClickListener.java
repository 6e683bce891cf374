/*
 * Long-press listener that passes the activity it was built with to the static
 * AboutMeActivity.logout.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;

public final class LogoutLongClickListener implements View.OnLongClickListener {
    /**
     * Passed to logout as its argument rather than used as the call target.
     */
    public final AboutMeActivity activity;

    public LogoutLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        AboutMeActivity.logout(this.activity);
        // Logs out on long press. Returning false leaves the long press unconsumed.
        return false;
    }
}
