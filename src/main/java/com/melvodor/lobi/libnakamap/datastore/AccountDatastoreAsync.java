/*
 * Queues writes to AccountDatastore on one background thread, so they run in the order submitted.
 * The optional callback runs on that same thread after the write returns.
 */
package com.melvodor.lobi.libnakamap.datastore;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes to the account datastore off the caller's thread, one after another; the callback, when
 * given, follows each write.
 */
public class AccountDatastoreAsync {

    public interface DatastoreAsyncCallback<T> {
        void onResponse(T t);
    }

    /**
     * Single-threaded and package-visible, so TransactionDatastoreAsync adds its jobs to this same
     * queue and they stay in order with these writes.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void setKKValue(final String key1, final String key2, final Serializable value,
            final DatastoreAsyncCallback<Void> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the callback is skipped.
                AccountDatastore.setKKValue(key1, key2, value);
                if (callback != null) {
                    // Called on the executor thread, so the callback must post to the UI thread
                    // before touching views.
                    callback.onResponse(null);
                }
            }
        });
    }
}
