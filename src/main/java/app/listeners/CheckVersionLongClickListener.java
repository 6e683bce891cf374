/*
 * Long-press listener that makes the AboutMeActivity it was built with fetch the remote version.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;

public final class CheckVersionLongClickListener implements View.OnLongClickListener {
    /**
     * The screen whose fetchRemoteVersion runs on every long press.
     */
    public final AboutMeActivity activity;

    public CheckVersionLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the remote version. Returns false, so the long press is not marked as consumed.
     */
    @Override
    public final boolean onLongClick(View view) {
        activity.fetchRemoteVersion();
        return false;
    }
}
