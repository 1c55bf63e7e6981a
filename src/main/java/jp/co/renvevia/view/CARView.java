/*
 * Adds a CARWebView child that shows the view's segments. A finger lift inside the view's bounds
 * becomes a tap that opens the wall. The touch listener always returns true, so the web view does
 * no touch handling of its own.
 */
package jp.co.renvevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.co.renvevia.trigger.CARWebView;

public class CARView extends CARViewClickSupport {

	public CARView(Context context) {
		this(context, null);
	}
	
	public CARView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void execute() {
		CARWebView webView = new CARWebView(this.getContext());
		this.addView(webView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		webView.execute(getSegments());
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getX() >= 0.0f && event.getX() <= CARView.this.getWidth()
						&& event.getY() >= 0.0f && event.getY() <= CARView.this.getHeight()) {
					CARView.this.onTap(v);
				}
				return true;
			}
		});
	}
	
}
