/*
 * Wraps a UIEditText sized to the full width. Callers get the field through getEditText to read
 * its text or follow changes.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A search field.
 */
public class SearchBox extends FrameLayout {

    private final UIEditText mEditText;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new UIEditText(context, null);
        addView(mEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public UIEditText getEditText() {
        return mEditText;
    }
}
