/*
 * Sends the launch notice from an IntentService worker thread, one intent at a time. Every intent
 * extra becomes a query value on the launch address, CARAddPoint.request sends it, and the
 * response is logged.
 */
package jp.co.NorlaRa;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/// 生存確認（アプリ起動通知）をリワードサービスへ送信します。
public class CARAnalytics extends IntentService {
    protected static final String LAUNCH_URL = "https://upm.mobadme.jp/ack/launch/";

    /**
     * IntentService needs a no-argument constructor; the name labels its worker thread.
     */
    public CARAnalytics() { super("CARAnalytics"); }

    /// Intentのextraをすべてクエリパラメータとして送ります。
    @Override
    protected void onHandleIntent(Intent intent) {
        Uri.Builder builder = Uri.parse(LAUNCH_URL).buildUpon();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Values of any type are sent as their text, and null values are skipped.
                Object value = extras.get(key);
                if (value != null) {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        // Runs on the worker thread, so a blocking request does not hold up the main thread.
        String response = new CARAddPoint().request(builder.build().toString());
        Log.d("RenveViaAck->", String.format("launch notification, response is '%s'.", response));
    }
}
