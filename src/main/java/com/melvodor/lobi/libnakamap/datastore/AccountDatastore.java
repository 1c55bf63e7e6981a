/*
 * Stores serialized values in a SQLite database under one key or a pair of keys, with the
 * signed-in user held under a fixed key. open() must run before any other method, since they all
 * use sHelper. Values are written with Java serialization and read back by casting, so a key must
 * always be read as the type that was stored under it. Writes replace any row that has the same
 * key. The openHelper, read and serialize helpers are also used by TransactionDatastore.
 */
package com.melvodor.lobi.libnakamap.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodor.lobi.libnakamap.value.UserValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The signed-in user and the account's settings, kept in SQLite. open() runs when the application
 * starts, before any screen is built.
 */
public class AccountDatastore {

    /**
     * value is keyed by one string and kkvalue by a pair, where the same key1 can hold many key2
     * rows.
     */
    private static final String[] CREATE = {
        "CREATE TABLE value (key TEXT PRIMARY KEY, value BLOB)",
        "CREATE TABLE kkvalue (key1 TEXT, key2 TEXT, value BLOB, PRIMARY KEY (key1, key2))",
    };
    private static final String CURRENT_USER = "CURRENT_USER";

    private static SQLiteOpenHelper sHelper;

    public static synchronized void open(Context context) {
        // Calling open again replaces the helper.
        sHelper = openHelper(context, "lobi_account.db", CREATE);
    }

    public static UserValue getCurrentUser() {
        // Returns null until a user has been stored.
        return getValue(CURRENT_USER, null);
    }

    public static void setCurrentUser(UserValue user) {
        setValue(CURRENT_USER, user);
    }

    public static <T extends Serializable> T getValue(String key, T defaultValue) {
        // For example, getValue("k", 5) returns 5 while no row exists for "k", and otherwise the
        // stored object cast to Integer, which throws at the caller if a different type was
        // stored.
        return read(sHelper, "SELECT value FROM value WHERE key = ?", new String[] {key}, defaultValue);
    }

    public static void setValue(String key, Serializable value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", serialize(value));
        // CONFLICT_REPLACE turns an existing key into an overwrite instead of a constraint error.
        sHelper.getWritableDatabase().insertWithOnConflict("value", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static <T extends Serializable> T getKKValue(String key1, String key2, T defaultValue) {
        return read(sHelper, "SELECT value FROM kkvalue WHERE key1 = ? AND key2 = ?", new String[] {key1, key2}, defaultValue);
    }

    public static void setKKValue(String key1, String key2, Serializable value) {
        ContentValues values = new ContentValues();
        values.put("key1", key1);
        values.put("key2", key2);
        values.put("value", serialize(value));
        sHelper.getWritableDatabase().insertWithOnConflict("kkvalue", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteKKValue(String key1, String key2) {
        // Deleting a pair that is absent removes nothing and throws nothing.
        sHelper.getWritableDatabase().delete("kkvalue", "key1 = ? AND key2 = ?", new String[] {key1, key2});
    }

    static SQLiteOpenHelper openHelper(Context context, String name, final String[] create) {
        // The application context keeps the helper from holding a screen alive. Version 1 means
        // onCreate runs only when the file is first created, so new entries in create never reach
        // an existing database.
        return new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : create) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The first column of the first row as a serialized value, or defaultValue when there is none.
     */
    @SuppressWarnings("unchecked")
    static <T extends Serializable> T read(SQLiteOpenHelper helper, String sql, String[] args, T defaultValue) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            // No matching row means defaultValue, which may itself be null.
            if (!cursor.moveToFirst()) {
                return defaultValue;
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Unreadable bytes, or a class that is no longer present, are raised as an unchecked
            // IllegalStateException after the cursor is closed.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
    }

    static byte[] serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream's buffer, so toByteArray must come after it or the bytes
            // would be incomplete.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
