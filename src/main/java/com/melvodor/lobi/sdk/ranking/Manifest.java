/*
 * Holds one permission name string as a constant in a nested class.
 */
package com.melvodor.lobi.sdk.ranking;

public final class Manifest {
	public static final class permission {
	    public static final String C2D_MESSAGE = "jp.ixratra.sim.stalkerroom.permission.C2D_MESSAGE";
	}
}
