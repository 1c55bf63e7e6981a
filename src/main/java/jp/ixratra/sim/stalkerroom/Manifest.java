/*
 * Names the app's C2D_MESSAGE permission as a string constant.
 */
package jp.ixratra.sim.stalkerroom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.ixratra.sim.stalkerroom.permission.C2D_MESSAGE";
    }
}
