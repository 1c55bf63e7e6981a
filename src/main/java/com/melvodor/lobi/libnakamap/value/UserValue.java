/*
 * Immutable, serializable user read from API JSON. Every missing or JSON-null field is left null,
 * so any getter may return null.
 */
package com.melvodor.lobi.libnakamap.value;

import com.melvodor.lobi.libnakamap.utils.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user as the API gives it; the signed-in user also carries the API token.
 */
public class UserValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mUid;
    private final String mToken;
    private final String mName;
    private final String mDescription;
    private final String mIcon;

    /**
     * Given an empty object, as ApiUtils.checkNullValue passes it, this builds a user with all
     * fields null.
     */
    public UserValue(JSONObject json) {
        mUid = JSONUtil.getString(json, "uid", null);
        // AdUtil.getUserToken reads this field from AccountDatastore's current user.
        mToken = JSONUtil.getString(json, "token", null);
        mName = JSONUtil.getString(json, "name", null);
        mDescription = JSONUtil.getString(json, "description", null);
        mIcon = JSONUtil.getString(json, "icon", null);
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIcon() {
        return mIcon;
    }
}
