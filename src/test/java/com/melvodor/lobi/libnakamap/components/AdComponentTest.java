/*
 * Robolectric tests of AdComponent that build it from an attribute set, attach it to a fresh
 * activity, and check the URL its WebView loads and how its WebViewClient answers links. The
 * WebView is taken to be child 0 of the component. The client id is static on AdComponent, so the
 * first test sets it before each case and clears it again. Results are read from Robolectric
 * shadows: the WebView's last loaded URL and the activity's next started intent.
 */
package com.melvodor.lobi.libnakamap.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdComponentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A null autoLoad leaves the attribute unset, so the component's default applies; the first
     * case shows that the default loads at once.
     */
    private AdComponent inflate(String pageId, String autoLoad) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.lobi_adPageId, pageId);
        if (autoLoad != null) {
            attrs.addAttribute(R.attr.lobi_autoLoad, autoLoad);
        }
        AdComponent component = new AdComponent(activity, attrs.build());
        // The height starts at 0, so any height checked after a resize comes from that resize.
        activity.setContentView(component, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return component;
    }

    /**
     * Returns null when the WebView has loaded nothing yet.
     */
    private static String loaded(AdComponent component) {
        return shadowOf((WebView) component.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void theUrlComesFromThePageIdAndTheClientIdAndLoadsWhenAutoLoadIsOn() throws Exception {
        // With no client id, the URL ends after the platform parameter and has no client_id.
        AdComponent.setClientId(null);
        assertEquals("https://ad-host.example/ad/other/sdk?page=chat_top&platform=android-sdk", loaded(inflate("chat_top", null)));

        AdComponent.setClientId("c9");
        // With autoLoad "false" nothing is loaded until load() is called, and that call then uses
        // the client id set just before ("c9").
        AdComponent later = inflate("chat_top", "false");
        assertNull(loaded(later));
        later.load();
        assertEquals("https://ad-host.example/ad/other/sdk?page=chat_top&platform=android-sdk&client_id=c9", loaded(later));

        AdComponent.setClientId(null);
        // The android_public_chat page takes another path: a banner URL on the API host that
        // carries the current user's token ("tok-me") and an install_id.
        AccountDatastore.setCurrentUser(new UserValue(new JSONObject("{\"uid\":\"me\",\"token\":\"tok-me\"}")));
        Uri banner = Uri.parse(loaded(inflate("android_public_chat", null)));
        assertEquals("api-host.example", banner.getHost());
        assertEquals("/1/ad/banner", banner.getPath());
        assertEquals("tok-me", banner.getQueryParameter("token"));
        assertNotNull(banner.getQueryParameter("install_id"));
    }

    @Test
    public void theBannersLinksResizeAndHideItAndOtherLinksOpenOutside() {
        AdComponent component = inflate("chat_top", null);
        WebView page = (WebView) component.getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Resize sizes are in dp, so the expected pixels are (int)(dp × density); at density 1.5,
        // width 160 gives 240.
        float density = activity.getResources().getDisplayMetrics().density;

        // The countdown resize is handled in place (true), sets height and width, and starts an
        // animation on the component itself.
        assertTrue(client.shouldOverrideUrlLoading(page, "lobiad://resize?width=160&height=50&type=countdown"));
        assertEquals((int) (50 * density), page.getLayoutParams().height);
        assertEquals((int) (160 * density), page.getLayoutParams().width);
        assertNotNull(component.getAnimation());
        assertTrue(client.shouldOverrideUrlLoading(page, "lobiad://resize?width=160&height=50&type=banner"));
        // A hide link is handled too and sets the whole component to GONE.
        assertTrue(client.shouldOverrideUrlLoading(page, "lobiad://hide"));
        assertEquals(View.GONE, component.getVisibility());

        // A link back to the ad host returns false, so it loads inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://ad-host.example/ad/other/sdk?page=next"));
        // A market link is handled by starting an activity whose data is the unchanged link.
        assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=jp.example.game"));
        assertEquals("market://details?id=jp.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // Any other https link is handled by an ACTION_VIEW intent outside the WebView.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://news.example/article"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://news.example/article", outside.getDataString());
    }
}
