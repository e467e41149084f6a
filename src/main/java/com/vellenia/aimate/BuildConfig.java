package com.vellenia.aimate;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vellenia.mix_aimate_ac692_publish";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publish";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "V_1.0.3";
  public static final boolean OPEN_PARAM_SETTING = false;
  public static final boolean OPEN_DEBUG = false;
  public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
  public static final boolean OPEN_BUGLY = false;
  public static final boolean ENABLE_PHONE_SPEECH = false;
  public static final String TURING_LICENSE = "";
  public static final String DEEPBRAIN_LICENSE = "";
  public static final boolean DEBUG_XIAOAI = false;
  public static final int IC_ABOUT_LOGO = R.mipmap.about_logo;
  public static final boolean TEST_BTMATE = false;
}
