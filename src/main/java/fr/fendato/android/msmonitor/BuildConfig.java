package fr.fendato.android.msmonitor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.fendato.android.msmonitor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "masterConfig";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "2.02";
}
