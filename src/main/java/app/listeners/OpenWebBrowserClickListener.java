/*
 * On click, opens the in-app browser activity from the about screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

public final class OpenWebBrowserClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public OpenWebBrowserClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, WebBrowser.class);
        // The integer 3 under the key IntentExtraUrlType is the only data handed to the browser.
        intent.putExtra("IntentExtraUrlType", 3);
        activity.startActivity(intent);
    }
}
