/*
 * Formats epoch milliseconds using the device's default time zone and locale.
 */
package com.melvodor.lobi.libnakamap.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * A time in milliseconds as date and time, for example "2026/12/12 09:30".
     */
    public static String getLongTime(long time) {
        // HH is the 24-hour clock, so half past nine in the evening prints as 21:30.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(time));
    }
}
