/*
 * Sends an app-launch notice. notifyAppLaunch starts a new thread that runs the synchronized async
 * step. That step reads IDs from the launching intent's data URI and settles the uid and session
 * start time. It then starts the analytics service with an intent built from the static
 * configuration fields. The fields are static and shared by all calls, and their values are read
 * when the thread runs.
 */
package jp.co.NorlaRa;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;

/// パートナーアプリの生存確認サポートロジックを実装します。
public class CARControllerNotifyAppLaunchSupport extends CARControllerPropertySupport { 
        
    /// 生存確認で使用する定義値
    protected static String uid    = null;             // Appsla Uid
    /**
     * Session number sent with each notice; this class only reads it.
     */
    protected static int    snumber= 0;                // Session no.
    /**
     * Session start time; it changes only when a notice finds uid null.
     */
    protected static String stime  = null;             // Session start time
    
    public static String afid = null;                  // アフィリエイトID
    public static String appkey = null;                // アプリ・ストア・アプリケーション・キー
    public static String appver = null;                // アプリバージョン
    public static String cid = null;                   // チャネルID

    public static String cpi = null;                   // キャンペーン追跡ID
    public static boolean mcwait = false;              // Click Wait
    public static int nor = 1;                         // Max Click
    public static String pid = null;                   // プロモーターID

    public static String ext_track = null;             // ExtTrack有効フラグ
    public static String i4sa = null;                  // IOS用No SendAdID
    public static String redirect = null;              // User指定リダイレクト先URL
    public static boolean analytics = false;           // アナリティクス（ＡＮ連携）有効/無効フラグ
    public static String mid = null;                   // メディアID
    public static String userid = null;                // 攻略利用追跡キーID
    public static String userdate = null;              // 攻略利用追跡キー日時

    /// 生存確認シーケンス（Async）
    protected static synchronized void notifyAppLaunchAsync(Context context, Intent intent) {
        // Runs on a worker thread from notifyAppLaunch; launches notified close together take
        // turns, so one launch's static fields are not mixed into another's intent.
        CARAckCommon ackCommon = new CARAckCommon();
        String auid = ackCommon.getAUid(context);

        Intent aintent = new Intent(context, CARAnalytics.class);

        // URL Scheme Param
        __setUrlSchemeParam(intent, aintent);

        // Uidが未設定の場合のみセッション開始時刻を設定
        if (uid == null) {
            // This runs when no uid was kept from an earlier notice, or when the data URI had no
            // uid, because the URI step then sets uid to null. For example, a start time of
            // 14:05:09.042 gives the eight date digits followed by 140509042.
            stime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        }
        // This runs after the stime check so that the check sees the value from the URI. The
        // returned uid is kept in the static field for later notices and is sent below.
        uid = ackCommon.getUid(context, uid, appkey);
        
        aintent.putExtra("mode", 1);   // 生存確認：固定
        aintent.putExtra("appkey", appkey);
        aintent.putExtra("cid", cid);
        aintent.putExtra("pid", pid);
        aintent.putExtra("nor", nor);
        aintent.putExtra("mcwait", mcwait);
        aintent.putExtra("cpi", cpi);
        aintent.putExtra("appver", appver);

        aintent.putExtra("redirect", redirect);
        aintent.putExtra("i4sa", i4sa);

        aintent.putExtra("ext_track", ext_track);
        aintent.putExtra("analytics", analytics);

        aintent.putExtra("uid", uid);
        aintent.putExtra("auid", auid);
        aintent.putExtra("stime", stime);
        aintent.putExtra("snumber", snumber);

        // The static values sent here are those present when this thread ran, not those present
        // when notifyAppLaunch was called.
        context.startService(aintent);
    }

    /// 生存確認シーケンス
    ///   本関数にはスレッド処理を実装しています。
    ///
    public static void notifyAppLaunch(final Context context, final Intent intent) {
        Runnable runner = new Runnable() {
            public void run() {
                notifyAppLaunchAsync(context, intent);
            }
        };

        // スレッド開始
        Thread thr = new Thread(runner);
        thr.start();
    }

    //// IntentパラメータからURLスキームIntentパラメータをセット
    //// ID類を受け取る
    ////    afid          アフィリエイトID
    ////    uid           Appsla Uid
    ////    mid           メディアID
    ////    userid        攻略利用追跡キーID
    ////    userdate      攻略利用追跡キー日時
    ////
    private static void __setUrlSchemeParam(Intent intent, Intent aintent) {
        // If the intent is null or has no data URI, afid, uid, mid, userid and userdate keep their
        // earlier values.
        if (intent != null) {
            Uri uriReferrer = intent.getData();
            if (uriReferrer != null) {
                // afid
                afid = uriReferrer.getQueryParameter("afid");
                // Only IDs present in the URI go on the analytics intent. uid is the exception: it
                // is stored even when absent, which sets it to null, and it is sent later after
                // getUid.
                if (afid != null) {
                    aintent.putExtra("afid", afid);
                }

                // uid
                uid = uriReferrer.getQueryParameter("uid");

                // mid
                mid = uriReferrer.getQueryParameter("mid");
                if (mid != null) {
                    aintent.putExtra("mid", mid);
                }

                // userid
                userid = uriReferrer.getQueryParameter("userid");
                if (userid != null) {
                    aintent.putExtra("userid", userid);
                }

                // userdate
                userdate = uriReferrer.getQueryParameter("userdate");
                if (userdate != null) {
                    aintent.putExtra("userdate", userdate);
                }
            }
        }
    } //__setUrlSchemeParam
}
