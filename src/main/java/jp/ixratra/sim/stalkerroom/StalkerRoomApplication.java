/*
 * Both datastores are opened with the application context, the account store first, after the base
 * Application.onCreate has run.
 */
package jp.ixratra.sim.stalkerroom;

import android.app.Application;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;

/**
 * Opens the chat-community SDK's datastores before any screen is built.
 */
public class StalkerRoomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AccountDatastore.open(this);
        TransactionDatastore.open(this);
    }
}
