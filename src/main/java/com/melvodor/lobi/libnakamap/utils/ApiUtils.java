/*
 * Swaps a null user for one built from an empty JSON object, so callers always get a user whose
 * fields may all be null.
 */
package com.melvodor.lobi.libnakamap.utils;

import com.melvodor.lobi.libnakamap.value.UserValue;

import org.json.JSONObject;

public class ApiUtils {

    /**
     * The user itself, or an empty user in place of null.
     */
    public static UserValue checkNullValue(UserValue user) {
        return user == null ? new UserValue(new JSONObject()) : user;
    }
}
