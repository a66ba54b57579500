package com.dravorio.miniworld;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dravorio.miniworld";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gpaabArm";
  public static final int VERSION_CODE = 20010970;
  public static final String VERSION_NAME = "2.9.7";
}
