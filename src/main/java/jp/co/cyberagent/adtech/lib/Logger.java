/*
 * Writes formatted lines to the Android log, tagged with the caller's simple class name and
 * prefixed with the method name and a comma. setLevel changes one static threshold that all
 * callers share.
 */
package jp.co.cyberagent.adtech.lib;

import android.util.Log;

/**
 * Logs under the caller's class name. Level 1 logs errors only; level 5 logs traces too.
 */
public class Logger {
    protected static int level = 1;

    public static void setLevel(int vLevel) {
        level = vLevel;
    }

    public static void trace(Object caller, String method, String format, Object... args) {
        if (level >= 5) {
            // String.format runs only when the level allows it, so suppressed traces cost no
            // formatting.
            Log.d(tag(caller), method + ", " + String.format(format, args));
        }
    }

    public static void error(Object caller, String method, String format, Object... args) {
        if (level >= 1) {
            Log.e(tag(caller), method + ", " + String.format(format, args));
        }
    }

    protected static String tag(Object caller) {
        // A Class argument is used as is, so static code can pass its own class; any other object
        // gives its runtime class, and a null caller throws here.
        Class<?> c = (caller instanceof Class) ? (Class<?>) caller : caller.getClass();
        return c.getSimpleName();
    }
}
