package com.ixrevo.smokebeat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixrevo.safebeing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "safebeing";
  public static final int VERSION_CODE = 20099;
  public static final String VERSION_NAME = "5.8.5";
  // Fields from build type: release
  public static final String BASE_URL = "https://app.service.example/backend/api/v1.0";
}
