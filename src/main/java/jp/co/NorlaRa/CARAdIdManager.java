/*
 * Looks up the advertising id from Google Play services on a new thread, then tells the SDK
 * listener on the main thread. A manager starts at STATUS_NONE. After the lookup it holds
 * STATUS_OK with the id and the limit-tracking flag, or STATUS_FAILED with the id left null. The
 * getters are meant to be read from onSDKReady, which is posted after the fields are set.
 */
package jp.co.NorlaRa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import jp.co.cyberagent.adtech.SDK;
import jp.co.cyberagent.adtech.lib.Logger;

/// Google Play servicesから広告IDを取得します。
public class CARAdIdManager {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 2;

    protected final Context context;
    protected final SDK.Listener listener;
    protected int status = STATUS_NONE;
    protected String adId = null;
    protected boolean limitAdTrackingEnabled = false;

    /**
     * Every call makes a new manager; nothing is shared between instances.
     */
    public static CARAdIdManager getInstance(Context context, SDK.Listener listener) {
        return new CARAdIdManager(context, listener);
    }

    protected CARAdIdManager(Context context, SDK.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /// 別スレッドで広告IDを問い合わせ、終わればメインスレッドでlistenerに通知します。
    public void start() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // This call blocks and must not run on the main thread, which is why it runs
                    // on a worker thread.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    adId = info.getId();
                    limitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                    status = STATUS_OK;
                } catch (Exception e) {
                    Logger.error(CARAdIdManager.class, "start", "ad id lookup failed: %s", e);
                    status = STATUS_FAILED;
                }
                // The listener is told on success and on failure alike, so it has to check
                // getStatus.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onSDKReady();
                    }
                });
            }
        }).start();
    }

    public int getStatus() { return status; }
    public String getAdId() { return adId; }
    public boolean getLimitAdTrackingEnabled() { return limitAdTrackingEnabled; }
}
