/*
 * Checks that the wall page's spend callbacks reach the game object named through
 * Params.setGameObject. The messages are read back from the log lines written under tag Unity, in
 * the form Object.method(argument).
 */
package jp.co.renvevia.point;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import jp.co.DalreNo.CARMIntentInterface;
import jp.co.renvevia.param.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    /**
     * Polls the Unity log up to 250 times, 20 ms apart, until it holds at least count messages. If
     * fewer arrive it still returns the last list, so the caller's get() fails instead.
     */
    private static List<String> reachedTheGame(int count) throws InterruptedException {
        List<String> messages = null;
        for (int i = 0; i < 250; i++) {
            messages = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
            if (messages.size() >= count) {
                break;
            }
            Thread.sleep(20);
        }
        return messages;
    }

    @Test
    public void theWallPagesSpendReachesTheGameObject() throws Exception {
        Params.setGameObject("PointReceiver");
        // The point manager is started before the page calls. The forwarded messages are read by
        // polling, so they need not arrive at once.
        UnityBridge.startUserPointManager(RuntimeEnvironment.getApplication());
        CARMIntentInterface page = new CARMIntentInterface();

        page.onPrepareSpend("g2", "gems", "t2");
        assertEquals("PointReceiver.onPrepareSpend(gems)", reachedTheGame(1).get(0));
        page.onSpendResult(1);
        assertEquals("PointReceiver.onSpendResult(1)", reachedTheGame(2).get(1));
    }
}
