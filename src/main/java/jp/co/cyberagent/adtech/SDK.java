/*
 * Holds only the callback type through which start-up completion is reported.
 */
package jp.co.cyberagent.adtech;

public class SDK {
    /**
     * Told when the SDK has finished its start-up work.
     */
    public interface Listener {
        void onSDKReady();
    }
}
