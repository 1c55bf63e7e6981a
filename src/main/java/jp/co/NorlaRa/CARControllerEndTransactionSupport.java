package jp.co.NorlaRa;

import android.content.Context;
import android.content.Intent;

class CARControllerEndTransactionSupport extends CARControllerAddPointSupport {
    /**
     * Status 0 means commit in the end_transaction request; the static is read when the service
     * handles the intent.
     */
    public static void commitUserPointTransaction(Context context) {
        CAREndTransaction.setStatus(0);
        Intent intent = new Intent(context, CAREndTransaction.class);
        context.startService(intent);
    }
    
    /**
     * Status 1 means rollback; a commit and a rollback started close together share one static
     * status value.
     */
    public static void rollbackUserPointTransaction(Context context) {
        CAREndTransaction.setStatus(1);
        Intent intent = new Intent(context, CAREndTransaction.class);
        context.startService(intent);
    }
}
