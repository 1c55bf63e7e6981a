/*
 * Caches the recommended-ad settings in a static field backed by TransactionDatastore and fetches
 * them through CoreAPI when neither cache holds them. getRecommendAdValue looks in memory, then
 * the datastore, then the network, while updateAdRecommend drops both caches and refetches once a
 * day has passed since the last successful save. Both paths send the request through
 * startAdRecommendsAPI and store the result through saveCache, which alone sets the last-update
 * time.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.content.Context;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes.GetAdRecommends;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.RecommendAdValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 広告のキャッシュ等の管理を行います
 */
public class AdManager {

    /**
     * 24 h in milliseconds, 86,400,000.
     */
    public static final long UPDATE_INTERVAL = 24 * 3600 * 1000; // 86400sec,1day

    public static RecommendAdValue sRecommendAdValue;
    public static Date sLastUpdateDate;

    /**
     * Created lazily on the first getInstance call; the cached values themselves are static.
     */
    public static AdManager instance;

    public static AdManager getInstance() {
        if (null == instance) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
    }

    /**
     * おすすめ広告を更新します。
     * @param context context
     */
    public void updateAdRecommend(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        // Runs when nothing has been saved in this process yet or a day has passed; both caches
        // are cleared before the request, so a reader in the meantime goes to the network.
        if (sLastUpdateDate == null || isRefreshAdValue()) {
            sRecommendAdValue = null;
            TransactionDatastore.deleteChatAdValue();
            CoreAPI.DefaultAPICallback<GetAdRecommends> onGetAdRecommends = new CoreAPI.DefaultAPICallback<GetAdRecommends>(context) {
                @Override
                public void onResponse(GetAdRecommends response) {
                    saveCache(response.recommendAdValue);
                }
            };
            startAdRecommendsAPI(onGetAdRecommends);
        }
    }

    /**
     * 前回リフレッシュ時刻から一定時間経過しているかを返します。
     * @return 経過していればtrue, していなければfalse
     */
    public boolean isRefreshAdValue() {

        boolean isRefresh = true;

        // With no saved time the result stays true; e.g. 23 h after the last save the difference
        // is under the interval and the result is false.
        if(sLastUpdateDate != null) {
            long nowTime = (new Date()).getTime();
            long lastUpdateTime = sLastUpdateDate.getTime();

            if ( nowTime - lastUpdateTime < UPDATE_INTERVAL) {
                isRefresh = false;
            }
        }
        return isRefresh;
    }

    /**
     * おすすめ広告情報を取得します。
     *
     * @param context        context
     * @param callback 取得完了通知先
     */
    public void getRecommendAdValue(final Context context,
            final GetRecommendAdValueCallback callback) {
        if (callback == null || context == null) {
            return;
        }

        // A datastore hit is promoted to memory but does not set sLastUpdateDate.
        if (sRecommendAdValue != null) {
            callback.onRecommendAdValue(sRecommendAdValue);
            return;
        }
        RecommendAdValue dbCache = TransactionDatastore.getChatAdValue();
        if (dbCache != null) {
            sRecommendAdValue = dbCache;
            callback.onRecommendAdValue(dbCache);
            return;
        }

        CoreAPI.DefaultAPICallback<GetAdRecommends> onGetAdRecommends = new CoreAPI.DefaultAPICallback<GetAdRecommends>(context) {
            @Override
            public void onResponse(GetAdRecommends response) {
                saveCache(response.recommendAdValue);
                // A null value in the response is passed on to the callback even though saveCache
                // ignores it.
                callback.onRecommendAdValue(response.recommendAdValue);
            }

            @Override
            public void onError(int statusCode, String responseBody) {
                // Each error path lets the default handling run first, then notifies the caller.
                super.onError(statusCode, responseBody);
                callback.onError();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError();
            }
        };
        startAdRecommendsAPI(onGetAdRecommends);
    }

    private void startAdRecommendsAPI(CoreAPI.DefaultAPICallback<GetAdRecommends> callback) {
        if (callback == null) {
            return;
        }

        // userのtoken情報
        final String token = AccountDatastore.getCurrentUser().getToken();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        // Asks for the inline section of the recommendation.
        params.put("inline", "1");

        CoreAPI.getAdRecommends(params, callback);
    }

    private void saveCache(RecommendAdValue recommendAdValue) {
        // A null value leaves the caches and timestamp untouched, so the next updateAdRecommend
        // call fetches again.
        if (recommendAdValue != null) {
            sRecommendAdValue = recommendAdValue;
            TransactionDatastore.setChatAdValue(sRecommendAdValue);
            sLastUpdateDate = new Date();
        }
    }

    /**
     * おすすめ広告の情報を受け取ります。
     */
    public interface GetRecommendAdValueCallback {
        /**
         * おすすめ広告情報を受け取ります
         *
         * @param adValue おすすめ広告情報
         */
        void onRecommendAdValue(RecommendAdValue adValue);

        /**
         * 何らかのエラー
         */
        void onError();
    }
}
