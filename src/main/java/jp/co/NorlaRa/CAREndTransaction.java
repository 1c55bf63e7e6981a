package jp.co.NorlaRa;

import android.content.Intent;

/// ユーザポイント加算処理のキャンセルまたは確定を処理します。
public class CAREndTransaction extends CARUserPointManagerBase {
    /// アプリ起動時再生成型メンバのゲッタ／セッタ
    protected static int status = 0;
        // public getter/setter/hasXXXメソッド実装
    protected static int getStatus() { return status; }
    /**
     * Expected values are 0 for commit and 1 for rollback.
     */
    public static void setStatus(int vStatus) {
        status = vStatus;
    }
    /**
     * Always true, since status has a default of 0.
     */
    protected static boolean hasStatus() { return true; }

    /// 基底型メンバの呼び出し
    public CAREndTransaction() { this("CAREndTransaction"); }
    public CAREndTransaction(String name) { super(name); }
    
    /// インタフェース実装

    /**
     * Takes the status that the intent carries, so each request ends its transaction as it was
     * asked to.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        setStatus(intent.getIntExtra("status", status));
        super.onHandleIntent(intent);
    }

    @Override
    protected boolean isValid() { return hasGaid() && hasTrxid() && hasScheme() && hasStatus(); }

    /**
     * Gives a path of the form gaid/trxid/end_transaction with the encoded scheme and the numeric
     * status as query values.
     */
    @Override
    protected String getUrl() {
        return String.format("%s%s/%s/end_transaction/?scheme=%s&status=%d",
            "https://upm.mobadme.jp/upm/",
            getGaid(),
            getTrxid(),
            getEncodedScheme(),
            getStatus());
    }
}
