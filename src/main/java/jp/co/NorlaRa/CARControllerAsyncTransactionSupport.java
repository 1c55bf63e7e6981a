/*
 * Passes the gaid, scheme and transaction id held in the static fields of the point-request base
 * to the intent interface.
 */
package jp.co.NorlaRa;

import jp.co.DalreNo.CARMIntentInterface;

public class CARControllerAsyncTransactionSupport extends CARControllerNotifyAppLaunchSupport {
    public static void proceedUserPointTransaction() {
        CARMIntentInterface.proceedUserPointAction(
                CARUserPointManagerBase.getGaid(),
                CARUserPointManagerBase.getScheme(),
                CARUserPointManagerBase.getTrxid());
    }
}
