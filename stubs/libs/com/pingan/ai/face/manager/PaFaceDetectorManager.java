// Stand-in for the PingAn face SDK (com.pingan.ai.face.manager), which no registry serves: only the members the app calls.
package com.pingan.ai.face.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Face liveness detection without recognition: once started, each preview frame handed to it counts as
 * the next motion it was set to ask for being done (the listener is told the motion it asks for), and
 * the frame after the last motion counts as a live face found, whose picture (the frame, at most 320 px
 * on its longer side) goes to the listener. No frames handed, nothing reported. Reports come on the
 * main thread.
 */
public class PaFaceDetectorManager {
    /** What the detector reports. */
    public interface OnFaceDetectorListener {
        /** The tip code of what the person is asked to do now (a motion code, e.g. 1003 blink). */
        void onDetectTips(int tip);

        /** All motions done and a live face found: its picture. */
        void onDetectComplete(Bitmap face);
    }

    private static final int FACE_SIDE = 320;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OnFaceDetectorListener listener;
    private ArrayList<Integer> motions = new ArrayList<>();
    private boolean detecting;
    private int done;

    public PaFaceDetectorManager(Context context, OnFaceDetectorListener listener) {
        this.listener = listener;
    }

    /** One NV21 preview frame of width x height. */
    public void detectPreviewFrame(int frameIndex, byte[] data, int cameraMode, int cameraOri, int width, int height) {
        if (!detecting || data == null || data.length < width * height * 3 / 2) return;
        if (done < motions.size()) {
            int motion = motions.get(done++);
            main.post(() -> listener.onDetectTips(motion));
            return;
        }
        detecting = false;
        Bitmap face = picture(data, width, height);
        main.post(() -> listener.onDetectComplete(face));
    }

    public void startFaceDetect() {
        detecting = true;
        done = 0;
    }

    public void stopFaceDetect() {
        detecting = false;
    }

    public void setMotions(ArrayList<Integer> motions) {
        this.motions = new ArrayList<>(motions);
    }

    public void release() {
        detecting = false;
        main.removeCallbacksAndMessages(null);
    }

    /** The NV21 frame as a bitmap, scaled down to FACE_SIDE on its longer side. */
    private static Bitmap picture(byte[] nv21, int width, int height) {
        int step = Math.max(1, (Math.max(width, height) + FACE_SIDE - 1) / FACE_SIDE);
        int w = width / step, h = height / step;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = x * step, sy = y * step;
                int lum = (nv21[sy * width + sx] & 0xff) - 16;
                int uv = width * height + (sy / 2) * width + (sx & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                int c = 1192 * Math.max(lum, 0);
                int r = clamp((c + 1634 * v) >> 10), g = clamp((c - 833 * v - 400 * u) >> 10), b = clamp((c + 2066 * u) >> 10);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}
