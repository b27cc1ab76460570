package com.ixnorex.thinkexam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.tutoring";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vendor_tutoring";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
  public static final String LoginType = "Login1";
  public static final String BaseUrl = "https://tutoring.example";
  public static final boolean SampleReport = false;
  public static final String ClientType = "Sample Tutoring Academy";
  public static final boolean AppUpdate = true;
  public static final String Environment = "live";
  public static final Boolean Debugging = false;
  public static final String requestUrl = "tutoring.example";
  public static final String dbName = "VENDOR_TUTORING.db";
  public static final boolean VideoWaterMark = false;
  public static final boolean fabric = true;
  public static final String CHAT_API_LINK = "https://chat.vendor.example:6779";
  public static final String calculatorLink = "/api/config/calculator/calculator.html";
  public static final String vimeoPlayerLink = "/api/v1/src/controller/videoplay.php?videourl=";
}
