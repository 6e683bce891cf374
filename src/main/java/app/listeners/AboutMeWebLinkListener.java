/*
 * Opens the in-app WebBrowser activity from the about screen with IntentExtraUrlType set to 1.
 * AboutMeWebSupportListener does the same with 2, so that extra is the only thing that tells the
 * two taps apart.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

public final class AboutMeWebLinkListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public AboutMeWebLinkListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 1);
        activity.startActivity(intent);
    }

}
