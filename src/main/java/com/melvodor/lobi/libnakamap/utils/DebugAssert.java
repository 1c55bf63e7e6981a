/*
 * Throws an AssertionError when given null and does nothing otherwise.
 */
package com.melvodor.lobi.libnakamap.utils;

public class DebugAssert {

    public static void assertNotNull(Object object) {
        if (object == null) {
            throw new AssertionError("object is null.");
        }
    }
}
