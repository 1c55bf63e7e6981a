/*
 * Immutable settings for recommended ads: whether inline ads are on and at what interval, whether
 * the ad menu is on, and the list of ads. Instances come from the server JSON, from the direct
 * constructor, or from Builder, and are Serializable so they can be stored. Each AdValue holds the
 * display fields of one ad parsed from the same response.
 */
package com.melvodor.lobi.libnakamap.value;

import com.melvodor.lobi.libnakamap.utils.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 広告リコメンドのレスポンス情報。
 */
public class RecommendAdValue implements Serializable {

    /**
     * Fixed so stored instances stay readable; changing the fields needs care with stored data.
     */
    private static final long serialVersionUID = 2171439152411761895L;

    private final boolean mInlineEnabled;
    private final int mInlineInterval;
    private final boolean mAdmenuEnabled;
    private final List<AdValue> mAds;

    /**
     * コンストラクタ
     *
     * @param inlineEnabled 広告を表示させるか否か
     * @param inlineInterval 広告を表示する間隔
     * @param admenuEnable admenuが有効か否か
     * @param ads 広告の情報
     */
    public RecommendAdValue(boolean inlineEnabled, int inlineInterval,
                            Boolean admenuEnable, List<AdValue> ads) {

        mInlineEnabled = inlineEnabled;
        mInlineInterval = inlineInterval;
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        mAdmenuEnabled = admenuEnable;
        mAds = ads;
    }

    /**
     * 取得したレスポンスの解析処理(生成)を行います.
     * @param root ルートとなるrecommendAdValueのjson
     */
    public RecommendAdValue(JSONObject root) {
        JSONObject inline = root.optJSONObject("inline");
        // Flags are strings where only "1" counts as true; with "0" passed as the fallback, e.g.
        // {"enabled":"1","interval":"5"} gives enabled true and interval 5.
        mInlineEnabled = JSONUtil.getString(inline, "enabled", "0").equals(
                "1");
        // The string is parsed as an int, so a non-numeric interval throws NumberFormatException;
        // "10" is the fallback passed in.
        mInlineInterval = Integer.parseInt(JSONUtil.getString(inline, "interval",
                "10"));
        JSONObject admenu = root.optJSONObject("admenu");
        mAdmenuEnabled = JSONUtil.getString(admenu, "enabled", "0").equals(
                "1");

        JSONArray ads = root.optJSONArray("ads");
        // Always a list, empty when "ads" is absent; entries that are not objects are skipped.
        mAds = new ArrayList<AdValue>();
        if(ads != null) {
            for(int i = 0, len = ads.length(); i < len; i++){
                JSONObject ad = ads.optJSONObject(i);
                if (ad != null) {
                    mAds.add(new AdValue(ad));
                }
            }
        }
    }

    /**
     * 広告を出すか否かを取得します。
     * @return true::出す false:出さない
     */
    public boolean isInlineEnabled() {
        return mInlineEnabled;
    }

    /**
     * 広告のインターバルを取得します。
     * @return 広告のインターバル
     */
    public int getInlineInterval() {
        return mInlineInterval;
    }

    /**
     *  admenuが有効かを取得します
     * @return mAdmenuEnabled admenuが有効か否か
     */
    public boolean isAdmenuEnabled() {
        return mAdmenuEnabled;
    }

    /**
     *　adsのリストを取得します
     * @return mAds ads
     */
    public List<AdValue> getAds() {
        // Returns the stored list itself, so changes to it are seen by this value.
        return mAds;
    }

    /**
     * adsの情報
     */
    public static class AdValue implements Serializable {

        private static final long serialVersionUID = 8498310162309796872L;

        private final String mId;
        private final int mIsNew;
        private final String mName;
        private final String mCompany;
        private final String mIcon;
        private final String mDescription;
        private final String mBanner;
        private final String mPackageName;
        private final String mLinkUrl;

        /**
         * コンストラクタ
         * @param id AD_ID
         * @param isNew 新着フラグ
         * @param name name
         * @param company 会社名
         * @param icon アイコンURL
         * @param description アドの説明
         * @param banner バナーURL
         * @param packageName 対象アプリのパッケージ名
         * @param linkUrl リンクURL
         */
        public AdValue(final String id, final int isNew, final String name, final String company,
                final String icon, final String description, final String banner, final String packageName,
                final String linkUrl) {
            mId = id;
            mIsNew = isNew;
            mName = name;
            mCompany = company;
            mIcon = icon;
            mDescription = description;
            mBanner = banner;
            mPackageName = packageName;
            mLinkUrl = linkUrl;
        }

        /**
         * コンストラクタ
         *
         * @param ad jsonデータ
         */
        public AdValue(JSONObject ad) {
            // Each text field uses null as its fallback.
            mId = JSONUtil.getString(ad, "ad_id", null);
            // is_new is a string flag turned into an int; "0" is the fallback passed in.
            String isNew = JSONUtil.getString(ad, "is_new", "0");
            // An empty string is mapped to "0" because parsing "" would throw; other non-numeric
            // text still throws.
            if (isNew.length() == 0) {
                isNew = "0";
            }
            mIsNew = Integer.parseInt(isNew);
            mName = JSONUtil.getString(ad, "name", null);
            mCompany = JSONUtil.getString(ad, "company", null);
            mIcon = JSONUtil.getString(ad, "icon", null);
            mDescription = JSONUtil.getString(ad, "description", null);
            mBanner = JSONUtil.getString(ad, "banner", null);
            mPackageName = JSONUtil.getString(ad, "package", null);
            mLinkUrl = JSONUtil.getString(ad, "link_url", null);
        }

        /**
         * ADのIDを取得します。
         * @return ADのID
         */
        public String getId() {
            return mId;
        }

        /**
         * 新着フラグ
         * @return 1 or 0
         */
        public int getIsNew() {
            return mIsNew;
        }

        /**
         * ADの名前
         * @return ADの名前
         */
        public String getName() {
            return mName;
        }

        /**
         * ADの提供会社名
         * @return ADの提供会社名
         */
        public String getCompany() {
            return mCompany;
        }

        /**
         * ADアイコンのURL
         * @return ADアイコンのURL
         */
        public String getIcon() {
            return mIcon;
        }

        /**
         * ADの説明文
         * @return ADの説明文
         */
        public String getDescription() {
            return mDescription;
        }

        /**
         * ADのバナー
         * @return ADのバナーのURL
         */
        public String getBanner() {
            return mBanner;
        }

        /**
         * 遷移先のパッケージ名
         * @return 遷移先のパッケージ名
         */
        public String getPackageName() {
            return mPackageName;
        }

        /**
         * 遷移先のURL
         * @return 遷移先のURL
         */
        public String getLinkUrl() {
            return mLinkUrl;
        }
    }

    /**
     * Builder class of RecommendAdValue.
     */
    public static final class Builder {
        /**
         * Fields start at false, 0 and null unless copied from a source value.
         */
        private boolean mInlineEnabled;
        private int mInlineInterval;
        /**
         * No setter exists for this flag, so it keeps the source value or false.
         */
        private boolean mAdmenuEnabled;
        private List<AdValue> mAds;

        /**
         * Creates a RecommendAdValue builder.
         */
        public Builder() {
        }

        public Builder(RecommendAdValue src) {
            mInlineEnabled = src.isInlineEnabled();
            mInlineInterval = src.getInlineInterval();
            mAdmenuEnabled = src.isAdmenuEnabled();
            // Shares the source's list, not a copy.
            mAds = src.getAds();
        }

        public void setIsEnabled(boolean isEnabled) {
            mInlineEnabled = isEnabled;
        }

        public void setInterval(int interval) {
            mInlineInterval = interval;
        }

        public void setAds(List<AdValue> ads) {
            mAds = ads;
        }

        /**
         * Builds the RecommendAdValue.
         *
         * @return The RecommendAdValue.
         */
        public RecommendAdValue build() {
            // Passes the fields through unchanged; a null ads list stays null.
            return new RecommendAdValue(mInlineEnabled, mInlineInterval,
                    mAdmenuEnabled, mAds);
        }
    }
}
