/*
 * Runs a code scanner inside this screen and returns what it reads to the activity that started
 * it. onCreate sets up the toolbar and status bar, then requestForPermission either starts the
 * scanner at once or first asks for camera and vibrate permissions. The scanner is a
 * CaptureFragment, and its analyze callback hands back the decoded text or a failure. Either way
 * the callback sets the result and finishes the activity. The options menu switches the flash
 * through CodeUtils, and isFlash remembers whether the flash is on.
 */
package com.ralvarex.android.xuzhou.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.PermissionTool;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class SaoyisaoActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_saoyisao)
    Toolbar toolbar;

    /**
     * Assigned only in initView, so it stays null until the permission and camera checks pass.
     */
    CaptureFragment captureFragment;

    /**
     * Starts false because the flash is off when the scanner opens; only onOptionsItemSelected
     * flips it.
     */
    boolean isFlash = false;

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Both callback paths set RESULT_OK, so callers tell success from failure only by
            // result_type: 1 carries the decoded text and 2 carries an empty string.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            // The result is set before finish() so that it is delivered when the activity closes.
            SaoyisaoActivity.this.setResult(RESULT_OK, resultIntent);
            SaoyisaoActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            // The key is filled even on failure, so callers reading result_string always find it
            // present.
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            SaoyisaoActivity.this.setResult(RESULT_OK, resultIntent);
            SaoyisaoActivity.this.finish();
        }
    };

    /**
     * Builds the scanner and shows it in fl_my_container; call it only once the camera is usable.
     * A second call replaces the fragment already there.
     */
    private void initView() {
        // 初始化Fragment
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        // The callback is attached before the commit, so results from the first frames already
        // reach this activity.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    /**
     * Starts the scanner only when CAMERA and VIBRATE are both granted and
     * PermissionTool.isCameraCanUse() also agrees. If the permissions are granted but the camera
     * check fails, the dialog's OK runs this method again, so the check can repeat many times. NO
     * has no callback, so the scanner is never started.
     */
    @SuppressLint("CheckResult")
    private void requestForPermission() {
        if (new RxPermissions(this).isGranted(Manifest.permission.CAMERA)
                && new RxPermissions(this).isGranted(Manifest.permission.VIBRATE)) {
            if (PermissionTool.isCameraCanUse()) {
                initView();
            } else {
                new MaterialDialog.Builder(this)
                        .title("警告")
                        .content("使用此功能必须获取相机权限，请给予权限后重试")
                        .positiveText(R.string.OK)
                        .onPositive((dialog, which) -> requestForPermission())
                        .negativeText(R.string.NO)
                        .negativeColor(ContextCompat.getColor(this, R.color.NO))
                        .cancelable(false)
                        .show();
            }
        } else {
            // The prompt is indefinite; only the success path below dismisses it.
            TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content),
                    "允许应用程序拍摄照片和录制视频，以便正常使用扫码、拍摄等服务", TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_TOP_TO_DOWN).setPromptThemBackground(Prompt.WARNING);
            snackbar.show();
            // RxPermissions emits true only when every requested permission is granted, so denying
            // either one leads to the final dialog.
            new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.VIBRATE).subscribe(aBoolean -> {
                if (aBoolean) {
                    if (PermissionTool.isCameraCanUse()) {
                        snackbar.dismiss();
                        initView();
                    } else {
                        // OK here finishes without setting a result, so the caller receives the
                        // default RESULT_CANCELED.
                        new MaterialDialog.Builder(this)
                                .title("警告")
                                .content("使用扫一扫功能需要相机和震动权限，请给予后重试")
                                .positiveText(R.string.OK)
                                .onPositive((dialog, which) -> finish())
                                .cancelable(false)
                                .show();
                    }
                } else {
                    new MaterialDialog.Builder(this)
                            .title("警告")
                            .content("使用扫一扫功能需要相机和震动权限，请给予后重试")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> finish())
                            .cancelable(false)
                            .show();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saoyisao);
        ButterKnife.bind(this);

        toolbar.setTitle("扫一扫");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        // Closing from the toolbar also finishes without a result, like a cancel.
        toolbar.setNavigationOnClickListener(v -> finish());

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // Runs after setContentView, because the permission path looks up android.R.id.content and
        // initView needs fl_my_container.
        requestForPermission();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_flash, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any menu item toggles the flash, because the item id is not checked. The icon shows the new
     * state. For example, the first tap sees isFlash false, sets ic_flash, enables the light and
     * leaves isFlash true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isFlash) {
            item.setIcon(R.drawable.ic_flash_off);
            CodeUtils.isLightEnable(false);
        } else {
            item.setIcon(R.drawable.ic_flash);
            CodeUtils.isLightEnable(true);
        }
        isFlash = !isFlash;

        return super.onOptionsItemSelected(item);
    }
}
