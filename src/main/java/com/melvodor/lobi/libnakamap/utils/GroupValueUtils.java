/*
 * Gets the GroupDetailValue held inside a GroupValue, for callers that work with details.
 */
package com.melvodor.lobi.libnakamap.utils;

import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupValue;

public class GroupValueUtils {

    /**
     * Null for a null group or one without a uid.
     */
    public static GroupDetailValue convertToGroupDetailValue(GroupValue group) {
        // A GroupValue's constructor always builds a detail, so getDetail is non-null whenever the
        // group is.
        if (group == null || group.getDetail().getUid() == null) {
            return null;
        }
        return group.getDetail();
    }
}
