/*
 * On click, shows the user's id in a long toast after the prefix "UID: ". The id is read from the
 * activity at click time.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

public final class ShowUidClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public ShowUidClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(activity.activity, "UID: " + activity.userId, Toast.LENGTH_LONG).show();
    }
}
