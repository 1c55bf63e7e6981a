/*
 * Adds a static data string to the wall settings; hasData reports whether it is non-null, so an
 * empty string still counts as data.
 */
package jp.co.renvevia.wall;

public class CARWallTriggerSupport extends CARWallPropertySupport {
    protected static String data = null;
    protected static String[] segment = null;

    public static String getData() {
        return CARWallTriggerSupport.data;
    }

    public static boolean hasData() {
        return !(CARWallTriggerSupport.data == null);
    }

    public static boolean setData(String data) {
        CARWallTriggerSupport.data = data;
        return true;
    }
}
