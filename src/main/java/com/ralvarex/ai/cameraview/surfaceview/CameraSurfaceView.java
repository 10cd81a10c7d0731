/*
 * Wraps the legacy android.hardware.Camera API behind a SurfaceView that it builds itself.
 * initPreview adds the view and a background image to a caller's FrameLayout and chooses the
 * starting camera mode. openCamera opens the camera whose facing matches that mode and sets NV21
 * preview parameters. startPreview binds the surface and routes each frame through onPreviewFrame
 * to the registered PreviewCallback. initPreview must run before openCamera, because it sets
 * mHolder and cameraCount, and the callback must be set before preview starts. Surface callbacks
 * restart the preview when the surface changes and free the camera when it is destroyed.
 */
package com.ralvarex.ai.cameraview.surfaceview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvarex.ai.cameraview.R;
import com.ralvarex.ai.cameraview.impl.PreviewCallback;
import com.ralvarex.ai.cameraview.utils.CameraUtil;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraSurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Holds a CameraInfo facing value, which openCamera compares with each camera's facing; when
     * there is only one camera, openCamera stores that camera's index here instead.
     */
    private int mCameraMode = 0;
    /**
     * Only the exact string "back" makes CAMERA_FACING_BACK the default mode in initPreview; any
     * other value defaults to front.
     */
    private String camerafacing = "back";
    private Camera.Parameters mCameraParameters;
    private Context mContext;
    /**
     * Degrees passed to setDisplayOrientation, recomputed on every startPreview so a camera switch
     * picks up the new rotation.
     */
    private int mCameraDisplayOrientation;
    /**
     * Preview width and height chosen by openCamera; they stay 0 until a camera has been
     * configured.
     */
    private int mWidth;
    private int mHeight;
    private PreviewCallback mPreviewCallback;
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    /**
     * A single CameraInfo reused as the output buffer for each getCameraInfo call in openCamera.
     */
    private Camera.CameraInfo cameraInfo;
    /**
     * Cached once in initPreview; openCamera loops only up to this count, so before initPreview no
     * camera can open.
     */
    private int cameraCount;

    public CameraSurfaceView(Context context, String cf) {
        mContext = context;
        camerafacing = cf;
    }

    /**
     * 切换摄像头
     */
    public void changeCamera() {
        // With one camera there is nothing to switch to, so a toast is shown and mCameraMode stays
        // unchanged.
        if(Camera.getNumberOfCameras() == 1){
            Toast.makeText(mContext.getApplicationContext(),"只有一个摄像头，无法切换",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Flips between the two facing constants, then reopens and restarts; openCamera reads
            // the new mCameraMode to pick the camera.
            if (mCameraMode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // 切换成后置
                mCameraMode = Camera.CameraInfo.CAMERA_FACING_BACK;
                stopPreview();
                openCamera();
                startPreview();
            }else if (mCameraMode == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // 切换成前置
                mCameraMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
                stopPreview();
                openCamera();
                startPreview();
            }else{
                Log.e("cameraSurfaceView", "切换相机错误");
            }
        } catch (Exception e) {
            Log.e("cameraSurfaceView", "changeCamera异常为"+e);
        }
    }

    /**
     * 返回摄像头的数量
     */
    public int getCameraCount() {
        return cameraCount;
    }

    /**
     * 返回预览帧的高度
     */
    public int getCameraHeight() {
        return mHeight;
    }

    /**
     * 返回摄像头模式
     */
    public int getCameraMode() {
        return mCameraMode;
    }

    /**
     * 返回摄像头方向
     */
    public int getCameraOri() {
        return mCameraDisplayOrientation;
    }

    /**
     * 返回预览帧的宽度
     */
    public int getCameraWidth() {
        return mWidth;
    }

    /**
     * 初始化配置
     * @param ll 预览视图的容器
     */
    public void initPreview(FrameLayout ll) {
        // A stored "cameraMode" value takes precedence; camerafacing only supplies the default
        // when that key is absent.
        SharedPreferences shared = mContext.getSharedPreferences("cameraSetting",
                Context.MODE_PRIVATE);
        if("back".equals(camerafacing)){
            mCameraMode = shared.getInt("cameraMode", Camera.CameraInfo.CAMERA_FACING_BACK);
        }else{
            mCameraMode = shared.getInt("cameraMode", Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        WindowManager manager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (manager != null) {
            display = manager.getDefaultDisplay();
        }

        // 初始化surfaceview
        mSurfaceView = new SurfaceView(mContext);
        mHolder = mSurfaceView.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Width follows the display and height is width*4/3; for example, a 1080-pixel-wide
        // display gives a 1080x1440 box.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display
                .getWidth(), display.getWidth() * 4 / 3);
        mSurfaceView.setLayoutParams(params);
        ll.addView(mSurfaceView);

        // 初始化背景
        ImageView bgIv = new ImageView(mContext);
        // Uses the same layout params and is added after the SurfaceView, so the image is drawn
        // over the preview area.
        bgIv.setLayoutParams(params);
        bgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgIv.setImageResource(R.drawable.common_background);
        ll.addView(bgIv);

        // 初始化信息
        cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
    }

    /**
     * 处理这个位置的图片帧，交给mPreviewCallback对它进行处理
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mPreviewCallback.onPreviewFrame(data);
    }

    public boolean openCamera() {
        try {
            // Registers for surface events so that surfaceChanged can start the preview once the
            // surface exists.
            mHolder.addCallback(this);
            // A camera that is already open is stopped and released before another one is opened.
            if (mCamera != null) {
                stopPreview();
                releaseCamera();
            }
            // 遍历所有摄像头获取指定摄像头
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);// 得到每一个摄像头的信息
                if (cameraInfo.facing == mCameraMode) { // 代表摄像头的方位，CAMERA_FACING_FRONT前置 CAMERA_FACING_BACK后置
                    mCamera = Camera.open(i);// 打开当前选中的摄像头
                    break;
                }
                // With a single camera, index 0 is opened even if its facing differs, and 0 is
                // stored as the mode.
                if (cameraCount == 1) {// 只有一个摄像头时直接打开它
                    mCamera = Camera.open(i);// 打开当前选中的摄像头
                    mCameraMode = i;
                }
            }
            // If no camera matched, mCamera stays null and the following parameter calls throw,
            // which the catch turns into a false return.
            if (mCamera != null) {
                mCameraParameters = mCamera.getParameters();
            }
            // CameraUtil picks a size from the supported list against a 480x640 target; the result
            // also feeds the width and height getters.
            Camera.Size size = CameraUtil.getPropPreviewSize(mCameraParameters
                    .getSupportedPreviewSizes(), 480, 640);
            mWidth = size.width;
            mHeight = size.height;
            // NV21 sets the byte layout that PreviewCallback receives.
            mCameraParameters.setPreviewFormat(ImageFormat.NV21);
            mCameraParameters.setPreviewSize(mWidth, mHeight);
            // 自动聚焦
            List<String> focusModes = mCameraParameters.getSupportedFocusModes();
            // Focus preference order is continuous picture, then fixed, then infinity, then
            // continuous video, otherwise the first supported mode.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mCameraParameters
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else {
                mCameraParameters
                        .setFocusMode(focusModes.get(0));
            }
            mCameraParameters.setPreviewFrameRate(30);
            // Nothing set above takes effect until this single setParameters call.
            mCamera.setParameters(mCameraParameters);
            return true;
        } catch (Exception e) {
            Log.e("cameraSurfaceView", "openCamera异常为："+e);
            return false;
        }
    }

    /**
     * Drops only the context and callback references; the camera itself is freed by releaseCamera
     * or surfaceDestroyed.
     */
    public void release() {
        if (mContext != null) {
            mContext = null;
        }
        if (mPreviewCallback != null) {
            mPreviewCallback = null;
        }
    }

    /**
     * 释放照相机
     */
    public void releaseCamera() {
        try {
            if (null != mCamera) {
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    public void startPreview() {
        if (mCamera != null) {
            try {
                // Orientation depends on both the context's display and the current mode, so it
                // must be computed while mContext is still set.
                mCameraDisplayOrientation = CameraUtil.getCameraDisplayOrientation(
                        mContext, mCameraMode);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.setDisplayOrientation(mCameraDisplayOrientation);
                // Routes every frame back into onPreviewFrame, which forwards it to
                // mPreviewCallback.
                mCamera.setPreviewCallback(this);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止预览,在预览的基础才能关闭把一些东西移除，清空
     */
    public void stopPreview() {
        try {
            if (null != mCamera) {
                // The callback is cleared before stopping so no frame reaches onPreviewFrame
                // afterwards.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            }
        } catch (Exception e) {
            Log.e("cameraSurfaceView", "stopPreview异常为："+e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // surfaceCreated does nothing, so this is where preview actually begins for a camera
        // opened before its surface was ready, and where it rebinds after a resize.
        if (null != mCamera) {
            stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Unregisters first, then stops and frees the camera; a later openCamera registers the
        // callback again.
        try {
            if (null != mHolder) {
                mHolder.removeCallback(this);
            }
        } catch (Exception e) {
            Log.e("cameraSurfaceView", "destroyed异常为："+e);
        }

        try {
            stopPreview();
            releaseCamera();
        } catch (Exception e) {
            Log.e("cameraSurfaceView", "destroyed异常为："+e);
        }

    }

}
