/*
 * Opens the login screen when tapped from the about screen, unless the activity's loggedIn flag is
 * already set, in which case the tap does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.LoginActivity;

public final class AboutMeLoginClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public AboutMeLoginClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.loggedIn)
            return;
        Intent intent = new Intent();
        intent.setClass(this.activity, LoginActivity.class);
        activity.startActivity(intent);
    }

}
