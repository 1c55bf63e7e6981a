/*
 * Checks the CARController calls that hand work to IntentServices: the launch notification, adding
 * points, and ending a spend transaction. Each test calls the controller. runStartedService then
 * takes the started intent from the application shadow, checks its service class and runs it in
 * this process. After that, RewardService.received holds the request the service sent. The
 * controller keeps its state in static fields such as appkey and upm_prms._onetime_key, so tests
 * set the fields they depend on before acting.
 */
package jp.co.NorlaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import jp.co.DalreNo.CARMIntentInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.RewardService;

@RunWith(RobolectricTestRunner.class)
public class CARControllerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clearing after start() means the indexes into received count from this test's first
        // request.
        RewardService.start();
        RewardService.received.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** Does what the system does with a started service: runs its intent. Waits for a started thread. */
    public static Intent runStartedService(Application app, Class<? extends IntentService> type) throws InterruptedException {
        // Services may be started from another thread, so the queue is polled up to 250 times. The
        // loop sleeps 20 ms only while the queue is still empty.
        Intent intent = null;
        for (int i = 0; i < 250 && intent == null; i++) {
            intent = shadowOf(app).getNextStartedService();
            Thread.sleep(intent == null ? 20 : 0);
        }
        assertNotNull("no service was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric never runs a started service on its own. create() and handleIntent() run
        // onHandleIntent on this thread, so the service's work is done before the intent is
        // returned.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
        return intent;
    }

    /**
     * The greedy leading .* makes the regex capture what follows the last "scheme=" up to the next
     * '&'. For "x=1&scheme=S&status=0" the capture is S, which is then Base64-decoded as UTF-8. If
     * the query has no scheme=, the whole query is decoded.
     */
    private static String decodedScheme(URI request) {
        String scheme = request.getQuery().replaceAll(".*scheme=([^&]*).*", "$1");
        return new String(Base64.getDecoder().decode(scheme), StandardCharsets.UTF_8);
    }

    @Test
    public void launchWithoutALinkUidSendsTheKeptUid() throws Exception {
        // The second launch carries no uid. The test expects the controller to reuse U1 from the
        // first launch, both in the service intent and in the request it sends.
        CARController.appkey = "KEY1";
        CARController.notifyAppLaunch(app, new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?uid=U1&afid=A1")));
        runStartedService(app, CARAnalytics.class);
        CARController.notifyAppLaunch(app, new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?afid=A2")));
        Intent second = runStartedService(app, CARAnalytics.class);

        assertEquals("U1", second.getStringExtra("uid"));
        Uri sent = Uri.parse(RewardService.received.get(1).toString());
        assertEquals("U1", sent.getQueryParameter("uid"));
        assertEquals("A2", sent.getQueryParameter("afid"));
        // auid is produced by the controller, so the test only checks that it is present and
        // passed through unchanged.
        assertEquals(second.getStringExtra("auid"), sent.getQueryParameter("auid"));
        assertNotNull(sent.getQueryParameter("auid"));
    }

    @Test
    public void addPointSendsTheAdIdAsGaidOnceThePointManagerHasStarted() throws Exception {
        // Cleared first so the loop below waits for startUserPointManager to set it. The loop
        // idles the main looper between sleeps so the posted result can arrive.
        CARController.upm_prms._onetime_key = null;
        CARController.startUserPointManager(app);
        for (int i = 0; i < 250 && CARController.upm_prms._onetime_key == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String adId = CARController.upm_prms._onetime_key;
        // The key is expected to be the ad id itself. That id stays the same for the whole
        // process, so this call sees the same value.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), adId);

        // The '+' and '/' in the scheme must come back unchanged after Base64 encoding and the
        // trip through the URL query.
        CARController.addPoint(app, "100+coins/");
        runStartedService(app, CARAddPoint.class);

        URI request = RewardService.received.get(0);
        assertEquals("/upm/" + adId + "/add_point/", request.getPath());
        assertEquals("100+coins/", decodedScheme(request));
        // Completion is detected through the service's log line under tag RenveViaAck->.
        assertTrue(ShadowLog.getLogsForTag("RenveViaAck->").stream().anyMatch(l -> l.msg.equals("transaction finished.")));
    }

    @Test
    public void addPointWithoutASchemeSendsNothing() throws Exception {
        // A non-null key makes sure that only the missing scheme explains why nothing is sent.
        CARController.upm_prms._onetime_key = "g0";
        CARController.addPoint(app, null);
        runStartedService(app, CARAddPoint.class);
        // The service still starts and is run, but it sends no request.
        assertEquals(0, RewardService.received.size());
    }

    @Test
    public void commitAndRollbackEndTheTransactionWithStatusZeroAndOne() throws Exception {
        new CARMIntentInterface().onPrepareSpend("g1", "coins", "t1");

        CARController.commitUserPointTransaction(app);
        runStartedService(app, CAREndTransaction.class);
        CARController.rollbackUserPointTransaction(app);
        runStartedService(app, CAREndTransaction.class);

        // The path is built from the stored g1 and t1. Commit ends with status=0, and the rollback
        // sent after it ends with status=1.
        assertEquals("/upm/g1/t1/end_transaction/", RewardService.received.get(0).getPath());
        assertTrue(RewardService.received.get(0).getQuery().endsWith("&status=0"));
        assertEquals("coins", decodedScheme(RewardService.received.get(0)));
        assertTrue(RewardService.received.get(1).getQuery().endsWith("&status=1"));
    }
}
