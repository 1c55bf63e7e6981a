/*
 * Keeps a random UUID in private preferences and creates and saves it on the first call. The
 * callback runs synchronously on the calling thread before getUUID returns.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's id: made once and kept on the device.
 */
public class DeviceUUID {

    public interface OnGetUUID {
        void onGetUUID(String deviceUUID);
    }

    public static void getUUID(Context context, OnGetUUID callback) {
        SharedPreferences prefs = context.getSharedPreferences("lobi_device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before the callback sees it.
            prefs.edit().putString("uuid", uuid).commit();
        }
        callback.onGetUUID(uuid);
    }
}
