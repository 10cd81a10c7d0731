package com.ralvarex.android.xuzhou;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's camera: Robolectric's ShadowCamera (which gives no frames by itself), remembering the camera
 * the app opened last so that {@link AppHost#camera} can hand it preview frames. Bound for every run in
 * src/test/resources/robolectric.properties.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    private static Camera opened;

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    /** The camera the app opened last, while it is not released; else null. */
    static Camera opened() {
        return opened == null || ((ShadowCamera) Shadow.extract(opened)).isReleased() ? null : opened;
    }

    @Resetter
    public static void reset() {
        opened = null;
    }
}
