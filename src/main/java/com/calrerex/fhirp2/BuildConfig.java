package com.calrerex.fhirp2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calrerex.fhirp2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlay";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "4.7";
  public static final int PURCHASE_FLOW_REQUEST_CODE = 555;
  public static final String IAB_ACTION = "";
  public static final String IAB_PACKAGE_NAME = "";
  public static final boolean iabPay = false;
  public static final boolean debuggable = false;
  public static final String ZALTELIO_MARKET = "googleplay";
}
