package com.ralvarex.android.xuzhou.util;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Choice of the camera picture size.
 */
@SuppressWarnings("deprecation")
public class MyCamPara {

    private static MyCamPara instance;

    private MyCamPara() {
    }

    public static MyCamPara getInstance() {
        if (instance == null) {
            instance = new MyCamPara();
        }
        return instance;
    }

    /**
     * The smallest supported size at least minWidth wide; the widest one when none is that
     * wide.
     */
    public Camera.Size getPictureSize(List<Camera.Size> list, int minWidth) {
        List<Camera.Size> sizes = new ArrayList<>(list);
        Collections.sort(sizes, (a, b) -> a.width != b.width
                ? Integer.compare(a.width, b.width) : Integer.compare(a.height, b.height));
        for (Camera.Size size : sizes) {
            if (size.width >= minWidth) {
                return size;
            }
        }
        return sizes.get(sizes.size() - 1);
    }
}
