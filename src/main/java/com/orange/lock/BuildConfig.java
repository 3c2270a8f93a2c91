package com.orange.lock;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.orange.lock";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "exampleflavor";
  public static final int VERSION_CODE = 201903141;
  public static final String VERSION_NAME = "V1.4.2";
  public static final String HTTP_HOST = "https://app1.vendor.example:8808";
  public static final String Title = "示例智能";
}
