package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-id client (the device's ad-id service): the id is
 * made once per process and limit-ad-tracking is off.
 */
public class AdvertisingIdClient {
    private static final String AD_ID = UUID.randomUUID().toString();

    /**
     * Ignores the context and the calling thread, unlike Play services, which throws
     * IllegalStateException on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info(AD_ID, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
