/*
 * Opens the in-app WebBrowser activity from the about screen with IntentExtraUrlType set to 2.
 * AboutMeWebLinkListener sends 1 to the same activity, so that number is what separates the two
 * requests.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

public final class AboutMeWebSupportListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public AboutMeWebSupportListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 2);
        activity.startActivity(intent);
    }

}
