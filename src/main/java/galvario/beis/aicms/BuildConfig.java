package galvario.beis.aicms;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "galvario.beis.aicms";
  public static final String BUILD_TYPE = "debug";
  public static final String URL_DOMAIN = "portal.example:13772";
  public static final String BASE_URL = "http://portal.example:13772/mobileService.asmx/";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
