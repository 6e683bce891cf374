/*
 * Closes the browser activity it was built with when the bound view is clicked, removing that
 * activity from its task.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class CloseBrowserClickListener implements View.OnClickListener {
    public final WebBrowser browser;

    public CloseBrowserClickListener(WebBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View view) {
        browser.finish();
    }
}
