package com.ralvarex.android.xuzhou.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * State of the system download manager.
 */
public class DownloadManagerUtils {

    private static final String DOWNLOAD_PROVIDER = "com.android.providers.downloads";

    /** False when the system download manager is missing or has been disabled. */
    public static boolean canDownloadState(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PROVIDER);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
