package app.listeners;

import android.webkit.WebViewClient;

/**
 * Setting any WebViewClient keeps link navigation inside the WebView.
 */
public final class BlankWebViewClient extends WebViewClient {
}
