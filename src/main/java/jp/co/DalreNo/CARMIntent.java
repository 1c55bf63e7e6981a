/*
 * Builds the reward wall screen in code. A vertical layout holds an optional navigation bar above
 * a frame, where a loading text sits over the wall web view. Settings come from the intent extras
 * through getSettings, and the page address from getWallUrl. The running instance is kept in a
 * static field, so CARMIntentInterface.proceedUserPointAction can reach its web view. The page
 * calls back into Java through a CARMIntentInterface object.
 */
package jp.co.DalreNo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.cyberagent.adtech.lib.Logger;

/**
 * The reward wall: an optional navigation bar over the wall page, with the loading message shown
 * until the page has loaded.
 */
public class CARMIntent extends CARMIntentCloseSupport {

	/**
	 * Set in onCreate, and cleared in onDestroy only if it still points to this activity, so an
	 * older wall being destroyed does not clear a newer one.
	 */
	public static CARMIntent instance = null;

	protected WebView webView;
	protected TextView loadingView;
	protected Button backButton;
	protected TextView titleView;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the page loads, so a bridge call made from the page can already find this
		// wall.
		instance = this;
		Bundle settings = getSettings();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The bar is added only when show_navi is true; the setting defaults to false.
		if (settings.getBoolean("show_navi", false)) {
			root.addView(createNavigationBar(settings), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		FrameLayout content = new FrameLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Exposes the bridge to page scripts under the name CARMIntentInterface; only its
		// @JavascriptInterface methods can be called.
		webView.addJavascriptInterface(new CARMIntentInterface(), "CARMIntentInterface");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished runs on the main thread, so the view can be changed directly
				// here.
				loadingView.setVisibility(View.GONE);
			}
		});
		content.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// loadingView is assigned before loadUrl, so it exists by the time onPageFinished runs.
		loadingView = new TextView(this);
		loadingView.setText(settings.getString("loading_msg"));
		loadingView.setGravity(Gravity.CENTER);
		// Added after the web view, so it is drawn on top until it is hidden.
		content.addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 lets the content take all the space left under the bar.
		root.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		setContentView(root);

		String url = getWallUrl();
		Logger.trace(this, "onCreate", "loading '%s'.", url);
		// Loading starts only after the layout is in place.
		webView.loadUrl(url);
	}

	protected View createNavigationBar(Bundle settings) {
		LinearLayout bar = new LinearLayout(this);
		// By default the bar is dark gray and left-aligned; any gravity setting is combined with
		// vertical centring.
		bar.setBackgroundColor(settings.getInt("bk_color", Color.DKGRAY));
		bar.setGravity(settings.getInt("button_gravity", Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		String buttonString = settings.getString("button_string");
		// The back button is created only when button_string is given; otherwise backButton stays
		// null.
		if (buttonString != null) {
			backButton = new Button(this);
			backButton.setText(buttonString);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			bar.addView(backButton);
		}
		titleView = new TextView(this);
		// A missing title leaves the text view empty.
		titleView.setText(settings.getString("title"));
		titleView.setTextColor(Color.WHITE);
		bar.addView(titleView);
		return bar;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
