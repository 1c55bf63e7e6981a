/*
 * Decides which links in ad web views the app handles itself instead of loading them. The banner
 * page's own links resize or hide its AdComponent, and store links open in another activity. It
 * also reads the current user's token from AccountDatastore.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.melvodor.lobi.libnakamap.components.AdComponent;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;

/**
 * Handles the links of ad pages.
 */
public class AdUtil {

    /** The scheme of the banner page's own links: lobiad://resize?width=&height=&type= and lobiad://hide. */
    private static final String BANNER_SCHEME = "lobiad";

    /**
     * Takes the banner page's own links: resize (width and height in dp, and the banner's type)
     * and hide. Returns false for any other link.
     */
    public static boolean shouldOverrideUrlLoadingByAdBanner(String url, AdComponent component) {
        Uri uri = Uri.parse(url);
        // A link with any other scheme is left for the web view to load.
        if (!BANNER_SCHEME.equals(uri.getScheme())) {
            return false;
        }
        if ("resize".equals(uri.getHost())) {
            // The page gives sizes in dp, and density converts them to pixels: width 320 at
            // density 2.0 becomes 640 px, cast down to an int.
            float density = component.getResources().getDisplayMetrics().density;
            component.setType(uri.getQueryParameter("type"));
            // The page must send integer width and height; Integer.parseInt throws on a missing or
            // non-numeric value.
            component.resizeWebView((int) (Integer.parseInt(uri.getQueryParameter("width")) * density),
                    (int) (Integer.parseInt(uri.getQueryParameter("height")) * density));
        } else if ("hide".equals(uri.getHost())) {
            component.startHidingWebView();
        }
        // Every lobiad link counts as handled, including one with an unknown host, which changes
        // nothing.
        return true;
    }

    /**
     * Opens store links in the store app, from activity or else from the view's context; returns
     * false for any other link.
     */
    public static boolean shouldOverrideUrlLoading(Activity activity, WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Matches any market: link, and any link on host play.google.com whatever its scheme.
        if (!"market".equals(uri.getScheme()) && !"play.google.com".equals(uri.getHost())) {
            return false;
        }
        // Without an activity, the web view's own context starts the intent.
        Context context = activity != null ? activity : view.getContext();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    /**
     * The signed-in user's token, or "" when nobody is signed in.
     */
    public static String getUserToken() {
        UserValue user = AccountDatastore.getCurrentUser();
        // A missing user and a user without a token both give the empty string.
        return user == null || user.getToken() == null ? "" : user.getToken();
    }
}
