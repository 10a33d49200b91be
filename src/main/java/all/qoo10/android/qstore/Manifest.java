/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package all.qoo10.android.qstore;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="cocomo.qoo10.android.qstore.permission.C2D_MESSAGE";
  }
}
