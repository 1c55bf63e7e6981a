/*
 * Turns on user point management and fills the shared upm_prms with the advertising ID as the
 * one-time key. startUserPointManager sets the flag to 1 at once, gets a CARAdIdManager with a
 * listener, and then starts it. When the listener's onSDKReady runs, the ID is copied only if the
 * manager reports status 1.
 */
package jp.co.NorlaRa;

import android.content.Context;

import jp.co.cyberagent.adtech.SDK;

/// ゲームから呼び出す公開エントリです。
public class CARController extends CARControllerEndTransactionSupport {

    /// ユーザポイント制御に必要な値
    public static class UserPointParams {
        public String _mediaId = null;
        public String _userKey = null;
        public String _userNickName = null;
        public String _mediaAccessToken = null;
        public String _onetime_key = null;             // 広告ID（add_pointのgaid）
        public int _usePointManage = 0;                // 1: ポイント管理を利用
        public Object _callback = null;
        public IUserPointTransactionBehaviour _tcallback = null;
    }

    /// ポイント消費トランザクションの通知先
    public interface IUserPointTransactionBehaviour {
        void onPrepareSpend(String scheme);
        void onSpendResult(int commitStatus);
    }

    /**
     * Static, so one manager serves the process; each startUserPointManager call replaces it, and
     * the listener reads it back through this field.
     */
    protected static CARAdIdManager adIdManager = null;

    /// ポイント管理を開始し、広告IDをワンタイムキーとして取得します。
    public static void startUserPointManager(Context context) {
        upm_prms._usePointManage = 1;
        adIdManager = CARAdIdManager.getInstance(context, new SDK.Listener() {
            @Override
            public void onSDKReady() {
                // With any other status the key keeps its old value, which is null unless it was
                // set earlier.
                if (adIdManager.getStatus() == 1) {
                    upm_prms._onetime_key = adIdManager.getAdId();
                }
            }
        });
        adIdManager.start();
    }
}
