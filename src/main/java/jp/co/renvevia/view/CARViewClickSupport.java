/*
 * On tap, passes this view's fromId and JSON data to CARWall and then launches the wall with this
 * view's context.
 */
package jp.co.renvevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.co.renvevia.wall.CARWall;
import jp.co.cyberagent.adtech.lib.Logger;

public abstract class CARViewClickSupport extends CARViewSizeSupport {

	public CARViewClickSupport(Context context) {
		this(context, null);
	}
	
	public CARViewClickSupport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onTap(View view) {
		Logger.trace(this, "onClick", "CARWebView is clicked.");
		CARWall.setFromId(this.getFromId());
		CARWall.setData(this.getData());
		
		CARWall.execute(this.getContext());
	}
	
}
