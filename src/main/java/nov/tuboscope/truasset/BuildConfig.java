package nov.tuboscope.truasset;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "nov.tuboscope.truasset";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 123186;
  public static final String VERSION_NAME = "1.2.3";
  public static final String APP_CENTER_ID = "APP_CENTER_ID_PLACEHOLDER";
  public static final String ENV_URL = "https://app.example";
}
