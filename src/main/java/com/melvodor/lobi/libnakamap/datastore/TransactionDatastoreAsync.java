/*
 * Queues deletes on AccountDatastoreAsync's single thread, so they run in order with the account
 * writes. The callback runs there after the delete.
 */
package com.melvodor.lobi.libnakamap.datastore;

/**
 * Writes to the transaction datastore off the caller's thread, in the account datastore's queue.
 */
public class TransactionDatastoreAsync {

    public static void deleteUserContact(final String ownerUid, final String uid,
            final AccountDatastoreAsync.DatastoreAsyncCallback<Void> callback) {
        AccountDatastoreAsync.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                TransactionDatastore.deleteUserContact(ownerUid, uid);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }
}
