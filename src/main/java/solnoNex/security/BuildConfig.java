package solnoNex.security;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "solnoNex.security";
  public static final String VERSION_NAME = "F450-01V4";
  public static final int VERSION_CODE = 13;
}
