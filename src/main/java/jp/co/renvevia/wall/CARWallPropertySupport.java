/*
 * Holds the wall's launch settings as static fields that CARWall reads when it builds the wall
 * intent. Each setter only stores its argument and returns true, with no validation. The values
 * are shared by every caller in the process and last until they are overwritten. Colour and
 * gravity are kept as strings and converted only when their getters are read.
 */
package jp.co.renvevia.wall;

import android.graphics.Color;

import jp.co.NorlaRa.CARController;

public class CARWallPropertySupport {
    protected static String mediaOwnerId = null;
    protected static String url = null;
    protected static String apiKey = null;
    protected static String loadingMsg = null;
    protected static String fromId = null;
    protected static String backButton = null;
    protected static String bkColor = null;
    protected static String buttonGravity = null;
    protected static String title = null;

    public static boolean setMediaOwnerId(String id) {
        CARWallPropertySupport.mediaOwnerId = id;
        return true;
    }

    public static boolean setUrl(String url) {
        CARWallPropertySupport.url = url;
        return true;
    }

    /**
     * Writes straight to CARController.appkey, which CARWall sends as app_key, rather than to a
     * field in this class.
     */
    public static boolean setAppKey(String key) {
        CARController.appkey = key;
        return true;
    }

    public static boolean setDeltaString(String str) {
        // 利用していないのでスルー
        return true;
    }

    public static boolean setApiKey(String key) {
        CARWallPropertySupport.apiKey = key;
        return true;
    }

    public static boolean setLoadingMsg(String msg) {
        CARWallPropertySupport.loadingMsg = msg;
        return true;
    }

    public static String getFromId() {
        return CARWallPropertySupport.fromId;
    }

    public static boolean setFromId(String fromId) {
        CARWallPropertySupport.fromId = fromId;
        return true;
    }

    public static boolean setBackButton(String name) {
        CARWallPropertySupport.backButton = name;
        return true;
    }

    /**
     * Parses with Color.parseColor, so the stored string must be in a form it accepts, such as
     * "#RRGGBB"; otherwise IllegalArgumentException is thrown.
     */
    public static int getBkColor() {
        return Color.parseColor(CARWallPropertySupport.bkColor);
    }

    public static boolean setBkColor(String colorRRGGBB) {
        CARWallPropertySupport.bkColor = colorRRGGBB;
        return true;
    }

    /**
     * Throws NumberFormatException unless the stored string is a decimal integer.
     */
    public static int getButtonGravity() {
        return Integer.parseInt(CARWallPropertySupport.buttonGravity);
    }

    public static boolean setButtonGravity(String gravity) {
        CARWallPropertySupport.buttonGravity = gravity;
        return true;
    }

    public static String getTitle() {
        return CARWallPropertySupport.title;
    }

    public static boolean setTitle(String title) {
        CARWallPropertySupport.title = title;
        return true;
    }
}
