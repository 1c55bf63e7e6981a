package net.cyvenor.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the offer-wall SDK's entry (the SDK and its server are not here): initialize keeps
 * the receiver and marks initialization finished; the other calls log what they were asked.
 */
public class Factory {
    private static final String TAG = "OfferWallSDK";
    static Receiver receiver;
    private static boolean initialized = false;

    public static void initialize(Activity activity, Receiver receiverValue, String applicationId, int sdkMode) {
        Log.i(TAG, "initialize " + applicationId + " mode " + sdkMode);
        receiver = receiverValue;
        initialized = true;
    }

    public static boolean isInitializationFinished() {
        return initialized;
    }

    public static void launchOfferWall(Activity activity, String adId, String scenario) {
        Log.i(TAG, "launchOfferWall " + adId + " " + scenario);
    }

    public static void sendAction(Activity activity, String eventId) {
        Log.i(TAG, "sendAction " + eventId);
    }

    public static void runInstallReport() {
        Log.i(TAG, "runInstallReport");
    }
}
