package cc.galnonor.boring;

public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name kept as a constant so it is spelled once.
     */
    public static final String JPUSH_MESSAGE = "cc.galnonor.boring.permission.JPUSH_MESSAGE";
  }
}
