package com.fenvifen.im;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.fenvifen.shuc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Wlan_U7";
  public static final int VERSION_CODE = 3598;
  public static final String VERSION_NAME = "1.25.168";
  public static final boolean ONLINE_UPDATE = true;
  public static final String DEFAULT_ADDRESS = "conference.example:8081";
  public static final String SOFT_VERSION = "v1.25.168-build20210730";
  public static final String UPDATA_PROJECT_NAME = "ysx";
  public static final String LAUNCHER_URL = "";
  /**
   * 会议悬浮窗口个数
   */
  public static final int MEETING_FLOAT_WIN_COUNT = 3;
  /**
   * 会议悬浮窗口列数
   */
  public static final int MEETING_FLOAT_WIN_COLUMNS_NUM = 3;
  public static final boolean SHARE_MODULE = false;
}
