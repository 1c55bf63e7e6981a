/*
 * Holds an immutable, serializable group summary, built either from separate values or from a
 * group JSON object. The JSON constructor fills missing strings with null or empty text and
 * missing numbers with zero, and it converts the last chat time to milliseconds. equals and
 * hashCode use only the uid, so two summaries of one group match in sets and maps even if other
 * fields differ.
 */
package com.melvodor.lobi.libnakamap.value;

import com.melvodor.lobi.libnakamap.utils.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A group as lists show it; two values of the same group uid are equal.
 */
public class GroupDetailValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mUid;
    private final String mName;
    private final String mIcon;
    private final String mType;
    private final int mTotalUsers;
    private final long mLastChatAt;
    private final String mStreamHost;

    public GroupDetailValue(String uid, String name, String icon, String type, int totalUsers,
            long lastChatAt, String streamHost) {
        mUid = uid;
        mName = name;
        mIcon = icon;
        mType = type;
        mTotalUsers = totalUsers;
        mLastChatAt = lastChatAt;
        mStreamHost = streamHost;
    }

    public GroupDetailValue(JSONObject json) {
        // Name and type default to empty text; uid, icon and stream host default to null. optInt
        // and optLong give 0 for a missing field, and last_chat_at 1500 (seconds) is stored as
        // 1500000 ms.
        this(JSONUtil.getString(json, "uid", null), JSONUtil.getString(json, "name", ""),
                JSONUtil.getString(json, "icon", null), JSONUtil.getString(json, "type", ""),
                json.optInt("total_users"), json.optLong("last_chat_at") * 1000,
                JSONUtil.getString(json, "stream_host", null));
    }

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getType() {
        return mType;
    }

    public int getTotalUsers() {
        return mTotalUsers;
    }

    /** Milliseconds; the API gives seconds. */
    public long getLastChatAt() {
        return mLastChatAt;
    }

    public String getStreamHost() {
        return mStreamHost;
    }

    @Override
    public boolean equals(Object o) {
        // Two details with null uids never compare equal to each other.
        return o instanceof GroupDetailValue && mUid != null && mUid.equals(((GroupDetailValue) o).mUid);
    }

    @Override
    public int hashCode() {
        // Returning 0 for a null uid keeps hashCode consistent with equals on uid alone.
        return mUid == null ? 0 : mUid.hashCode();
    }
}
