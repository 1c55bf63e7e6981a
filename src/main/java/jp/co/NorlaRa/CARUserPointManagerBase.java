/*
 * Serves as the base for the point-request services. onHandleIntent checks the subclass's isValid,
 * builds the subclass's URL, sends one HTTP GET, and logs whether the body is a quoted OK. The
 * request values live in static fields that all subclasses share. A setter call made after a
 * service is started can therefore change what that request sends, if the call runs before the
 * request is handled. IntentService handles its intents one at a time on a worker thread.
 */
package jp.co.NorlaRa;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.net.URLEncoder;

import net.iharder.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/// ユーザポイント加算リクエストを受け取るAckクラス実装のベースとなる共用実装です。
abstract class CARUserPointManagerBase extends IntentService {
    /// アプリ起動時再生成型メンバ
    protected static String gaid = null;
    protected static String trxid = null;
    protected static String scheme = null;

    public CARUserPointManagerBase(String name) {
        super(name);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // When validation fails, the request ends with only a log line and nothing is sent.
        if (!isValid()) {
            Log.e("RenveViaAck->", "onHandleIntent, isValid failed.");
            return;
        }

        String response = request(getUrl());
        Log.d("RenveViaAck->", String.format("onHandleIntent, response is '%s'.", response));
        
        // Only the exact body "OK", quotes included, counts as success. Either way the outcome is
        // only logged; it is not retried or returned.
        if (!CAREndTransaction.isOK(response)) {
            Log.e("RenveViaAck->", "onHandleIntent, transaction failed."); 
        } else {
            Log.d("RenveViaAck->", "transaction finished.");
        }
    }

    /// メンバのセット
    public static void setGaid(String vGaid) { gaid = vGaid; }
    public static void setTrxid(String vTrxid) { trxid = vTrxid; }
    public static void setScheme(String vScheme) { scheme = vScheme; }

    // public getter/setter/hasXXXメソッド実装
    public static String getGaid() { return gaid; }
    public static String getTrxid() { return trxid; }
    public static String getScheme() { return scheme; }
    
    public static String getEncodedScheme() { return base64urlencode(scheme); }
    public static boolean hasGaid() { return !(gaid == null); }
    public static boolean hasTrxid() { return !(trxid == null); }
    public static boolean hasScheme() { return !(scheme == null); }

    // Base64化した上でURLエンコードする
    protected static String base64urlencode(String data) {
        String encData = null;
        
        if (data == null) {
            Log.e("RenveViaAck->", "base64urlencode, data is null.");
        } else {
            // getBytes uses the platform default charset. Base64 output can contain +, / and =,
            // which URL encoding turns into escapes; for example, ab? becomes YWI/ and then
            // YWI%2F.
            String encB64 = Base64.encodeBytes(data.getBytes());
            try {
                encData = URLEncoder.encode(encB64, "UTF-8");
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        
        return encData;
    }

    protected abstract boolean isValid();

    protected abstract String getUrl();
    
    protected String request(String url) {
        Log.d("RenveViaAck->", String.format("request, url is '%s'.", url));
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // Both connecting and waiting for data are limited to 5000 ms. A timeout lands in the
        // catch and gives a null response.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        HttpGet request = new HttpGet(url);
        String response;
        try {
            HttpResponse res = httpClient.execute(request);
            response = EntityUtils.toString(res.getEntity());
        } catch(Exception e) {
            e.printStackTrace();
            response = null;
        }
        // The connection manager is shut down after both success and failure, since each call
        // builds its own client.
        httpClient.getConnectionManager().shutdown();

        return response;
    }
    
    protected static boolean isOK(String response) {
        // Both a null from a failed request and an empty body count as failure.
        if (response == null || response.equals(""))
          return false;
  
        return (response.equals("\"OK\""));
    }
}
