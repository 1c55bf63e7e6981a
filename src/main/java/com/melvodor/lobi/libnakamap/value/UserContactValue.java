/*
 * Immutable, serializable contact, built from separate values or from contact JSON;
 * ContactListAdapter rows show its name and icon.
 */
package com.melvodor.lobi.libnakamap.value;

import com.melvodor.lobi.libnakamap.utils.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user in the signed-in user's contacts.
 */
public class UserContactValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mUid;
    private final String mName;
    private final String mIcon;

    public UserContactValue(String uid, String name, String icon) {
        mUid = uid;
        mName = name;
        mIcon = icon;
    }

    public UserContactValue(JSONObject json) {
        // A missing name becomes empty text, so a row can show it directly; a missing uid or icon
        // stays null.
        this(JSONUtil.getString(json, "uid", null), JSONUtil.getString(json, "name", ""),
                JSONUtil.getString(json, "icon", null));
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
}
