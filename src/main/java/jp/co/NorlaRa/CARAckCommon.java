/*
 * Keeps identifiers for the launch acknowledgement in one private preferences file: a random
 * per-device id made on first use, and the last uid seen for each app key.
 */
package jp.co.NorlaRa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/// 生存確認で使用する端末ID、Uidを端末に保持します。
public class CARAckCommon {
    protected static final String PREFS = "CARAckCommon";

    /// この端末のID（初回に作成して保持）
    public String getAUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String auid = prefs.getString("auid", null);
        if (auid == null) {
            auid = UUID.randomUUID().toString();
            // commit writes at once, so a second call reads the saved id instead of making
            // another.
            prefs.edit().putString("auid", auid).commit();
        }
        return auid;
    }

    /// リンクのUidをアプリキーごとに保持し、リンクにUidが無ければ保持しているUidを返します。
    public String getUid(Context context, String uid, String appkey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each app key has its own entry; app key abc is stored under uid_abc.
        String key = "uid_" + appkey;
        if (uid == null) {
            // A null uid only reads, and returns null if nothing was saved for this key.
            return prefs.getString(key, null);
        }
        // A non-null uid replaces the stored value for this app key.
        prefs.edit().putString(key, uid).commit();
        return uid;
    }
}
