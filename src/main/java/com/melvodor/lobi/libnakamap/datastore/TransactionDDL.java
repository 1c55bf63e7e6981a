/*
 * Holds the transaction database's file name and its table definitions, used by
 * TransactionDatastore.open. It also defines the sort orders that getUserContacts turns into ORDER
 * BY clauses.
 */
package com.melvodor.lobi.libnakamap.datastore;

/**
 * The tables of the transaction database: each user's contacts, the group details they opened and
 * single values such as the chat ad.
 */
public final class TransactionDDL {

    static final String DATABASE = "lobi_transaction.db";

    /**
     * Rows are keyed by owner_uid, so several signed-in users can keep separate contacts and group
     * details in one file.
     */
    static final String[] CREATE = {
        "CREATE TABLE user_contact (owner_uid TEXT, uid TEXT, name TEXT, icon TEXT, PRIMARY KEY (owner_uid, uid))",
        "CREATE TABLE group_detail (owner_uid TEXT, gid TEXT, value BLOB, PRIMARY KEY (owner_uid, gid))",
        "CREATE TABLE kv (key TEXT PRIMARY KEY, value BLOB)",
    };

    public static final class UserContact {

        /**
         * Sort orders of a contact list; each keeps its own case and direction settings.
         */
        public enum Order {
            NAME("name");

            private final String mColumn;
            private boolean mCaseInsensitive = false;
            private boolean mDesc = false;

            Order(String column) {
                mColumn = column;
            }

            public void setCaseInsensitive(boolean caseInsensitive) {
                mCaseInsensitive = caseInsensitive;
            }

            public void setDesc(boolean desc) {
                mDesc = desc;
            }

            String toOrderBy() {
                // For example, case-insensitive and not descending gives "name COLLATE NOCASE
                // ASC"; with the defaults it is "name ASC".
                return mColumn + (mCaseInsensitive ? " COLLATE NOCASE" : "") + (mDesc ? " DESC" : " ASC");
            }
        }
    }

    private TransactionDDL() {
    }
}
