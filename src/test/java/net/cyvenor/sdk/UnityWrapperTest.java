/*
 * Checks UnityWrapper against the offer-wall Factory. Wrapper calls reach Factory, which logs them
 * under tag OfferWallSDK. Offers handed to the receiver that initialize registered reach Unity as
 * JSON messages addressed to the handler object. The test lives in the same package so it can read
 * the package-private Factory.receiver. It also checks that buildOfferFromJson gives null for JSON
 * that is incomplete, invalid, or has a field of the wrong type.
 */
package net.cyvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityWrapperTest {

    /**
     * Returns the messages logged under the tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void callsReachTheSdkAndAHandedBackOfferReachesUnityAsJson() throws Exception {
        // The player is created only for the side effect of setting UnityPlayer.currentActivity.
        new UnityPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        UnityWrapper.setHandlerName("OfferHandler");

        // The test mode value appears as 1 in Factory's log line.
        UnityWrapper.initialize("app-1", true, UnityWrapper.getSdkModeTestValue());
        UnityWrapper.launchOfferWall("ad-9", "scenario-2");
        UnityWrapper.sendAction("event-5");
        UnityWrapper.runInstallReport();
        assertTrue(UnityWrapper.isInitializationFinished());
        // The list is compared exactly, so both the order and the count of the four calls matter.
        assertEquals(List.of("initialize app-1 mode 1", "launchOfferWall ad-9 scenario-2", "sendAction event-5",
                "runInstallReport"), logs("OfferWallSDK"));

        Offer offer = new Offer("a1", "c1", "jp.example.game", "s1", "Game", 10, 5, 2);
        // Calls the receiver that initialize registered, as the SDK side would hand an offer back.
        // Both calls are expected to return true.
        assertTrue(Factory.receiver.retrieve(0, offer));
        assertTrue(Factory.receiver.finalizeOnError(offer));
        List<String> unity = logs("Unity");
        assertTrue(unity.get(0).startsWith("OfferHandler.ReceiverRetrieve({"));
        assertTrue(unity.get(1).startsWith("OfferHandler.ReceiverFinalizeOnError({"));
        // Cuts the JSON out of a message such as OfferHandler.ReceiverRetrieve({...}): from the
        // first '{' up to, but not including, the closing ')'.
        String json = unity.get(0).substring(unity.get(0).indexOf('{'), unity.get(0).length() - 1);
        // Round trip: the JSON sent to Unity parses back into a WrapperOffer with the same package
        // name and user reward.
        UnityWrapper.WrapperOffer back = UnityWrapper.buildOfferFromJson(json);
        assertEquals("jp.example.game", back.getPackageName());
        assertEquals(10, back.getRewardForUser());
        // Status 2 is the Offer's last constructor argument, carried into the JSON.
        assertEquals(2, new JSONObject(json).getInt("status"));
    }

    @Test
    public void withoutAReceiverNoOfferIsForwarded() {
        UnityWrapper.initialize("app-1", false, UnityWrapper.getSdkModeProductionValue());
        // Factory.initialize always replaces the stored receiver, so this holds even after the
        // other test has registered one.
        assertNull(Factory.receiver);
    }

    @Test
    public void buildOfferFromJsonGivesNullForIncompleteOrBadJson() {
        // JSON that lacks the other required keys gives null.
        assertNull(UnityWrapper.buildOfferFromJson("{\"appId\":\"a1\",\"campaignId\":\"c1\"}"));
        assertNull(UnityWrapper.buildOfferFromJson("not json"));
        // A string where rewardForUser needs a number gives null rather than an exception.
        assertNull(UnityWrapper.buildOfferFromJson(
                "{\"appId\":\"a\",\"campaignId\":\"c\",\"packageName\":\"p\",\"scenario\":\"s\",\"appName\":\"n\","
                + "\"rewardForUser\":\"ten\",\"rewardForMedia\":1,\"status\":0}"));
    }
}
