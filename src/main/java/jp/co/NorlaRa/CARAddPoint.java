package jp.co.NorlaRa;

/// ユーザポイント加算リクエストを処理します。
public class CARAddPoint extends CARUserPointManagerBase {
    /// 基底型メンバの呼び出し
    public CARAddPoint() { this("CARAddPoint"); }
    public CARAddPoint(String name) { super(name); }

    /// インタフェース実装
    
    @Override
    protected boolean isValid() {  return hasGaid() && hasScheme();  }

    /**
     * The base URL ends with a slash, so the gaid follows it directly.
     */
    @Override
    protected String getUrl() {
        return String.format("%s%s/add_point/?scheme=%s",
            "https://upm.mobadme.jp/upm/",
            getGaid(),
            getEncodedScheme());
    }
}
