/*
 * Starts a point-add request by storing the one-time key as gaid and the given scheme in static
 * fields, then starting the service. The fields must be set first because the service reads them
 * there, not from the intent.
 */
package jp.co.NorlaRa;

import android.content.Context;
import android.content.Intent;

import jp.co.cyberagent.adtech.lib.Logger;

class CARControllerAddPointSupport extends CARControllerAsyncTransactionSupport {
    public static void addPoint(Context context, String scheme) {
        Logger.setLevel(5);
        Logger.trace(CARControllerAddPointSupport.class, "addPoint", "scheme is '%s'.", scheme);
        
        CARAddPoint.setGaid(upm_prms._onetime_key);
        CARAddPoint.setScheme(scheme);

        Intent intent = new Intent(context, CARAddPoint.class);
        context.startService(intent);
    }
}
