/*
 * Applies a requested width and height, which WindowEX converts to pixels, to the view's layout
 * params. This happens whenever the view's size changes or a size setter is called once layout
 * params exist.
 */
package jp.co.renvevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import jp.co.cyberagent.adtech.lib.WindowEX;

public abstract class CARViewSizeSupport extends CARViewPropertySupport {

	/**
	 * FILL_PARENT is negative, so by default setSize leaves the layout params' dimensions
	 * untouched.
	 */
	protected int width = LayoutParams.FILL_PARENT;
	protected int height = LayoutParams.FILL_PARENT;
	
	public CARViewSizeSupport(Context context) {
		this(context, null);
	}
	
	public CARViewSizeSupport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.setSize();
	}
	
	protected boolean setSize() {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if (params != null) {
			// Only positive values are converted; zero or negative values keep whatever dimension
			// the params already hold.
			if (this.width > 0) {
				params.width = (int) WindowEX.getPX(this.getContext(), this.width);
			}
			if (this.height > 0) {
				params.height = (int) WindowEX.getPX(this.getContext(), this.height);
			}
			this.requestLayout();
		}
		return true;
	}
	
	public boolean setWidth(int width) {
		this.width = width;
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// Before the view has layout params, the value is only stored; it is applied later by
		// onSizeChanged.
		return params == null ? true : this.setSize();
	}
	
	public boolean setHeight(int height) {
		this.height = height;
		ViewGroup.LayoutParams params = this.getLayoutParams();
		return params == null ? true : this.setSize();
	}
	
}
