/*
 * Builds StalkerRoomActivity from a VIEW intent carrying afid, uid, mid, userid and userdate. It
 * then runs the CARAnalytics service the launch started and checks two things: how the Unity
 * player view is placed, and the launch request the reward service received. Log output goes to
 * standard out during the test, so the run shows what happened.
 */
package jp.ixratra.sim.stalkerroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import jp.co.NorlaRa.CARAnalytics;
import jp.co.NorlaRa.CARControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.RewardService;

/**
 * Starts the launcher the way the system does, from a link, and shows what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class StalkerRoomActivityTest {

    @Test
    public void startShowsTheUnityPlayerAndSendsTheLaunchNotification() throws Exception {
        // Prints every log line of the run. The stream is set back to null at the end, but only if
        // every assertion before that passes.
        ShadowLog.stream = System.out;
        RewardService.start();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("stalkerroom://launch?afid=AF1&uid=U7&mid=M3&userid=K9&userdate=20261212"));

        StalkerRoomActivity activity = Robolectric.buildActivity(StalkerRoomActivity.class, link).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The launch notification goes out from a started service, which must be run here before
        // the request exists.
        CARControllerTest.runStartedService(RuntimeEnvironment.getApplication(), CARAnalytics.class);

        // The player view is the first child of the content frame, and UnityPlayer's constructor
        // has recorded this activity as current.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        // The last request is read because this test does not clear received first.
        Uri sent = Uri.parse(RewardService.received.get(RewardService.received.size() - 1).toString());
        System.out.println("launch notification reached the reward service: " + sent);
        assertEquals("/ack/launch/", sent.getPath());
        assertEquals("YOUR_APP_KEY", sent.getQueryParameter("appkey"));
        assertEquals("YOUR_MEDIA_ID", sent.getQueryParameter("cid"));
        assertEquals("AF1", sent.getQueryParameter("afid"));
        assertEquals("U7", sent.getQueryParameter("uid"));
        assertEquals("M3", sent.getQueryParameter("mid"));
        assertEquals("K9", sent.getQueryParameter("userid"));
        assertEquals("20261212", sent.getQueryParameter("userdate"));
        // appkey and cid are expected from the app's configuration, the five link values are
        // expected as they were given, and mode is expected to be 1.
        assertEquals("1", sent.getQueryParameter("mode"));
        ShadowLog.stream = null;
    }
}
