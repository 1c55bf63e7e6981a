/*
 * Sets the WebView visible on every finished load, later navigations included, after the base
 * WebViewClient has handled the event.
 */
package jp.co.renvevia.trigger;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the trigger view, hidden while its page loads, once the page has loaded.
 */
public class WebViewClientEX extends WebViewClient {
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.setVisibility(View.VISIBLE);
	}
}
