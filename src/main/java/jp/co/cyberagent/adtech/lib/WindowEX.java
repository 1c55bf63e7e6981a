/*
 * Converts between density-independent pixels and physical pixels using the display density of the
 * context's resources; for example, 10 dp at density 2.0 is 20 px.
 */
package jp.co.cyberagent.adtech.lib;

import android.content.Context;

public class WindowEX {
    public static float getPX(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dip * scale;
    }
    public static float getDP(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return px / scale;
    }
}
