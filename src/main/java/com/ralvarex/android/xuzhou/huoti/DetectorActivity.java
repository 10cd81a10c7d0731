/*
 * Runs a live face check on the camera preview and returns the face picture. The camera permission
 * is checked first, and the permission flag gates setup, where initView builds the camera surface
 * view and the face detector manager. onResume opens the camera and starts the preview; 200 ms
 * later it starts detection and a 20 second countdown. Each preview frame goes to the detector,
 * whose tips are shown and spoken through text to speech. A completed detection ends the screen
 * with RESULT_OK, a timeout just finishes it, and onPause and onDestroy stop and release what
 * setup and onResume started.
 */
package com.ralvarex.android.xuzhou.huoti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralvarex.ai.cameraview.impl.PreviewCallback;
import com.ralvarex.ai.cameraview.surfaceview.CameraSurfaceView;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.PermissionTool;
import com.ralvarex.android.xuzhou.huoti.util.SoundPlayUtils;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.Locale;

public class DetectorActivity extends BaseActivity implements PreviewCallback {

    private static final String TAG_TTS = "DetectorActivity";

    // Loads the native face detection library.
    static {
        System.loadLibrary("face_detect");
    }

    /**
     * Set only at the end of detector creation in initView; it gates frame detection and detector
     * release.
     */
    private boolean isInitSuccess = false;
    /**
     * Counts every preview frame; the value is also passed to the detector as the frame index.
     */
    private int previewCount = 0;
    private boolean mIsOpenTime;
    /**
     * Holds the result of openCamera in onResume. While false, frames never reach the detector and
     * onPause skips teardown.
     */
    private boolean cameraCanUse;
    private String camerafacing = "back";
    /**
     * 1 only when the camera permission is granted and PermissionTool.isCameraCanUse passes, else
     * 0. baseInit, onResume and the camera switch read it.
     */
    private int permission =0;

    /**
     * Counts down 20000 ms in 1000 ms steps and shows the whole seconds left, e.g. 19400 ms left
     * shows 19. It starts together with detection and is cancelled in onPause.
     */
    private final CountDownTimer timer = new CountDownTimer(20000, 1000) {
        public void onTick(long millisUntilFinished) {
            time_tv.setText(String.valueOf(millisUntilFinished / 1000));

        }
        public void onFinish() {
            time_tv.setText("0");
            warn_tv.setText("检测超时");
            showShortToast("检测超时");
            finish();
        }
    };

    /**
     * Finishes the activity about 500 ms after start; its tick does nothing.
     */
    private final CountDownTimer timer2 = new CountDownTimer(500, 1000) {
        public void onTick(long millisUntilFinished) {

        }
        public void onFinish() {
            finish();
        }
    };
    private PaFaceDetectorManager mDetector;
    private FrameLayout mCameraView;
    private CameraSurfaceView mCameraSurfaceView;
    private TextView time_tv;
    private TextView warn_tv;
    private TextToSpeech mSpeech;
    private final int mTime = 20000;
    private final int count = 0;
    /**
     * Runs delayed detection starts on the thread that created the activity; onPause clears its
     * queue and onDestroy drops it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detector;
    }
    @SuppressLint("CheckResult")
    private void getPermissions() {
        boolean Permission  = new RxPermissions(this).isGranted(Manifest.permission.CAMERA);
        if (Permission) {
            // A granted permission is not enough; PermissionTool.isCameraCanUse must also pass.
            if(PermissionTool.isCameraCanUse()) {
                permission = 1;
            }else{
                permission = 0;
            }
        } else {
            TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content),
                    "允许应用程序拍摄照片和录制视频，以便正常使用扫码、拍摄等服务", TSnackbar.LENGTH_INDEFINITE, 0).setPromptThemBackground(Prompt.WARNING);
            snackbar.show();
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (granted) {
                            snackbar.dismiss();
                            if(PermissionTool.isCameraCanUse()) {
                                 permission = 1;
                            }else{
                                permission = 0;
                            }
                        } else {
                             permission = 0;
                        }
                        // A null surface view means setup has not run yet, which keeps setup from
                        // running twice.
                        if (mCameraSurfaceView == null) {
                            if (permission == 1) {
                                initData();
                                initView();
                                speechInit();
                            } else {
                                showPermissionDialog();
                            }
                        } });
        }
    }
    private void initData() {
        Intent intent = getIntent();
        // camerafacing becomes null if the extra is absent, which replaces the "back" default.
        camerafacing =intent.getStringExtra("camerafacing");
        // Read from the SELECTED_DETECTTIME extra; false when the extra is absent.
        mIsOpenTime = intent.getBooleanExtra(Constants.SELECTED_DETECTTIME, false);
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    private void initView() {
        // Order matters here. The surface view needs camerafacing from initData, and frames only
        // reach the detector once isInitSuccess is set below.
        mCameraView = findViewById(R.id.camera_view);
        mCameraSurfaceView = new CameraSurfaceView(this, camerafacing);
        mCameraSurfaceView.initPreview(mCameraView);
        mCameraSurfaceView.setPreviewCallback(this);
        mDetector = new PaFaceDetectorManager(this, new FaceListener());
        isInitSuccess = true;
        warn_tv = findViewById(R.id.tv_warn);
        time_tv = findViewById(R.id.tv_time);
        initToolBar();
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        previewCount++;
        if (cameraCanUse && isInitSuccess && (previewCount > 15)) {
            mDetector.detectPreviewFrame(previewCount, data, mCameraSurfaceView.getCameraMode(),
                    mCameraSurfaceView.getCameraOri(), mCameraSurfaceView.getCameraWidth(), mCameraSurfaceView.getCameraHeight());
        }
    }

    /** Shows and speaks each prompt; a live face ends the screen with RESULT_OK and the face picture ("face"). */
    private final class FaceListener implements PaFaceDetectorManager.OnFaceDetectorListener {

        @Override
        public void onDetectTips(int tip) {
            // An unknown tip code gives empty text, which is shown and spoken as is.
            warn_tv.setText(Tips.getDescription(tip));
            playTTS(Tips.getDescription(tip));
        }

        @Override
        public void onDetectComplete(Bitmap face) {
            // The bitmap travels in the result intent under the key face.
            setResult(RESULT_OK, new Intent().putExtra("face", face));
            finish();
        }
    }

    /**
     * Logs whether the engine started and whether Chinese is supported; result stays 0 if
     * setLanguage throws.
     */
    private final class TTSListener implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(int status) {
            Log.e(TAG_TTS, "初始化结果：" +(status == TextToSpeech.SUCCESS));
            int result = 0;
            try {
                result = mSpeech.setLanguage(Locale.CHINESE);
            } catch (Exception e) {
                Log.i(TAG_TTS, "异常为：" + e);
            }
            Log.e(TAG_TTS, "是否支持该语言：" +  (result != TextToSpeech.LANG_NOT_SUPPORTED));
        }
    }

    /**
     * Creates the engine lazily if none exists, then speaks at 0.9 speed. QUEUE_FLUSH drops any
     * prompt still being spoken, so the newest tip wins. Failures are only logged.
     */
    private void playTTS(String str) {
        try {
            if (mSpeech == null) {
                mSpeech = new TextToSpeech(DetectorActivity.this, new TTSListener());
            }
            mSpeech.setSpeechRate(0.9f);
            mSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception e) {
            Log.i(TAG_TTS, "异常为：" + e);
        }
    }

    /**
     * Posts a detection restart one second later on mHandler, so onPause clearing the queue also
     * cancels it.
     */
    private void restartFaceDetect() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDetector.startFaceDetect();
            }
        }, 1000);
    }
    /**
     * Like the one-second overload, but waits delayMillis.
     */
    private void restartFaceDetect(int delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDetector.startFaceDetect();
            }
        }, delayMillis);
    }

    /**
     * Stops and shuts down any existing engine before making a new one, so at most one engine is
     * held.
     */
    private void speechInit() {
        try {
            if (mSpeech != null) {
                mSpeech.stop();
                mSpeech.shutdown();
                mSpeech = null;
            }
            mSpeech = new TextToSpeech(DetectorActivity.this, new TTSListener());
        } catch (Exception e) {
            Log.e(TAG_TTS, "speechInit异常为：" + e);
        }
    }

    @Override
    protected void baseInit(Bundle savedInstanceState) {
       // getPermissions sets the flag here only when the permission was already granted. A fresh
       // request finishes setup in its own callback.
       getPermissions();
        //语音功能
        SoundPlayUtils.init(getApplicationContext());
        if(permission == 1){
            initData();
            initView();
            speechInit();
        }else if (new RxPermissions(this).isGranted(Manifest.permission.CAMERA)) {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // The dialog cannot be dismissed, and OK finishes the screen.
        new MaterialDialog.Builder(this)
                .title("警告")
                .content("使用此功能必须获取相机权限，请给予权限后重试")
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> finish())
                .cancelable(false)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No switch menu appears before setup or with only one camera. The icon shows the camera a
        // tap would switch to.
        if (mCameraSurfaceView == null || mCameraSurfaceView.getCameraCount() == 1) {
            //Only Main Camera  No selection
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        MenuItem item = menu.findItem(R.id.app_bar_change_camera);

        if (mCameraSurfaceView.getCameraMode() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            item.setIcon(R.drawable.ic_camera_rear_white);
        } else if (mCameraSurfaceView.getCameraMode() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            item.setIcon(R.drawable.ic_camera_front_white);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.app_bar_change_camera) {
         // Refreshes the flag. When the permission is already granted this happens at once, so the
         // checks below see the current state.
         getPermissions();
            if(permission == 1) {
                if (mCameraSurfaceView.getCameraMode() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    item.setIcon(R.drawable.ic_camera_front_white);
                    mCameraSurfaceView.changeCamera();
                } else if (mCameraSurfaceView.getCameraMode() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    item.setIcon(R.drawable.ic_camera_rear_white);
                    mCameraSurfaceView.changeCamera();
                } else {
                    new MaterialDialog.Builder(this)
                            .title("切换摄像头警告")
                            .content("无法获取相机")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> finish())
                            .cancelable(false)
                            .show();
                }
            }else {
                new MaterialDialog.Builder(this)
                        .title("切换摄像头警告")
                        .content("使用此功能必须获取相机权限，请给予权限后重试")
                        .positiveText(R.string.OK)
                        .onPositive((dialog, which) -> finish())
                        .cancelable(false)
                        .show();
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked only when granted, so a denied permission is not requested again on each
        // resume.
        if (new RxPermissions(this).isGranted(Manifest.permission.CAMERA)) {
            getPermissions();
        }
        // The surface view is null until setup, so nothing starts before it.
        if(permission == 1 && mCameraSurfaceView != null) {
            try {
                cameraCanUse = mCameraSurfaceView.openCamera();
                if (!cameraCanUse) {
                    return;
                }
                mCameraSurfaceView.startPreview();
                time_tv.setVisibility(View.VISIBLE);
                // Detection and the countdown start 200 ms after the preview, with a motion list
                // holding 1003 twice.
                mHandler.postDelayed(() -> {
                    ArrayList<Integer> mo = new ArrayList<>();
                    mo.add(1003);
                    mo.add(1003);
                    mDetector.setMotions(mo);
                    mDetector.startFaceDetect();
                    timer.start();
                }, 200);
            } catch (Exception e) {
                Log.e("相机界面", "异常为" + e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // cameraCanUse is true only after a camera opened in onResume, which implies setup
            // ran, so the members below are set.
            if (!cameraCanUse) {
                return;
            }
            timer.cancel();
            // Drops a pending delayed detection start so it cannot fire while paused.
            mHandler.removeCallbacksAndMessages(null);
            mDetector.stopFaceDetect();
            mCameraSurfaceView.stopPreview();
        } catch (Exception e) {
            Log.e("camera", "onPause异常为：" + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases text to speech, then the camera, then the detector, skipping any that was never
        // created. An exception is logged and ends the teardown.
        super.onDestroy();
        try {
            if (mSpeech != null) {
                mSpeech.stop();
                mSpeech.shutdown();
                mSpeech = null;
            }
            if (mCameraSurfaceView != null) {
                mCameraSurfaceView.releaseCamera();
            }
            if (mDetector != null && isInitSuccess) {
                mDetector.release();
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Exception e) {
            Log.i("Detector", "onDestroyed异常为：" + e);
        }
    }

}
