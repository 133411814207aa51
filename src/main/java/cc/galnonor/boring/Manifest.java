/*
 * Holds the JPUSH_MESSAGE permission name as a constant string.
 */
package cc.galnonor.boring;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cc.galnonor.boring.permission.JPUSH_MESSAGE";
  }
}
