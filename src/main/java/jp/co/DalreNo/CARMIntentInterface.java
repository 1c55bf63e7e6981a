/*
 * Links the wall page with the app's point handling. The page calls onPrepareSpend and
 * onSpendResult through the JavaScript bridge, on a WebView background thread. These methods store
 * the transaction details in CARAddPoint and, when point management is on, pass them to the
 * registered callback. proceedUserPointAction goes the other way and runs a page function in the
 * current wall.
 */
package jp.co.DalreNo;

import android.webkit.JavascriptInterface;

import jp.co.NorlaRa.CARAddPoint;
import jp.co.NorlaRa.CARController;
import jp.co.cyberagent.adtech.lib.Logger;

/**
 * The wall page's JavaScript bridge: the page reports a spend here, and proceedUserPointAction
 * hands the transaction back to the page.
 */
public class CARMIntentInterface {

	@JavascriptInterface
	public void onPrepareSpend(String gaid, String scheme, String trxid) {
		Logger.trace(this, "onPrepareSpend", "gaid '%s', scheme '%s', trxid '%s'.", gaid, scheme, trxid);
		CARAddPoint.setGaid(gaid);
		CARAddPoint.setScheme(scheme);
		CARAddPoint.setTrxid(trxid);
		// The callback is told only when _usePointManage is 1 and a callback is set.
		if (CARController.upm_prms._usePointManage == 1 && CARController.upm_prms._tcallback != null) {
			CARController.upm_prms._tcallback.onPrepareSpend(scheme);
		}
	}

	@JavascriptInterface
	public void onSpendResult(int status) {
		Logger.trace(this, "onSpendResult", "status is '%d'.", status);
		if (CARController.upm_prms._usePointManage == 1 && CARController.upm_prms._tcallback != null) {
			CARController.upm_prms._tcallback.onSpendResult(status);
		}
	}

	public static void proceedUserPointAction(String gaid, String scheme, String trxid) {
		// Without an open wall there is no page to tell, so the call is logged and dropped.
		final CARMIntent wall = CARMIntent.instance;
		if (wall == null) {
			Logger.error(CARMIntentInterface.class, "proceedUserPointAction", "CARMIntent is null.");
			return;
		}
		final String script = String.format("javascript:proceedUserPointAction('%s','%s','%s')", gaid, scheme, trxid);
		// WebView must be used from the main thread, so the script is loaded there.
		wall.runOnUiThread(new Runnable() {
			public void run() {
				wall.webView.loadUrl(script);
			}
		});
	}
}
