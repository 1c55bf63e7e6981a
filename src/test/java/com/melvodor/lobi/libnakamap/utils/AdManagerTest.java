/*
 * Tests how AdManager gets the recommended-ad value: from the server through ChatApi, then from
 * the static in-memory copy, then from TransactionDatastore. The callback pushes each answer into
 * a blocking queue. Server answers are awaited with a timed poll; a plain poll shows the answer
 * arrived before getRecommendAdValue returned. updateAdRecommend is checked against
 * sLastUpdateDate and UPDATE_INTERVAL.
 */
package com.melvodor.lobi.libnakamap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.value.RecommendAdValue;
import com.melvodor.lobi.libnakamap.value.UserValue;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ChatApi;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds RecommendAdValue answers, or the string "error" for onError, in the order they arrive.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    private final AdManager.GetRecommendAdValueCallback callback = new AdManager.GetRecommendAdValueCallback() {
        public void onRecommendAdValue(RecommendAdValue adValue) {
            answers.add(adValue);
        }

        public void onError() {
            answers.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        ChatApi.start();
        AccountDatastore.setCurrentUser(new UserValue(ChatApi.addUser("u1", "tok1", "Aki", "")));
        // AdManager is a singleton with static caches, so both caches are cleared to keep values
        // from leaking between tests.
        AdManager.sRecommendAdValue = null;
        AdManager.sLastUpdateDate = null;
    }

    /**
     * Builds a server answer with inline enabled, the given interval as a string, and one ad
     * "ad1".
     */
    private static JSONObject recommend(int interval) throws Exception {
        return new JSONObject("{\"inline\":{\"enabled\":\"1\",\"interval\":\"" + interval + "\"},\"ads\":[{\"ad_id\":\"ad1\"}]}");
    }

    @Test
    public void theFirstFetchComesFromTheServerThenFromMemoryThenFromTheDatabase() throws Exception {
        ChatApi.setRecommend(recommend(5));

        AdManager.getInstance().getRecommendAdValue(context, callback);
        RecommendAdValue fetched = (RecommendAdValue) answers.poll(5, TimeUnit.SECONDS);
        assertEquals(5, fetched.getInlineInterval());
        assertEquals("ad1", fetched.getAds().get(0).getId());
        // ChatApi.received records each request by parameter name; the first one carried the
        // user's token and inline=1.
        assertEquals("tok1", ChatApi.received.get(0).get("token"));
        assertEquals("1", ChatApi.received.get(0).get("inline"));
        // The fetched value is also written to the database.
        assertEquals(5, TransactionDatastore.getChatAdValue().getInlineInterval());

        AdManager.getInstance().getRecommendAdValue(context, callback);
        // The second call returns the very same object from memory, with no request.
        assertSame(fetched, answers.poll());

        // With memory cleared, the answer is rebuilt from the database; received still has one
        // entry, so the server was not asked again.
        AdManager.sRecommendAdValue = null;
        AdManager.getInstance().getRecommendAdValue(context, callback);
        assertEquals(5, ((RecommendAdValue) answers.poll()).getInlineInterval());
        assertEquals(1, ChatApi.received.size());
    }

    @Test
    public void anApiErrorReachesTheCallback() throws Exception {
        // The user now has a token other than the registered "tok1", and the failed request
        // reaches onError.
        AccountDatastore.setCurrentUser(new UserValue(new JSONObject("{\"uid\":\"u1\",\"token\":\"expired\"}")));
        AdManager.getInstance().getRecommendAdValue(context, callback);
        assertEquals("error", answers.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void updateRefreshesOnlyAfterADay() throws Exception {
        ChatApi.setRecommend(recommend(7));
        // Updated just now, so updateAdRecommend sends no request.
        AdManager.sLastUpdateDate = new Date();
        AdManager.getInstance().updateAdRecommend(context);
        assertEquals(0, ChatApi.received.size());

        // One second past UPDATE_INTERVAL, so a refresh is due.
        AdManager.sLastUpdateDate = new Date(System.currentTimeMillis() - AdManager.UPDATE_INTERVAL - 1000);
        AdManager.sRecommendAdValue = new RecommendAdValue.Builder().build();
        // The database entry is cleared before updateAdRecommend returns, as the next assertion
        // shows.
        TransactionDatastore.setChatAdValue(AdManager.sRecommendAdValue);
        AdManager.getInstance().updateAdRecommend(context);
        assertNull(TransactionDatastore.getChatAdValue());
        // Polls up to 250 × 20 ms, about 5 seconds, while the refresh is still running.
        for (int i = 0; i < 250 && AdManager.getInstance().isRefreshAdValue(); i++) {
            Thread.sleep(20);
        }
        assertNotNull(AdManager.sRecommendAdValue);
        assertEquals(7, AdManager.sRecommendAdValue.getInlineInterval());
        assertEquals(7, TransactionDatastore.getChatAdValue().getInlineInterval());
    }
}
