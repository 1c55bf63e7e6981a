/*
 * Opens an ad wall screen in two steps. First, execute stores the context and starts a
 * CARAdIdManager with a fresh CARWall as its SDK.Listener. Then onSDKReady builds an intent for
 * CARMIntent from the static settings inherited from the property and trigger support classes, and
 * starts it. All of this state is static, so one wall configuration is shared across the process,
 * and the context from the latest execute call is the one onSDKReady uses. Settings must therefore
 * be in place before the ready callback runs.
 */
package jp.co.renvevia.wall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.co.NorlaRa.CARAdIdManager;
import jp.co.NorlaRa.CARController;
import jp.co.DalreNo.CARMIntent;
import jp.co.cyberagent.adtech.lib.Logger;
import jp.co.cyberagent.adtech.SDK;

public class CARWall extends CARWallTriggerSupport implements SDK.Listener {
    protected static CARAdIdManager adIdManager = null;
    protected static Context context = null;

    /**
     * Returns true as soon as the manager start is scheduled, not when the wall opens, and returns
     * false only for a null context.
     */
    public static boolean execute(Context c) {
        Logger.setLevel(5);
        boolean result = false;
        if (c == null) {
            Logger.error(CARWall.class, "execute", "context is null.");
        } else {
            CARWall.context = c;
            Runnable run = new Runnable(){
                public void run() {
                    adIdManager = CARAdIdManager.getInstance(c, new CARWall());
                    adIdManager.start();
                }
            };
            // From an activity, the manager is created and started on that activity's UI thread;
            // any other context gets a new background thread instead.
            if (CARWall.isActivity(c)) {
                Logger.trace(CARWall.class, "execute", "context is activity.");
                ((Activity)c).runOnUiThread(run);
            } else {
                new Thread(run).start();
            }
            Logger.trace(CARWall.class, "execute", "starting wall.");
            result = true;
        }
        return result;
    }

    @Override
    public void onSDKReady() {
        Logger.trace(CARWall.class, "onSDKReady", "begin.");
        if (CARWall.context == null) {
            Logger.error(CARWall.class, "onSDKReady", "context is null.");
        } else {
            Intent intent = new Intent(CARWall.context, CARMIntent.class);
            intent.putExtra("m_id", CARController.upm_prms._mediaId);
            intent.putExtra("m_owner_id", CARWall.mediaOwnerId);
            intent.putExtra("user_id", CARController.upm_prms._userKey);
            intent.putExtra("url", CARWall.url);
            intent.putExtra("api_key", CARWall.apiKey);
            intent.putExtra("app_key", CARController.appkey);
            if(CARWall.loadingMsg != null){
                intent.putExtra("loading_msg", CARWall.loadingMsg);
            }
            // Either a back button label or a title turns on show_navi.
            if (CARWall.backButton != null) {
                intent.putExtra("show_navi", true);
                intent.putExtra("button_string", CARWall.backButton);
            }
            if (CARWall.title != null) {
                intent.putExtra("show_navi", true);
                intent.putExtra("title", CARWall.title);
            }
            // The colour and gravity strings are parsed only here, so a bad value stored earlier
            // throws at launch time rather than when it was set.
            if (CARWall.bkColor != null) {
                intent.putExtra("bk_color", CARWall.getBkColor());
            }
            if (CARWall.buttonGravity != null) {
                intent.putExtra("button_gravity", CARWall.getButtonGravity());
            }
            // The advertising ID and the limit-tracking flag are attached only when the manager's
            // status is 1; otherwise the wall opens without them.
            if (CARWall.adIdManager.getStatus() == 1) {
                intent.putExtra("dpid", CARWall.adIdManager.getAdId());
                intent.putExtra("deviceout", CARWall.adIdManager.getLimitAdTrackingEnabled());
            }
            intent.putExtra("from_id", CARWall.fromId);
            // An application or service context has no task of its own to start the wall in.
            if (!CARWall.isActivity(CARWall.context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            CARWall.context.startActivity(intent);
        }
    }

    /**
     * Tells an Activity apart from other contexts by attempting the cast and catching the
     * ClassCastException thrown for anything else.
     */
    protected static boolean isActivity(Context context) {
        boolean ret;
        try{
            Activity a = (Activity)context;
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }
}
