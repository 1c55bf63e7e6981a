/*
 * Bridges a Unity game to an offer-wall SDK reached through Factory. Unity calls these static
 * methods, and most of them pass UnityPlayer.currentActivity to Factory. initialize can also
 * install a Receiver whose callbacks turn each Offer into a WrapperOffer, serialize it to JSON and
 * send it to the Unity object named by handlerName. buildOfferFromJson turns that JSON back into a
 * WrapperOffer. The synchronized static methods share the class lock, so those calls run one at a
 * time.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a wrapper between Cyvenor SDK and UnityPlayer.
 * Call this class when use Metap SDKs by Unity.
 */
public class UnityWrapper {

    public static final String LOG_TAG = "CyvenorSDK";

    /**
     * These are the method names invoked on the Unity handler object for each receiver callback.
     */
    private static final String HANDLER_RECEIVER_RETRIEVE = "ReceiverRetrieve";
    private static final String HANDLER_RECEIVER_FINALIZE_ERROR = "ReceiverFinalizeOnError";

    public static final String WRAPPER_VERSION = "3.0.2";

    /**
     * The receiver callbacks read this at send time, so setHandlerName must run before offers
     * arrive for messages to reach the intended object.
     */
    private static String handlerName = "";
    
    /**
     * This pair gives the sdkMode constants for initialize: production is 0 and test is 1.
     */
    public static final int getSdkModeProductionValue() {
    	return 0;
    }
    
    public static final int getSdkModeTestValue() {
    	return 1;
    }

    public static void setHandlerName(String handlerNameValue) {
        Log.d(LOG_TAG, "call setHandlerName " + handlerNameValue);
        handlerName = handlerNameValue;
    }

    public static synchronized void initialize(final String applicationId, final boolean useReceiver, final int sdkMode) {
        Log.d(LOG_TAG, "call initialize");
        // The current Unity activity is captured once here and handed to Factory as its context.
        final Activity unityContext = UnityPlayer.currentActivity;

        Receiver receiver = null;

        // When useReceiver is false, a null receiver is passed to Factory and no offer callbacks
        // reach Unity.
        if (useReceiver) {
            receiver = new Receiver() {

                @Override
                public boolean retrieve(int userAction, Offer offer) {
                    boolean result = false;

                    // Returns true only if the offer serialized and the message was sent; a
                    // JSONException is swallowed and yields false with nothing sent.
                    try {
                        // forward Receiver.retrieve() callback to Unity
                        Log.d(LOG_TAG, "Receiver retrieve");
                        WrapperOffer wrapperOffer = new WrapperOffer(offer);
                        UnityPlayer.UnitySendMessage(handlerName, HANDLER_RECEIVER_RETRIEVE, wrapperOffer.toJSONObject().toString());
                        result = true;
                    } catch (JSONException jsone) {
                    }

                    return result;
                }

                @Override
                public boolean finalizeOnError(Offer offer) {
                    boolean result = false;

                    // Uses the same forwarding as retrieve, but sends to the finalize-on-error
                    // handler method.
                    try {
                        // forward Receiver.finalizeOnError() callback to Unity
                        Log.d(LOG_TAG, "Receiver finalizeOnError");
                        WrapperOffer wrapperOffer = new WrapperOffer(offer);
                        UnityPlayer.UnitySendMessage(handlerName, HANDLER_RECEIVER_FINALIZE_ERROR, wrapperOffer.toJSONObject().toString());
                        result = true;
                    } catch (JSONException jsone) {
                    }

                    return result;
                }
            };
        }

        Factory.initialize(unityContext, receiver, applicationId, sdkMode);
    }

    public static final synchronized boolean isInitializationFinished() {
    	return Factory.isInitializationFinished();
    }

    public static synchronized void launchOfferWall(String adId, String scenario) {
        Log.d(LOG_TAG, "call launchOfferWall");
        // launch OfferWall Activity
        Activity unityContext = UnityPlayer.currentActivity;
        // Uses whatever activity Unity reports at call time, which may differ from the one given
        // to initialize.
        Factory.launchOfferWall(unityContext, adId, scenario);
    }

    public static synchronized void sendAction(final String eventId) {
        Log.d(LOG_TAG, "call sendAction");
        Activity unityContext = UnityPlayer.currentActivity;
        Factory.sendAction(unityContext, eventId);
    }

    public static synchronized void runInstallReport() {
        // launch Install Report
        Log.d(LOG_TAG, "call runInstallReport");
        Factory.runInstallReport();
    }

    /**
     * Logs and returns null when the string is not a JSON object, lacks any of the eight keys, or
     * has a non-numeric reward or status.
     */
    public static synchronized WrapperOffer buildOfferFromJson(String jsonObjectString) {
        WrapperOffer result = null;

        try {
            result = new WrapperOffer(new JSONObject(jsonObjectString));
        } catch (JSONException jsone) {
            // error message output on JSONObject creation error
            Log.e(LOG_TAG, "buildOfferFromJson() failed", jsone);
        }

        return result;
    }

    // wrapper class of Offer
    public static class WrapperOffer {
        /**
         * Fields are filled once by a constructor and have no setters, so a WrapperOffer is a
         * fixed record of one offer.
         */
        private String appId;
        private String campaignId;
        private String packageName;
        private String scenario;
        private String appName;
        private int rewardForUser;
        private int rewardForMedia;
        private int status;

        public WrapperOffer(Offer offer) {
            this.appId = offer.getAppId();
            this.campaignId = offer.getCampaignId();
            this.packageName = offer.getPackageName();
            this.scenario = offer.getScenario();
            this.appName = offer.getAppName();
            this.rewardForUser = offer.getRewardForUser();
            this.rewardForMedia = offer.getRewardForMedia();
            this.status = offer.getStatus();
        }

        /**
         * Throws JSONException if any key is missing, or if a reward or status value cannot be
         * read as an int.
         */
        public WrapperOffer(JSONObject jsonObject) throws JSONException {
            this.appId = jsonObject.getString("appId");
            this.campaignId = jsonObject.getString("campaignId");
            this.packageName = jsonObject.getString("packageName");
            this.scenario = jsonObject.getString("scenario");
            this.appName = jsonObject.getString("appName");
            this.rewardForUser = jsonObject.getInt("rewardForUser");
            this.rewardForMedia = jsonObject.getInt("rewardForMedia");
            this.status = jsonObject.getInt("status");

        }

        public String getAppId() {
            return this.appId;
        }

        public String getCampaignId() {
            return this.campaignId;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getScenario() {
            return this.scenario;
        }

        public String getAppName() {
            return this.appName;
        }

        public int getRewardForUser() {
            return this.rewardForUser;
        }

        public int getRewardForMedia() {
            return this.rewardForMedia;
        }

        public int getStatus() {
            return this.status;
        }

        /**
         * Writes the same eight keys that the JSON constructor reads, so feeding the result back
         * reproduces the values. The exception is a null string field: put leaves it out, and that
         * constructor then throws.
         */
        public JSONObject toJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", this.appId);
            jsonObject.put("campaignId", this.campaignId);
            jsonObject.put("packageName", this.packageName);
            jsonObject.put("scenario", this.scenario);
            jsonObject.put("appName", this.appName);
            jsonObject.put("rewardForUser", this.rewardForUser);
            jsonObject.put("rewardForMedia", this.rewardForMedia);
            jsonObject.put("status", this.status);

            return jsonObject;
        }
    }

}
