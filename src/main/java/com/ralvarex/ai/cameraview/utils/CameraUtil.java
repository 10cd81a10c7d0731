package com.ralvarex.ai.cameraview.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Camera preview size and display orientation.
 */
@SuppressWarnings("deprecation")
public class CameraUtil {

    /**
     * The supported preview size nearest to width x height (sizes are landscape, width the
     * longer side): the closest aspect ratio first, then the closest area.
     */
    public static Camera.Size getPropPreviewSize(List<Camera.Size> list, int height, int width) {
        float targetRatio = (float) width / height;
        int targetArea = width * height;
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        int bestAreaDiff = Integer.MAX_VALUE;
        for (Camera.Size size : list) {
            float ratioDiff = Math.abs((float) size.width / size.height - targetRatio);
            int areaDiff = Math.abs(size.width * size.height - targetArea);
            if (ratioDiff < bestRatioDiff - 0.01f
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f && areaDiff < bestAreaDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestAreaDiff = areaDiff;
            }
        }
        return best;
    }

    /** Rotation in degrees for Camera.setDisplayOrientation so the preview shows upright. */
    public static int getCameraDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front camera preview is mirrored
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
