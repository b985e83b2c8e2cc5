package com.fenrano.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.bigdata.dp.locsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String CHANNEL = "dev-opensdk";
  public static final long BUILD_TIME = 1745399376763L;
  public static final String VERSION_NAME = "3.0.9";
  public static final String BUILD_ID = "202504231709";
  public static final int VERSION_CODE = 309;
}
