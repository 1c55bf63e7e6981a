/*
 * Drives the reward wall under Robolectric: a plain Activity calls RenveViaTrigger.CARshowWall,
 * nextStartedActivity polls for the activity that call starts, and that intent builds a CARMIntent
 * whose views and WebView are then checked. The tests cover the URL the wall loads, the loading
 * text hiding once the page finishes, closing through CARMIntentCloseSupport and through the back
 * button, starting from the application context, and a stored spend transaction reaching the page.
 * nextStartedActivity is public because CARViewTest reuses it.
 */
package jp.co.DalreNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import jp.co.NorlaRa.CARAddPoint;
import jp.co.NorlaRa.CARController;
import jp.co.SelvaLia.RenveViaTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CARWallTest {

    /** Waits for the ad-id lookup, which posts its result to the main looper. */
    public static Intent nextStartedActivity(ContextWrapper context) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(context).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity was started");
    }

    private static CARMIntent openWall() throws InterruptedException {
        // setup() moves the activity through create, start and resume, so the trigger gets a live
        // activity context.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RenveViaTrigger.CARshowWall(game);
        // The shadow only records the start and never launches anything, so the recorded intent is
        // replayed into Robolectric to get the wall itself.
        return Robolectric.buildActivity(CARMIntent.class, nextStartedActivity(game)).setup().get();
    }

    @Test
    public void showWallOpensTheWallWithTheManifestSettingsAndCloseFinishesIt() throws Exception {
        CARMIntent wall = openWall();

        assertEquals("Back", wall.backButton.getText().toString());
        assertEquals("Rewards", wall.titleView.getText().toString());
        assertEquals("Loading...", wall.loadingView.getText().toString());
        assertEquals(View.VISIBLE, wall.loadingView.getVisibility());
        Uri page = Uri.parse(shadowOf(wall.webView).getLastLoadedUrl());
        assertEquals("rpf.ads.example", page.getHost());
        assertEquals("/wall/", page.getPath());
        assertEquals("1", page.getQueryParameter("m_id"));
        assertEquals("YOUR_USER_ID", page.getQueryParameter("user_id"));
        assertEquals("YOUR_API_KEY", page.getQueryParameter("api_key"));
        assertEquals("YOUR_APP_KEY", page.getQueryParameter("app_key"));
        assertNotNull(page.getQueryParameter("dpid"));
        assertEquals("false", page.getQueryParameter("deviceout"));
        // The URL has no title parameter, yet the title view still shows the expected text.
        assertEquals(null, page.getQueryParameter("title"));

        // The shadow WebView never really loads, so the page-finished callback is called by hand.
        // That call is what hides the loading text.
        shadowOf(wall.webView).getWebViewClient().onPageFinished(wall.webView, page.toString());
        assertEquals(View.GONE, wall.loadingView.getVisibility());

        // close() is static, yet it is expected to finish this particular wall instance.
        assertTrue(CARMIntentCloseSupport.close());
        assertTrue(wall.isFinishing());
    }

    @Test
    public void showWallFromTheApplicationContextOpensTheWallInANewTask() throws Exception {
        RenveViaTrigger.CARshowWall(RuntimeEnvironment.getApplication());
        Intent started = nextStartedActivity(RuntimeEnvironment.getApplication());

        assertEquals(CARMIntent.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and this
        // line checks that the trigger adds it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theBackButtonClosesTheWall() throws Exception {
        CARMIntent wall = openWall();
        wall.backButton.performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void proceedHandsTheStoredTransactionToThePage() throws Exception {
        CARMIntent wall = openWall();
        // Stores g1, coins and t1 through the page interface, and proceed reads them back later.
        new CARMIntentInterface().onPrepareSpend("g1", "coins", "t1");

        CARController.proceedUserPointTransaction();
        // Idles the main looper so that a load posted there has run before the last URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The stored values come back as quoted arguments, in the order they were given to
        // onPrepareSpend. t1 also becomes CARAddPoint's transaction id.
        assertEquals("javascript:proceedUserPointAction('g1','coins','t1')", shadowOf(wall.webView).getLastLoadedUrl());
        assertEquals("t1", CARAddPoint.getTrxid());
    }
}
