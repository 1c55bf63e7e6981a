/*
 * A FrameLayout base that holds an ad view's segments and fromId and builds from them the JSON
 * payload passed to the wall.
 */
package jp.co.renvevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.cyberagent.adtech.lib.ArrayUtil;

public class CARViewPropertySupport extends FrameLayout {
	
	protected String[] segments = null;
	protected String fromId = null;
	
	public CARViewPropertySupport(Context context) {
		this(context, null);
	}
	
	public CARViewPropertySupport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public String getData() {
		// Example: segments {"a","b"} with fromId "x" give
		// {"trigger":true,"segment":["a","b"],"fromId":"x"}. A null fromId appears as the text
		// null inside the quotes.
		return String.format("{\"trigger\":true,\"segment\":[\"%s\"],\"fromId\":\"%s\"}", ArrayUtil.join("\",\"", getSegments()), this.getFromId());
	}
	
	public String[] getSegments() {
		return segments;
	}
	
	public String getFromId() {
		return fromId;
	}
	
	public boolean setSegments(String[] segments) {
		this.segments = segments;
		return true;
	}
	
	public boolean setFromId(String id) {
		this.fromId = id;
		return true;
	}
	
}
