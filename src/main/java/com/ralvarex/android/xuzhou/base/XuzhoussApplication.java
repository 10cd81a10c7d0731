package com.ralvarex.android.xuzhou.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * The application. Holds the login state shared by all screens and a few device/app values.
 */
public class XuzhoussApplication extends Application {

    private static XuzhoussApplication instance;

    /** App versionCode of this install. */
    public static int localVersionCode;

    /** Current (selected card) account; "" when logged out. */
    public String account = "";
    /** 0 = logged out, 1 = logged in. */
    public int loginFlag = 0;
    /** Main (login) account. */
    public String mainAccount = "";
    /** Screen height in px. */
    public int screen_height;
    public String versionName;

    public static XuzhoussApplication getInstance() {
        return instance;
    }

    /** Same instance as getInstance(). */
    public static XuzhoussApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screen_height = getResources().getDisplayMetrics().heightPixels;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            localVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        restoreLogin();
    }

    /**
     * LoginActivity stores "loginFlag2" = 1 only when auto login was ticked, together with the
     * current ("username") and main ("mainName") account. Logout writes loginFlag2 = 0 and/or
     * username = "", so either one leaves the app logged out.
     */
    private void restoreLogin() {
        SharedPreferences prefs = getSharedPreferences("username", Context.MODE_PRIVATE);
        String username = prefs.getString("username", "");
        if (prefs.getInt("loginFlag2", 0) == 1 && !TextUtils.isEmpty(username)) {
            loginFlag = 1;
            account = username;
            mainAccount = prefs.getString("mainName", "");
        }
    }

    /**
     * Height in px of the navigation (virtual key) bar: the real display height minus the height
     * available to apps. 0 when there is no such bar.
     */
    public int getVirtualBarHeigh() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
