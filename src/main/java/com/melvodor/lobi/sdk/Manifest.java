/*
 * Exposes one permission name as a nested string constant.
 */
package com.melvodor.lobi.sdk;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "jp.ixratra.sim.stalkerroom.permission.C2D_MESSAGE";
    }
}
