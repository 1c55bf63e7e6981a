/*
 * Wraps group JSON by building its GroupDetailValue once, at construction, so the detail is never
 * null.
 */
package com.melvodor.lobi.libnakamap.value;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A group as the group API gives it.
 */
public class GroupValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final GroupDetailValue mDetail;

    public GroupValue(JSONObject json) {
        mDetail = new GroupDetailValue(json);
    }

    public GroupDetailValue getDetail() {
        return mDetail;
    }
}
