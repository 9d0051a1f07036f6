package com.galvafen.caltaren;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvafen.caltaren";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "other";
  public static final int VERSION_CODE = 206;
  public static final String VERSION_NAME = "0.2.6";
  public static final String BASE_HOST = "https://api.example";
  public static final String SHARE_APP_URL = "https://share.example/admin/static/home";
}
