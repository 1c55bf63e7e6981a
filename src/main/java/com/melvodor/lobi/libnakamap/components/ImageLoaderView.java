/*
 * Shows an image loaded from a URL. loadImage clears the view, decodes the image on CoreAPI's
 * executor and posts the result back to the UI thread. mUrl records the most recent request, so a
 * result for an older URL is dropped. If the load throws, the failure is only logged and the view
 * stays cleared.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * An image loaded from a URL off the UI thread; a failed load leaves the view empty.
 */
public class ImageLoaderView extends ImageView {

    /**
     * Written by each loadImage call and read in the posted step, which compares the two to tell
     * stale results from current ones.
     */
    private String mUrl;

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        loadImage(url, 0);
    }

    /**
     * size, when above 0, is the square size the image is scaled to.
     */
    public void loadImage(final String url, final int size) {
        mUrl = url;
        // The old image goes away right away, so a reused view never shows the previous URL's
        // picture while it waits.
        setImageDrawable(null);
        if (url == null) {
            return;
        }
        CoreAPI.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // For example, size 96 makes a 96 by 96 bitmap whatever the source's
                    // proportions; with size 0 the decoded bitmap is used as it is.
                    final Bitmap image = (size > 0 && bitmap != null) ? Bitmap.createScaledBitmap(bitmap, size, size, true) : bitmap;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Loads can finish out of order, so only the answer to the latest
                            // request is shown.
                            if (url.equals(mUrl)) {
                                setImageBitmap(image);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("ImageLoaderView", "load failed: " + url + " " + e);
                }
            }
        });
    }
}
