/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package sr.appointment;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "sr.appointment.permission.C2D_MESSAGE";
    }
}
