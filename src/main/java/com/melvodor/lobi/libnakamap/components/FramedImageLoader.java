/*
 * Fills a frame with an ImageLoaderView and passes both load calls straight to it.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An ImageLoaderView in a frame.
 */
public class FramedImageLoader extends FrameLayout {

    private final ImageLoaderView mImage;

    public FramedImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code with no attributes and sized to fill the frame.
        mImage = new ImageLoaderView(context, null);
        addView(mImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void loadImage(String url) {
        mImage.loadImage(url);
    }

    public void loadImage(String url, int size) {
        mImage.loadImage(url, size);
    }
}
