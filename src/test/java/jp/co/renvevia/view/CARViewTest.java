/*
 * Follows a CARView trigger from loading to a tap. execute loads the trigger's page into a hidden
 * WebView child, and the page-finished callback shows it. An ACTION_UP on that page then starts
 * CARMIntent with the from id, and the wall's URL carries that from id plus a JSON data parameter
 * built from the segments. It uses CARWallTest's polling to catch the started activity.
 */
package jp.co.renvevia.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import jp.co.DalreNo.CARMIntent;
import jp.co.DalreNo.CARWallTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CARViewTest {

    @Test
    public void triggerLoadsItsPageShowsItOnceLoadedAndATapOpensTheWallWithItsData() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CARView trigger = new CARView(game);
        trigger.setSegments(new String[] {"top", "shop"});
        trigger.setFromId("banner1");
        game.setContentView(trigger);
        trigger.layout(0, 0, 200, 100);

        trigger.execute();
        WebView page = (WebView) trigger.getChildAt(0);
        // The page stays hidden until it has finished loading.
        assertEquals(View.GONE, page.getVisibility());
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL ends with /0/1/ followed by each segment in order, each with a trailing slash.
        assertEquals(true, url.endsWith("/0/1/top/shop/"));
        // The shadow WebView never loads, so the page-finished callback is called by hand.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());

        long now = SystemClock.uptimeMillis();
        // Only an up event is sent, and the test expects that alone to open the wall.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent wall = CARWallTest.nextStartedActivity(game);

        assertEquals(CARMIntent.class.getName(), wall.getComponent().getClassName());
        assertEquals("banner1", wall.getStringExtra("from_id"));
        CARMIntent opened = Robolectric.buildActivity(CARMIntent.class, wall).setup().get();
        // The wall's WebView is found by walking its decor view, not through a field.
        Uri request = Uri.parse(shadowOf(findWebView(opened.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("banner1", request.getQueryParameter("from_id"));
        // The whole JSON string is compared, so key order and spacing are part of the check:
        // trigger, then the segment array, then fromId.
        assertEquals("{\"trigger\":true,\"segment\":[\"top\",\"shop\"],\"fromId\":\"banner1\"}", request.getQueryParameter("data"));
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in child order. It returns
     * null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
