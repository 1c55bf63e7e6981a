/*
 * Reads and writes per-owner contacts, group details and one chat ad value, using the schema in
 * TransactionDDL. The database is opened with AccountDatastore's helper factory, and objects are
 * stored with AccountDatastore's serialize and read, so open() must run before any other method.
 * Every write replaces a row with the same key.
 */
package com.melvodor.lobi.libnakamap.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.RecommendAdValue;
import com.melvodor.lobi.libnakamap.value.UserContactValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Each user's contacts, the group details and the chat ad, kept in SQLite (see TransactionDDL).
 */
public class TransactionDatastore {

    private static final String CHAT_AD = "CHAT_AD";

    private static SQLiteOpenHelper sHelper;

    public static synchronized void open(Context context) {
        sHelper = AccountDatastore.openHelper(context, TransactionDDL.DATABASE, TransactionDDL.CREATE);
    }

    /**
     * Replaces the contacts kept for ownerUid.
     */
    public static void setUserContacts(List<UserContactValue> contacts, String ownerUid) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and all inserts share one transaction: an exception before
            // setTransactionSuccessful rolls back everything, so the old contacts stay.
            db.delete("user_contact", "owner_uid = ?", new String[] {ownerUid});
            for (UserContactValue contact : contacts) {
                ContentValues values = new ContentValues();
                values.put("owner_uid", ownerUid);
                values.put("uid", contact.getUid());
                values.put("name", contact.getName());
                values.put("icon", contact.getIcon());
                // If two contacts share a uid, the later one replaces the earlier.
                db.insertWithOnConflict("user_contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<UserContactValue> getUserContacts(String ownerUid, TransactionDDL.UserContact.Order order) {
        List<UserContactValue> contacts = new ArrayList<UserContactValue>();
        Cursor cursor = sHelper.getReadableDatabase().query("user_contact", new String[] {"uid", "name", "icon"},
                "owner_uid = ?", new String[] {ownerUid}, null, null, order.toOrderBy());
        try {
            while (cursor.moveToNext()) {
                contacts.add(new UserContactValue(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    public static void deleteUserContact(String ownerUid, String uid) {
        sHelper.getWritableDatabase().delete("user_contact", "owner_uid = ? AND uid = ?", new String[] {ownerUid, uid});
    }

    public static void setGroupDetail(GroupDetailValue group, String ownerUid) {
        ContentValues values = new ContentValues();
        values.put("owner_uid", ownerUid);
        // Keyed by owner and group uid, so saving the same group again overwrites it.
        values.put("gid", group.getUid());
        values.put("value", AccountDatastore.serialize(group));
        sHelper.getWritableDatabase().insertWithOnConflict("group_detail", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static RecommendAdValue getChatAdValue() {
        // Returns null when no ad is stored.
        return AccountDatastore.read(sHelper, "SELECT value FROM kv WHERE key = ?", new String[] {CHAT_AD}, null);
    }

    public static void setChatAdValue(RecommendAdValue value) {
        ContentValues values = new ContentValues();
        values.put("key", CHAT_AD);
        values.put("value", AccountDatastore.serialize(value));
        sHelper.getWritableDatabase().insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteChatAdValue() {
        sHelper.getWritableDatabase().delete("kv", "key = ?", new String[] {CHAT_AD});
    }
}
