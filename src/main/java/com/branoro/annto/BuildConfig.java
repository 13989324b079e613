package com.branoro.annto;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.branoro.annto.ztbh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "midea_shipper_release";
  public static final int VERSION_CODE = 1009;
  public static final String VERSION_NAME = "1.0.9";
}
