/*
 * Takes a photo with the system camera, shows a shrunk copy the user can turn in 90-degree steps,
 * and uploads it with identity fields from the starting intent. onCreate reads the extras, picks
 * the upload URL from flag and prepares the output uri. The open button asks for permissions, then
 * either starts the camera (fangshi 2) or passes the extras to TakePhotoActivity (fangshi 1).
 * onActivityResult decodes the capture into bitmap. upload encrypts and posts it on a worker
 * thread, and handler reports the outcome on the main thread.
 */
package com.ralvarex.android.xuzhou.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.PermissionTool;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.camera.TakePhotoActivity;
import com.ralvarex.android.xuzhou.util.BitmapUtils;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivity extends AppCompatActivity {


    private ImageView mImageView;
    @BindView(R.id.toolbar_takephoto)
    Toolbar mToolbar;//头部toolbar
    @BindView(R.id.camera_button_ll)
    LinearLayout camera_button_ll;
    @BindView(R.id.open_camera)
    MaterialButton open;
    @BindView(R.id.photo_upload_button)
    MaterialButton upload;
    private XuzhoussApplication app;
    /**
     * Image that is shown and that upload sends. Each rotation replaces it, and finish recycles
     * it.
     */
    private Bitmap bitmap;
    /**
     * Running rotation in degrees, raised by 90 on each tap and never wrapped. For example, four
     * taps give 360, which shows the thumbnail upright again.
     */
    private int angle = 0;
    @BindView(R.id.xuanzhuan2)
    ImageView xuanzhuan;
    private String gps;
    private String shebeima;
    private String shebaohaoma;
    private String shibiehaoma;
    /**
     * Chooses the upload URL in onCreate ("app401" or "app402") and is also sent in the request
     * body.
     */
    private String flag;
    private String code;
    /**
     * Request body built by upload on the main thread and read later by the worker thread.
     */
    private JSONObject object = null;
    /**
     * Indeterminate progress dialog. upload shows it, and every handler case dismisses it.
     */
    private MaterialDialog dialog;
    /**
     * Capture mode from the intent: 2 starts the system camera and 1 forwards to
     * TakePhotoActivity. Any other value does nothing once permission is granted.
     */
    private int fangshi;
    /**
     * Stays null when flag is neither "app401" nor "app402".
     */
    private String url_up;


    /**
     * Where the camera writes its image. It is created only while null, so later captures reuse
     * the same location.
     */
    private Uri uri;
    /**
     * Server message written by the upload thread and shown by handler case -1.
     */
    private String msg;

    /**
     * 适配Android 10的拍照
     */
    private void setupCapturedImage()
    {
       // On Android 10 and later the target is a new MediaStore image row under DCIM, named with
       // the current millisecond time. The row is inserted before any photo is taken.
       if (uri == null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
       {
           ContentValues contentValues = new ContentValues();
           contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,System.currentTimeMillis()+".jpg");
           contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"image/jpeg");
           contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
           uri = PhotoActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);


       }
       else if (uri == null)
       {
           // On older versions the target is a file under Pictures/xzrs on external storage. The
           // folder is created first if needed.
           String path = Environment.getExternalStorageDirectory().toString();
           File dir = new File(path+"/Pictures/xzrs");
           if (!dir.exists()) {
               dir.mkdirs();
           }
           File photoFile = new File(path + "/Pictures/xzrs/xzrs_photo" + System.currentTimeMillis() + ".jpg");

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               uri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".fileProvider", photoFile);
           }else{
               uri = Uri.fromFile(photoFile);
           }
       }

        // BitmapUtils decodes the image at uri and applies the rotation that getBitmapDegree
        // reports. createBitmapThumbnail then shrinks it with a size argument of 600, so rotation
        // happens before shrinking.
        Bitmap decodedBitmap = BitmapUtils.uriToBitmap(PhotoActivity.this,uri);
        int degree = BitmapUtils.getBitmapDegree(PhotoActivity.this,uri);
        Bitmap rotatedBitmap = BitmapUtils.rotateBitmapByDegree(decodedBitmap,degree);
        Bitmap thumbnail = BitmapUtils.createBitmapThumbnail(rotatedBitmap, 600);
        bitmap = thumbnail;

        mImageView.setImageBitmap(bitmap);
        xuanzhuan.setVisibility(View.VISIBLE);
        // The listener is set again after every capture and closes over that capture's thumbnail.
        xuanzhuan.setOnClickListener(view -> {
                /**
                 * 图片旋转
                 */
                angle +=90;
                Matrix matrix = new Matrix();
                matrix.setRotate(angle);
                // Each tap rotates the unrotated thumbnail by the running total, not the last
                // shown bitmap, so resampling does not compound. For example, three taps perform
                // one 270-degree rotation.
                bitmap = Bitmap.createBitmap(thumbnail,0,0,thumbnail.getWidth(),thumbnail.getHeight(),matrix, true);
                mImageView.setImageBitmap(bitmap);

        });
    }


    //消息机制——————————————
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after the screen is closing; no dialog is shown then.
            if (isFinishing()) return;
            // Codes come from the upload thread. 0 means accepted, -1 means rejected with the
            // server text in msg, and 100 means the request or reply failed.
            switch (msg.what) {
                case -1:
                    dialog.dismiss();
                    new MaterialDialog
                            .Builder(PhotoActivity.this)
                            .title("温馨提示")
                            .content(PhotoActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    dialog.dismiss();
                    new MaterialDialog
                            .Builder(PhotoActivity.this)
                            .title("成功")
                            .content("照片上传成功")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> {
                                // Only a successful upload closes the screen, and it returns
                                // RESULT_OK to the caller.
                                setResult(RESULT_OK);
                                finish();
                            })
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    dialog.dismiss();
                    new MaterialDialog
                            .Builder(PhotoActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };

    /**
     * Starts the system camera, which writes the full image to uri; the result comes back in
     * onActivityResult under request code 2. uri must already be set, and onCreate ensures this
     * through setupCapturedImage.
     */
    private void chuxianwentipaizhao(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 2);
    }

    /**
     * Passes the same extras on to TakePhotoActivity and closes this screen, so no result returns
     * here.
     */
    private void launch(){
        Intent i = new Intent(this, TakePhotoActivity.class);
        i.putExtra("gps",gps);
        i.putExtra("shebeima",shebeima);
        i.putExtra("shebaohaoma",shebaohaoma);
        i.putExtra("shibiehaoma",shibiehaoma);
        i.putExtra("flag",flag);
        i.putExtra("code",code);
        startActivity(i);
        finish();
    }

    @SuppressLint("CheckResult")
    private void requestForCameraPermission() {
        if (new RxPermissions(this).isGranted(Manifest.permission.CAMERA)
                && new RxPermissions(this).isGranted(Manifest.permission.RECORD_AUDIO)) {
            if (PermissionTool.isCameraCanUse()) {
                if(fangshi==2) chuxianwentipaizhao();
                else if(fangshi==1) launch();
            } else {
                new MaterialDialog
                        .Builder(PhotoActivity.this)
                        .title("警告")
                        .content("使用此功能必须获取相机权限，请给予权限后重试")
                        .positiveText(R.string.OK)
                        .onPositive((dialog, which) -> requestForCameraPermission())
                        .negativeText(R.string.NO)
                        .negativeColor(ContextCompat.getColor(this, R.color.NO))
                        .cancelable(false)
                        .show();
            }
        } else {
            final TSnackbar snackbar = TSnackbar
                    .make(findViewById(android.R.id.content), "允许应用程序拍摄照片和录制视频，以便正常使用扫码、拍摄等服务"
                            , -2, 0)
                    .setPromptThemBackground(Prompt.WARNING);
            snackbar.show();
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            if (PermissionTool.isCameraCanUse()) {
                                snackbar.dismiss();


                                if(fangshi==2) chuxianwentipaizhao();
                                else if(fangshi==1) launch();
                            } else {
                                new MaterialDialog
                                        .Builder(PhotoActivity.this)
                                        .title("警告")
                                        .content("使用此功能必须获取相机权限，请给予权限后重试")
                                        .positiveText(R.string.OK)
                                        .onPositive((dialog, which) -> requestForCameraPermission())
                                        .negativeText(R.string.NO)
                                        .negativeColor(ContextCompat.getColor(this, R.color.NO))
                                        .cancelable(false)
                                        .show();
                            }
                        } else {
                            new MaterialDialog
                                    .Builder(PhotoActivity.this)
                                    .title("警告")
                                    .content("使用此功能必须获取相机权限，请给予权限后重试")
                                    .positiveText(R.string.OK)
                                    .onPositive((dialog, which) -> requestForCameraPermission())
                                    .negativeText(R.string.NO)
                                    .negativeColor(ContextCompat.getColor(this, R.color.NO))
                                    .cancelable(false)
                                    .show();
                        }
                    });
        }

    }

    /**
     * Asks for camera and both storage permissions, explaining the reason before the system
     * prompt, then routes by fangshi. If permission is refused or PermissionTool.isCameraCanUse
     * reports false, a dialog's OK button calls this method again. NO just closes the dialog.
     */
    private void requestPermission2() {
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList) -> {
                    scope.showRequestReasonDialog(deniedList, "应用将申请以下权限，以便正常使用扫码、拍摄等服务", "好的", "取消");
                })
                .explainReasonBeforeRequest()
                .request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                    if (allGranted) {
                        if (PermissionTool.isCameraCanUse()) {
                            if(fangshi==2) chuxianwentipaizhao();
                            else if(fangshi==1) launch();
                        } else {
                            new MaterialDialog
                                    .Builder(PhotoActivity.this)
                                    .title("警告")
                                    .content("使用此功能必须获取相机权限，请给予权限后重试")
                                    .positiveText(R.string.OK)
                                    .onPositive((dialog, which) -> requestPermission2())
                                    .negativeText(R.string.NO)
                                    .negativeColor(ContextCompat.getColor(this, R.color.NO))
                                    .cancelable(false)
                                    .show();
                        }
                    } else {
                        new MaterialDialog
                                .Builder(PhotoActivity.this)
                                .title("警告")
                                .content("使用此功能必须获取相机权限，请给予权限后重试")
                                .positiveText(R.string.OK)
                                .onPositive((dialog, which) -> requestPermission2())
                                .negativeText(R.string.NO)
                                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                                .cancelable(false)
                                .show();
                    }
                });
    }

    /**
     * The bitmap is removed from the ImageView before it is recycled, so the view never draws
     * recycled pixels while the activity closes.
     */
    @Override
    public void finish() {
        if (bitmap != null) {
            mImageView.setImageDrawable(null);
            bitmap.recycle();
        }
        super.finish();
    }



    /**
     * Only a successful capture started under request code 2 is processed. A cancelled capture
     * keeps the current preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) { //检查是否请求码为2、结果码为RESULT_OK
            setupCapturedImage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is intercepted; the screen closes only through the dialog's OK button.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog
                .Builder(PhotoActivity.this)
                .title("温馨提示")
                .content("确定退出吗？")
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> PhotoActivity.this.finish())
                .cancelable(false)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // The @BindView fields are null until this call fills them, so toolbar and button setup
        // must follow it.
        ButterKnife.bind(this);

        app = (XuzhoussApplication) this.getApplication();

        mImageView = findViewById(R.id.image);

        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> new MaterialDialog
                .Builder(PhotoActivity.this)
                .title("温馨提示")
                .content("确定退出吗？")
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> PhotoActivity.this.finish())
                .cancelable(false)
                .show());
        mToolbar.setTitle("照片上传");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);


        // The intent must carry all these extras. flag is dereferenced just below, and the other
        // strings in upload.
        Bundle bundle = getIntent().getExtras();
        gps=bundle.getString("gps");
        shebeima=bundle.getString("shebeima");
        shebaohaoma=bundle.getString("shebaohaoma");
        shibiehaoma=bundle.getString("shibiehaoma");
        flag=bundle.getString("flag");
        code=bundle.getString("code");
        fangshi=bundle.getInt("fangshi");

        if(flag.equals("app401"))
            url_up=URLget.getUploadpic();
        else if(flag.equals("app402"))
            url_up=URLget.getUploadpicgs();


        // Runs once here so that uri exists before any capture. It also decodes whatever is at uri
        // into the preview.
        setupCapturedImage();

        open.setOnClickListener(view -> requestPermission2());

        upload.setOnClickListener(view -> upload(url_up));

        // Built but not shown here; upload shows it before the request starts.
        dialog = new MaterialDialog
                .Builder(PhotoActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();


    }






    /**
     * The network call runs on a separate thread because Android forbids network access on the
     * main thread. The outcome returns only through handler messages.
     */
    public void upload(String url) {

        String getbitmapstring=BitmapUtils.BitmapToString(bitmap);



        // Nothing is sent unless the encoded image and every identity field are non-empty; flag is
        // not part of this check.
        if(!getbitmapstring.equals("")&&!gps.equals("") && !shebeima.equals("") && !shebaohaoma.equals("")
         && !shibiehaoma.equals("") && !code.equals("")){
            try {
                object = new JSONObject();
                // Keys are the names the server reads: shebaohaoma is sent as shenfenzhenghao and
                // shibiehaoma as gerenbianma.
                object.put("picBase64", getbitmapstring);
                object.put("gps", gps);
                object.put("shebeima", shebeima);
                object.put("shenfenzhenghao", shebaohaoma);
                object.put("gerenbianma", shibiehaoma);
                object.put("flag", flag);
                object.put("code", code);
                if (object != null) {
                    dialog.show();
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Waits one second before the request while the progress dialog is
                                // already showing. An interrupt only cuts the wait short.
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The JSON text is encrypted with BackAES and the bytes are turned
                                // into a String with the platform's default charset. It is posted
                                // as the single form field postData.
                                byte[] arr = BackAES.encrypt(object.toString(), "YOUR_AES_KEY_16B", 1);
                                String encode = new String(arr);
                                Map<String, String> postData = new HashMap<>();
                                postData.put("postData", encode);
                                String response = HttpUtils.submitPostMapDataHttps(postData, "utf-8", url);


                                // The reply must be JSON. Its resultData is decrypted with the
                                // same key and mode argument as the request, and the result is
                                // parsed again as JSON.
                                JSONObject json = new JSONObject(response);
                                String encode2 = "";
                                // A missing resultData leaves an empty string to decrypt.
                                if (json.has("resultData")) {
                                    encode2 = json.get("resultData").toString();
                                }
                                String result = BackAES.decrypt(encode2, "YOUR_AES_KEY_16B", 1);
                                JSONObject json2 = new JSONObject(result);
                                String result1 = "";
                                if (json2.has("msgflag")) {
                                    result1 = json2.get("msgflag").toString();
                                }
                                msg = "";
                                if (json2.has("msg")) {
                                    msg = json2.get("msg").toString();
                                }

                                // msgflag "0" means success and "-1" shows the server msg. A
                                // missing msgflag is treated as a network error. Other values also
                                // show the server msg.
                                if (!result1.equals("")) {
                                    if (result1.equals("0")) {
                                        handler.sendEmptyMessage(0);
                                    }else {
                                        handler.sendEmptyMessage(-1);
                                    }
                                } else {
                                    handler.sendEmptyMessage(100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(100);
                            }

                        }
                    };
                    thread.start();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        else{
            // Shown when the image could not be encoded or any required field is empty; no request
            // is made.
            Toast.makeText(getApplication(),"发生未知错误，请退出重试",Toast.LENGTH_SHORT).show();
        }





    }
}
