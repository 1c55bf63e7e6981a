/*
 * Thin wrappers that pass each tag and message unchanged to android.util.Log at verbose, info or
 * warning level.
 */
package com.melvodor.lobi.libnakamap.utils;

/**
 * The SDK's log, written to the platform log.
 */
public class Log {

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
