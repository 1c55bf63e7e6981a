/*
 * Spares callers a cast after findViewById; a wrong expected type fails with ClassCastException
 * where the result is assigned.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.view.View;

public class ViewUtils {

    /**
     * view.findViewById(id) as the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
