/*
 * Runs a full-screen photo capture screen on the legacy android.hardware.Camera API, previewing
 * into a SurfaceView sized to a 4:3 area. The surface callbacks drive the camera's life:
 * surfaceCreated opens and configures it, and surfaceDestroyed, the back button, onDestroy and
 * camera switching release it. The shared fields mCamera, mCameraID and angle tie switching,
 * rotation and capture together. Capture autofocuses, shrinks and compresses the JPEG, turns it
 * 180 degrees for camera ID 1 and writes it to one fixed file. On success it opens PhotoActivity
 * with the incoming extras and finishes.
 */
package com.ralvarex.android.xuzhou.camera;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.PhotoActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.BitmapUtils;
import com.ralvarex.android.xuzhou.util.MyCamPara;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class TakePhotoActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * The only open camera; null whenever released, which setCameramatrix and takePicture check
     * before using it.
     */
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private Bitmap cropBitmap;
    /**
     * Result of the last saveBitmapFile call, read right after it in the capture callback.
     */
    private boolean photoSaved;
    private AppCompatImageView button;
    /**
     * Holds 0 or 1; change toggles it, and 1 makes a captured photo turn 180 degrees.
     */
    private int mCameraID;
    /**
     * Extras of the launching intent, kept so returnPhotoUri can forward them unchanged.
     */
    private Bundle bundle;
    private String flag = "";
    /**
     * Degrees applied to both the preview orientation and the saved picture rotation; the rotate
     * button steps it through 90, 180, 270 and 0.
     */
    private int angle = 90;
    public XuzhoussApplication app;

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        AppCompatImageView takeButton = findViewById(R.id.take_button);
        app = (XuzhoussApplication) getApplication();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        initView();
        bundle = getIntent().getExtras();
        // The launching intent must carry extras that include a "flag" string, because both are
        // dereferenced here and at the equals check below.
        flag = bundle.getString("flag");

        // Must be set before the surface appears, since hasCamera loops over this count and change
        // uses it to block switching when only one camera exists.
        cameracount = Camera.getNumberOfCameras();

        //返回
        AppCompatImageView back = findViewById(R.id.take_photo_back);
        back.setOnClickListener(view-> {
            releaseCamera();
            finish();
        });

        takeButton.setOnClickListener(view -> takePicture());
        TextView info = findViewById(R.id.take_photo_info);
        if(flag.equals("app402")){
            info.setText(R.string.take_photo_info2);
        }
        button = findViewById(R.id.change_camera);
        button.setOnClickListener(v -> change());
        AppCompatImageView img = findViewById(R.id.xuanzhuan);
        img.setOnClickListener(v -> {
            // Steps a quarter turn and wraps, so 270 becomes 360 and is reset to 0; the overload
            // taking an angle then reapplies the parameters.
            angle = angle + 90;
            if(angle == 360){
                angle = 0;
            }
            setCameramatrix(angle);
        });

        AppCompatImageView help = findViewById(R.id.take_photo_help);
        help.setOnClickListener(v -> {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
            dialog.title("帮助")
                    .content(R.string.take_photo_help, true)
                    .cancelable(false)
                    .positiveText(R.string.OK)
                    .show();
        });

        // First-run help: only the "不再提醒" button writes count 1, so closing with "知道了" leaves 0
        // and the dialog appears again on the next launch.
        SharedPreferences sp = getSharedPreferences("takePhotoHelp", MODE_PRIVATE);
        int count = sp.getInt("count",0);
        SharedPreferences.Editor editor = sp.edit();
        if(count == 0){
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
            dialog.title("帮助")
                    .content(R.string.take_photo_help, true)
                    .cancelable(false)
                    .positiveText("知道了")
                    .negativeText("不再提醒")
                    .onNegative((dialog1, which) -> {
                        editor.putInt("count", 1);
                        editor.apply();
                    })
                    .negativeColor(ContextCompat.getColor(this,R.color.NO))
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    int cameracount = 0;
    //摄像头切换
    public void change() {
        // Switching needs at least two cameras; the current one is released first because only one
        // Camera instance is held, then the other ID is opened, reattached to the surface and
        // reconfigured, and setCameramatrix restarts the preview.
        if (cameracount != 1) {
            if (mCameraID == 1) {
                releaseCamera();
                mCameraID = 0;
                button.setImageResource(R.drawable.ic_camera_front);
                mCamera = Camera.open(mCameraID);
                try {
                    mCamera.setPreviewDisplay(mHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //重新配置摄像头参数
                setCameramatrix();
            } else if (mCameraID == 0) {
                releaseCamera();
                mCameraID = 1;
                button.setImageResource(R.drawable.ic_camera_rearp);
                mCamera = Camera.open(mCameraID);
                try {
                    mCamera.setPreviewDisplay(mHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //重新配置摄像头参数
                setCameramatrix();
            }
        } else {
            Toast.makeText(getApplication(), "无法在您的手机上切换摄像头", Toast.LENGTH_SHORT).show();
        }
    }

    //分辨率
    private void setCameramatrix() {
        // Returns quietly when no camera is open, which happens if permission was refused or
        // opening failed.
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            //设置预览和照片的旋转角度
            mCamera.setDisplayOrientation(angle);
            parameters.setRotation(angle);
            //设置预览界面
            List<Camera.Size> allSizes = parameters.getSupportedPreviewSizes();
            // Keeps the preview size whose width and height both beat the current best and whose
            // ratio lies within 0.1 of 1.33; 1280x960 (1.333) qualifies, 1920x1080 (1.78) does
            // not, and if 1600x1200 comes first a later 1280x960 is not taken.
            int maxWidth = 0;
            int maxHeight = 0;
            for (int i = 0; i < allSizes.size(); i++) {
                if (allSizes.get(i).width > maxWidth
                        && allSizes.get(i).height > maxHeight
                //分辨率按4：3的标准选择
                        && Math.abs(((float) allSizes.get(i).width) / allSizes.get(i).height - 1.33) <= 0.1) {
                    maxWidth = allSizes.get(i).width;
                    maxHeight = allSizes.get(i).height;
                }
            }
            //设置照片实际尺寸
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            // The picture size is picked separately, by MyCamPara from the supported picture sizes
            // with the value 750, so it need not share the preview's ratio.
            Camera.Size sizePhoto = MyCamPara.getInstance().getPictureSize(sizes, 750 ); //TODO 这里调照片清晰度
            // 如果maxWidth为0表示没有找到合适的分辨率，提示用户
            if (0 == maxWidth || 0 == maxHeight) {
                Toast.makeText(getApplication(), "摄像头出现问题，请更换设备或使用其他方法", Toast.LENGTH_SHORT).show();
            }
            parameters.setPreviewSize(maxWidth, maxHeight);
            parameters.setPictureSize(sizePhoto.width, sizePhoto.height);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the no-argument version, but uses the given angle instead of the field; the
     * rotate button passes the updated field, so the two agree.
     */
    private void setCameramatrix(int a) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            //设置预览和照片的旋转角度
            mCamera.setDisplayOrientation(a);
            parameters.setRotation(a);
            //设置预览界面
            List<Camera.Size> allSizes = parameters.getSupportedPreviewSizes();
            int maxWidth = 0;
            int maxHeight = 0;
            for (int i = 0; i < allSizes.size(); i++) {
                if (allSizes.get(i).width > maxWidth
                        && allSizes.get(i).height > maxHeight
                        && Math.abs(((float) allSizes.get(i).width) / allSizes.get(i).height - 1.33) <= 0.1) {
                    maxWidth = allSizes.get(i).width;
                    maxHeight = allSizes.get(i).height;
                }
            }
            //设置照片实际尺寸
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            Camera.Size sizePhoto = MyCamPara.getInstance().getPictureSize(sizes, 750 ); //TODO 这里调照片清晰度
            // 如果maxWidth为0表示没有找到合适的分辨率，提示用户
            if (0 == maxWidth || 0 == maxHeight) {
                Toast.makeText(getApplication(), "摄像头出现问题，请更换设备或使用其他方法", Toast.LENGTH_SHORT).show();
            }
            parameters.setPreviewSize(maxWidth, maxHeight);
            parameters.setPictureSize(sizePhoto.width, sizePhoto.height);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //监听SurfaceView
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Order matters: setCameramatrix returns early unless initCamera has already opened the
        // camera.
        initCamera();
        setCameramatrix();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera while the surface is gone; surfaceCreated opens it again
        // when the surface returns.
        releaseCamera();
    }

    //释放相机资源
    private void releaseCamera() {
        // The null check makes repeated calls harmless, since the back button, onDestroy,
        // surfaceDestroyed and change can each call this in turn.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void initCamera() {
        if (checkPermission()) {
            try {
                // Without an ID this opens the device's first back-facing camera, while mCameraID
                // is set separately from hasCamera's result below.
                mCamera = Camera.open();
                //判断系统支持的摄像头，用于切换
                if(hasCamera()==1) {
                    mCameraID = 1;
                    button.setImageResource(R.drawable.ic_camera_rearp);
                }else {
                    mCameraID = 0;
                    button.setImageResource(R.drawable.ic_camera_front);
                }
                mCamera.setPreviewDisplay(mHolder);
            } catch (Exception e) {
                // Failure to open or attach the camera ends the screen rather than leaving an
                // empty preview.
                Toast.makeText(getApplication(), "摄像头异常或未赋予权限，请检查后重试", Toast.LENGTH_SHORT).show();
                finish();
                e.printStackTrace();
            }
        } else {
            // The answer arrives in onRequestPermissionsResult under request code 10000, which
            // repeats the open-and-configure step.
            requestPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant for code 10000 repeats what surfaceCreated would have done; a refusal only
        // breaks out, and any other request code shows a toast and closes the screen.
        switch (requestCode) {
            case 10000:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initCamera();
                    //重新配置摄像头参数
                    setCameramatrix();
                }
                break;
            default:
                Toast.makeText(getApplication(), "摄像头异常或未赋予权限，请检查后重试", Toast.LENGTH_SHORT).show();
                finish();
        }

    }

    //初始化屏幕
    private void initView() {
        SurfaceView cameraView = findViewById(R.id.preview_sv);
        mHolder = cameraView.getHolder();
        // Registering this activity as the callback is what makes surfaceCreated open the camera.
        mHolder.addCallback(this);
        // This call is ignored on newer Android versions but needed on very old ones for camera
        // preview surfaces.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        //按屏幕宽度以4:3设置预览区域大小
        int width;
        width = metric.widthPixels;
        int height;
        // Portrait 4:3 area matching the chosen preview ratio: a 1080-pixel-wide screen gives 4 *
        // 1080 / 3 = 1440 pixels high.
        height = 4 * width / 3;
        cameraView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    //判断系统支持的摄像头，用于切换
    private int hasCamera() {
        // Returns on the first camera, in index order, that faces front (1) or back (2); 0 only
        // when cameracount is zero.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        //获取摄像头信息
        for (int i = 0; i < cameracount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.d("Camera", "有前置");
                return 1;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Log.d("Camera", "有后置");
                return 2;
            }
        }
        return 0;
    }

    //拍照
    private void takePicture() {
        if (mCamera != null) {

            try {
                mCamera.cancelAutoFocus();//先要取消掉进程中所有的聚焦功能
                // The shutter fires only when focusing succeeds; if focus fails nothing happens
                // and the user must press again.
                mCamera.autoFocus((boolean success, Camera camera) -> {
                    if (success) {
                        mCamera.cancelAutoFocus();
                        // Only the JPEG callback is given, so data holds the encoded image.
                        mCamera.takePicture(null, null, (byte[] data, Camera camera1) -> {
                            // 处理byte[]数据为bitmap
                            //先进行压缩
                            cropBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// 将字节流转换成Bitmap
                            // The full-size decode is shrunk via BitmapUtils with the value 600,
                            // then compressed again before saving.
                            cropBitmap = BitmapUtils.createBitmapThumbnail(cropBitmap, 600);//压缩的是方寸
                            cropBitmap = BitmapUtils.compressImage(cropBitmap);//压缩的是质量
                            //方向调整
                            if (mCameraID == 1) {
                                Matrix m = new Matrix();    //调整照片旋转
                                m.setRotate(180);
                                cropBitmap = Bitmap.createBitmap(cropBitmap, 0, 0,cropBitmap.getWidth(), cropBitmap.getHeight(), m, true);
                            }
                            //保存图片并复现图片
                            saveBitmapFile(cropBitmap);
                            // On success the screen is left; on failure the preview is restarted,
                            // because the camera stops previewing after takePicture.
                            if (photoSaved) {
                                returnPhotoUri();
                            } else {
                                Toast.makeText(getApplication(), "照片保存失败，请重试", Toast.LENGTH_SHORT).show();
                                camera1.startPreview();
                            }
                            //释放资源
                            cropBitmap.recycle();
                        });
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getApplication(), "摄像头异常或不支持", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(getApplication(), "摄像头异常,请退出重试", Toast.LENGTH_SHORT).show();
    }


    /**
     * No file path is attached: the next screen gets only the original extras and the flag, and
     * this screen finishes so the camera is released by onDestroy.
     */
    public void returnPhotoUri() {
        //跳转相机结果
        Intent intent = new Intent(TakePhotoActivity.this, PhotoActivity.class);
        //传递原有参数
        intent.putExtras(bundle);
        intent.putExtra("flag", flag);
        startActivity(intent);
        finish();
    }

    //保存图片
    public void saveBitmapFile(Bitmap bitmap) {
        // getExternalFilesDir returns null when external storage is unavailable, and
        // requireNonNull then throws instead of building a path from null.
        String cachePath = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath();
        File file = new File(cachePath + "/xzrs");
        if (!file.exists()) {
            file.mkdirs();  //目录不存在，则创建
        }
        // One fixed file name, so each capture overwrites the previous photo.
        File imagePath = new File(cachePath + "/xzrs/" + "xzrs_photo.jpg");
        // Reset first so a failed write leaves photoSaved false for the caller.
        photoSaved = false;
        try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imagePath))) {
            // Quality 100 keeps the JPEG at the highest setting; size was already reduced before
            // this call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Asks the media scanner to index the new file.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imagePath)));
            photoSaved = true;
        } catch (IOException e) {
            // A write failure is only printed; photoSaved stays false, so the caller shows the
            // retry toast.
            e.printStackTrace();
        }
    }

}
