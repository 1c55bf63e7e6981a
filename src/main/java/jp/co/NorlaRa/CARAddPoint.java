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
     * The base URL ends with a slash and the format adds another, so the path contains a double
     * slash before the gaid.
     */
    @Override
    protected String getUrl() {
        return String.format("%s/%s/add_point/?scheme=%s",
            "https://upm.mobadme.jp/upm/",
            getGaid(),
            getEncodedScheme());
    }
}
