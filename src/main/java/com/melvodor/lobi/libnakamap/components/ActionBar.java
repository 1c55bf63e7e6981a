/*
 * Lays out a horizontal title bar whose first child is a content view and whose later children are
 * icon buttons. The constructor installs a BackableContent, which callers reach through getContent
 * and cast to set the title and back action. setContent swaps only that first slot, so buttons
 * already added stay in place behind it.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.sdk.R;

/**
 * The screens' title bar: its content (a back button with the title, unless setContent gave
 * another) and then its buttons.
 */
public class ActionBar extends LinearLayout {

    private View mContent;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Until setContent is called again, getContent returns this BackableContent.
        setContent(new BackableContent(context));
    }

    public View getContent() {
        return mContent;
    }

    public void setContent(View content) {
        // Removing the old view first keeps exactly one content view on the bar.
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        // Index 0 keeps the content ahead of any buttons. Zero width with weight 1 lets it take
        // all the space the buttons leave.
        addView(content, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
    }

    public void addActionBarButton(Button button) {
        // Appended after the content and any earlier buttons, at the button's own size.
        addView(button);
    }

    /**
     * A back button and the title.
     */
    public static class BackableContent extends LinearLayout {

        private final android.widget.Button mBackButton;
        private final TextView mText;

        public BackableContent(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            mBackButton = new android.widget.Button(context);
            mBackButton.setText(R.string.lobi_back);
            addView(mBackButton);
            mText = new TextView(context);
            addView(mText);
        }

        public void setOnBackButtonClickListener(View.OnClickListener listener) {
            // Without a listener here, a tap on the back button does nothing.
            mBackButton.setOnClickListener(listener);
        }

        public void setText(String text) {
            mText.setText(text);
        }

        public void setText(int resId) {
            mText.setText(resId);
        }
    }

    /**
     * An icon button on the bar.
     */
    public static class Button extends ImageView {

        public Button(Context context) {
            super(context);
        }

        public void setIconImage(int resId) {
            setImageResource(resId);
        }
    }
}
