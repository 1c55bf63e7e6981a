/*
 * A WebView that loads an ad page for a set of segments. execute configures JavaScript, DOM
 * storage and both clients, then loads a URL built from the media id and the segments.
 */
package jp.co.renvevia.trigger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import jp.co.NorlaRa.CARController;
import jp.co.cyberagent.adtech.lib.ArrayUtil;

/**
 * ページのロード処理を担うクラスです。
 */
public class CARWebView extends WebView {
	
	public CARWebView(Context context) {
		this(context, null);
	}
	
	public CARWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 広告コードをロードして表示する
	 */
    @SuppressLint("SetJavaScriptEnabled")
    public void execute(String[] segments) {
        // Hidden until WebViewClientEX shows it once the page has loaded.
        this.setVisibility(View.GONE);
        // Installed before loadUrl so that this client receives the events of the first page load.
        this.setWebViewClient(new WebViewClientEX());
        this.setWebChromeClient(new WebChromeClient());
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setSaveFormData(true);
        this.getSettings().setSupportZoom(true);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.getSettings().setDomStorageEnabled(true);
        this.loadUrl(this.getTriggerUrl(segments));
    }
    
    protected String getTriggerUrl(String[] segments) {
    	// The segments are joined by ArrayUtil with "/" between them and placed after the media
    	// id, the fixed zero segment and "0/1". For example, media id 5 with segments {"a","b"}
    	// ends in /5/00000000/0/1/a/b/.
    	return String.format("https://rpf.ads.example/search_ad/%s/%s/0/1/%s/", CARController.getMediaId(), "00000000", ArrayUtil.join("/", segments));
    }
	
}
