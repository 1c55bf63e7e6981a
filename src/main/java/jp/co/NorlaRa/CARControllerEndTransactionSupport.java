package jp.co.NorlaRa;

import android.content.Context;
import android.content.Intent;

class CARControllerEndTransactionSupport extends CARControllerAddPointSupport {
    /**
     * Status 0 means commit in the end_transaction request; the intent carries it, so the
     * service sends this status even when a rollback is started before it handles the intent.
     */
    public static void commitUserPointTransaction(Context context) {
        CAREndTransaction.setStatus(0);
        Intent intent = new Intent(context, CAREndTransaction.class);
        intent.putExtra("status", 0);
        context.startService(intent);
    }
    
    /**
     * Status 1 means rollback; like a commit, the intent carries its own status.
     */
    public static void rollbackUserPointTransaction(Context context) {
        CAREndTransaction.setStatus(1);
        Intent intent = new Intent(context, CAREndTransaction.class);
        intent.putExtra("status", 1);
        context.startService(intent);
    }
}
