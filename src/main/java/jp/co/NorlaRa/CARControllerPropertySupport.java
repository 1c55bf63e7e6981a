/*
 * Gives static get and set access to one shared UserPointParams instance and to the controller's
 * appkey. Each setter stores its value and returns true, the getters read the value back, and
 * hasUserKey tests for null. All the state is static, so every caller in the process shares it.
 */
package jp.co.NorlaRa;

/// プロパティの読み出し／書き込みサポートロジックを実装します。
public class CARControllerPropertySupport {
    // public getter/setter/hasXXXメソッド実装

    /// ユーザポイント制御に必要な値を保持するクラスのインスタンス
    public static CARController.UserPointParams upm_prms = new CARController.UserPointParams();

    /// 例）CMT Media-ID獲得
    public static String getMediaId() {
        return upm_prms._mediaId;
    }

    /// 例）CMT Media-ID登録
    public static boolean setMediaId(String vMediaId) {
        upm_prms._mediaId = vMediaId;
        return true;
    }

    /// 例）CMT ユーザーキー登録（任意）
    ///   CMTのユーザーから見てわかりやすく区別しやすい識別子を登録
    public static boolean setUserKey(String vUserKey) {
        upm_prms._userKey = vUserKey;
        return true;
    }

    /// 例）CMT ユーザーキー獲得
    public static String getUserKey() {
        return upm_prms._userKey;
    }
    /**
     * Only null counts as unset; an empty key still reports true.
     */
    public static boolean hasUserKey() {
        return !(upm_prms._userKey == null);
    }

    /// 例）CMT ユーザーニックネーム登録（任意）
    ///   CMTのユーザーから見てわかりやすく区別しやすい識別子を登録
    public static boolean setUserNickName(String vUserNickName) {
        upm_prms._userNickName = vUserNickName;
        return true;
    }

    /// 例）CMT メディアアクセストークン登録
    public static boolean setMediaAccessToken(String vMediaAccessToken) {
        upm_prms._mediaAccessToken = vMediaAccessToken;
        return true;
    }

    /// API共通使用のAppKey登録
    public static boolean setAppKey(String vAppKey) {
        // This writes the appkey on the controller class, not into upm_prms.
        CARController.appkey = vAppKey;
        return true;
    }
}
