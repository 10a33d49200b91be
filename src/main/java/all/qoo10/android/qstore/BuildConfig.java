package all.qoo10.android.qstore;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cocomo.qoo10.android.qstore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qstore";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "0.0.8";
}
