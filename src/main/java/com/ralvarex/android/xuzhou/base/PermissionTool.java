package com.ralvarex.android.xuzhou.base;

import android.hardware.Camera;

/**
 * Camera check used after the CAMERA permission is granted: some devices report the permission
 * as granted while the camera still cannot be opened.
 */
@SuppressWarnings("deprecation")
public class PermissionTool {

    /** True when the camera really opens. */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
