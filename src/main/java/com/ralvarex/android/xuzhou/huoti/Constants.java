/*
 * Holds the service addresses and app credentials for device authorization, plus string keys for
 * settings and intent extras. DetectorActivity reads SELECTED_DETECTTIME as a boolean extra. The
 * non-final fields can be reassigned at runtime.
 */
package com.ralvarex.android.xuzhou.huoti;

public class Constants {
    public static String APP_ID = "YOUR_APP_ID";
    public static String URL = "https://biap-adm.pingan.com.cn/";
    public static String AUTH_URL = "https://biap-dev-auth.pingan.com/dev-auth-web/biap/device/v2/activeDeviceAuthInfo"; // 授权的地址
    public static String AUTH_APP_ID = "YOUR_AUTH_APP_ID";
    public static String AUTH_APP_KEY = "YOUR_AUTH_APP_KEY";
    public static final String SELECTED_DETECTMODE = "SelectedDetectMode" ;
    public static final String SELECTED_DETECTTIME = "SelectedDetectTime" ;
    public static final String IS_SAVE_YUV = "SaveYuv";
    public static final String FILE_NAME = "FileName";
    public static final String USER_NAME = "UserName";
    public static final String USER_ID = "UserId";
}
