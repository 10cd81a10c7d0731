// Stand-in for the PingAn face SDK (com.pingan.ai.face.manager), which no registry serves: only the members the app calls.
package com.pingan.ai.face.manager;

import java.util.ArrayList;

/** Face liveness detection is not available here: every call does nothing. */
public class PaFaceDetectorManager {
    public void detectPreviewFrame(int frameIndex, byte[] data, int cameraMode, int cameraOri, int width, int height) {
    }

    public void startFaceDetect() {
    }

    public void stopFaceDetect() {
    }

    public void setMotions(ArrayList<Integer> motions) {
    }

    public void release() {
    }
}
