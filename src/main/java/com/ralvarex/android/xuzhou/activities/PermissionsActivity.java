/*
 * Shows an update-aware consent notice, then obtains four permissions one at a time before handing
 * control to MainActivity. onCreate compares the installed version code and an agreement flag in
 * shared preferences to decide between showing the notice and checking permissions at once.
 * Agreement or a retry leads to requestForPermission, which either calls start directly or runs a
 * chain of check-then-request steps: phone state, then storage, then vibrate. Each step reuses the
 * shared topBar snackbar, and a denial ends the chain with a warning dialog. start records
 * agreement, forwards the launching intent's extras and finishes.
 */
package com.ralvarex.android.xuzhou.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.permissionx.guolindev.PermissionX;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralvarex.android.xuzhou.R;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

public class PermissionsActivity extends AppCompatActivity {
    /**
     * The layout is the anchor for every top snackbar shown during the permission steps.
     */
    private ConstraintLayout layout;
    private TextView text;
    private TextView mTextView;
    private MaterialButton button1;
    private MaterialButton button2;

    /**
     * Holds the one snackbar on screen at a time; each step dismisses the previous one before
     * replacing it, so prompts never stack.
     */
    private TSnackbar topBar;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        layout = findViewById(R.id.activity_permissions);
        text = findViewById(R.id.text);
        mTextView = findViewById(R.id.continue_permission);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);

        // The file holds both the "Version" int and the "agreeRules" flag.
        SharedPreferences prefs = getSharedPreferences("Version", MODE_PRIVATE);
        boolean agreeRules = prefs.getBoolean("agreeRules", false);

        // Stays 0 if the package lookup fails, which then compares against the stored default of
        // 0.
        int versionCode = 0;
        try {
            String pname = getPackageName();
            PackageInfo pinfo = getPackageManager().getPackageInfo(pname, 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Declining the agreement closes this screen without saving agreement or requesting
        // anything.
        button1.setOnClickListener((v) -> finish());

        // Agreeing does not save the flag here; it is written only in start, once every permission
        // is granted.
        button2.setOnClickListener((v) -> {
            requestForPermission();
        });

        // The agreement is shown again whenever the installed version differs from the stored one
        if (versionCode == prefs.getInt("Version", 0) && agreeRules) {
            requestForPermission();
        } else {
            // The flag is reset along with storing the new version, so a later launch skips the
            // notice only after start has run. Example: stored Version 5, installed 6, so the
            // notice shows and Version becomes 6 with agreeRules false.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("agreeRules", false);
            editor.putInt("Version", versionCode);
            editor.apply();
            mTextView.setText("　　为了向您提供更好的服务，同时充分保障您的用户权益，我们对徐州人社App的用户协议及隐" +
                    "私政策进行了更新，请您认真阅读。您如果继续使用我们的服务，既标识您已充分阅读、理解，并接" +
                    "受服务协议及隐私政策的全部内容，您对此有任何疑问，欢迎与我们及时联系。\n" +
                    "【特别提示】您点击【同意】或继续使用我们的服务，即表示您已充分阅读、理解并同意《用户协议及隐私政策》。");

            // Only the bracketed title inside the notice text becomes a bold, blue, tappable link
            // that opens the policy page in a browser.
            Link link = new Link("《用户协议及隐私政策》");
            link.setTypeface(Typeface.DEFAULT_BOLD)
                    .setOnClickListener((v) -> openLink("https://app.jsxzhrss.gov.cn/ywcx/src/web/privacy.html"))
                    .setTextColor(Color.parseColor("#2196F3"));
            LinkBuilder.on(mTextView)
                    .addLink(link)
                    .build();
            // The notice views and both buttons are made visible only on this branch.
            show();
        }

    }

    /**
     * Runs only when all four permissions are held; saving agreeRules here makes the next launch
     * with an unchanged version go straight to the permission check.
     */
    private void start(){
        if (topBar != null) {
            topBar.dismiss();
        }

        SharedPreferences prefs = getSharedPreferences("Version", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("agreeRules", true);
        editor.apply();

        hide();

        // The extras "open", "msg" and, when open is true, "param" are copied from the launching
        // intent to MainActivity; open defaults to false when absent.
        String msg = getIntent().getStringExtra("msg");
        boolean open = getIntent().getBooleanExtra("open", false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("open", open);
        if (open) {
            intent.putExtra("param", getIntent().getStringExtra("param"));
        }
        intent.putExtra("msg", msg);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void show() {
        text.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.VISIBLE);
        button1.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
    }

    private void hide() {
        text.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    private void openLink(String url) {
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent2);
    }

    /**
     * Quick pre-check: when any of the four permissions is missing, the full step chain starts
     * from the phone-state step, and each step skips ahead when its permission is already held.
     */
    @SuppressLint("CheckResult")
    private void requestForPermission() {
        boolean b1 = new RxPermissions(this).isGranted(Manifest.permission.READ_PHONE_STATE);
        boolean b2 = new RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean b3 = new RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean b4 = new RxPermissions(this).isGranted(Manifest.permission.VIBRATE);
        if (b1 && b2 && b3 && b4) {
            start();
        } else {
            showDialogReadPhoneStatePermission();
        }
    }

    /**
     * Asks for the same four permissions in a single PermissionX request, explaining the reasons
     * first; a full grant leads to start, and any denial leaves a lasting warning snackbar.
     */
    private void requestForPermission2() {
        PermissionX.init(this)
                .permissions(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.VIBRATE)
                .onExplainRequestReason((scope, deniedList) -> {
                    scope.showRequestReasonDialog(deniedList, "应用将申请以下权限", "好的", "取消");
                })
                .explainReasonBeforeRequest()
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        start();
                    } else {
                        if (topBar != null) {
                            topBar.dismiss();
                        }
                        topBar = TSnackbar.make(layout, "应用需要获取必要权限后才能正常运行", TSnackbar.LENGTH_INDEFINITE, 0);
                        topBar.setPromptThemBackground(Prompt.WARNING).show();
                    }
                });
    }

    /**
     * First step of the chain. When phone state is already granted it moves to storage; otherwise
     * it shows the reason snackbar and asks.
     */
    private void showDialogReadPhoneStatePermission(){
        boolean isGranted = new RxPermissions(this).isGranted(Manifest.permission.READ_PHONE_STATE);
        if (isGranted) {
            showDialogStoragePermission();
        } else {
            if (topBar != null) {
                topBar.dismiss();
            }
            topBar = TSnackbar.make(layout, "允许应用程序读取手机识别码，防止账号被他人登录", TSnackbar.LENGTH_INDEFINITE, 0);
            topBar.setPromptThemBackground(Prompt.WARNING).show();

            readPhoneStatePermission();
        }
    }

    /**
     * A denial dismisses the snackbar and shows a dialog that cannot be cancelled by tapping
     * outside it; the chain stops there, and the agreement button can start it again.
     */
    @SuppressLint("CheckResult")
    private void readPhoneStatePermission() {
        new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        showDialogStoragePermission();
                    } else {
                        if (topBar != null) {
                            topBar.dismiss();
                        }

                        new MaterialDialog.Builder(this)
                                .title("警告")
                                .content("此权限为应用所需必要权限，请开启权限后重试。")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    }
                });
    }

    /**
     * Both storage permissions must be held to skip ahead; if either one is missing, both are
     * asked for together.
     */
    private void showDialogStoragePermission() {
        boolean b1 = new RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean b2 = new RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (b1 && b2) {
            showDialogVibrate();
        } else {
            if (topBar != null) {
                topBar.dismiss();
            }
            topBar = TSnackbar.make(layout, "允许应用程序访问设备上的照片、媒体内容和文件，用于提供正常存储和拍摄等服务", TSnackbar.LENGTH_INDEFINITE, 0);
            topBar.setPromptThemBackground(Prompt.WARNING).show();

            storagePermission();
        }
    }

    /**
     * RxPermissions emits one combined result for the two permissions, so granted is true only if
     * both were granted.
     */
    @SuppressLint("CheckResult")
    private void storagePermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        // On a grant the snackbar is dismissed before moving on; the vibrate step creates its own
        // snackbar only if it still needs to ask.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        if (topBar != null) {
                            topBar.dismiss();
                        }
                        showDialogVibrate();
                    } else {
                        if (topBar != null) {
                            topBar.dismiss();
                        }

                        new MaterialDialog.Builder(this)
                                .title("警告")
                                .content("此权限为应用所需必要权限，请开启权限后重试。")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    }
                });
    }

    /**
     * Last step. When vibrate is already granted, start runs at once; otherwise the request is
     * started before the reason snackbar is shown.
     */
    private void showDialogVibrate() {
        boolean isGranted = new RxPermissions(this).isGranted(Manifest.permission.VIBRATE);
        if (isGranted) {
            start();
        } else {
            if (topBar != null) {
                topBar.dismiss();
            }
            topBar = TSnackbar.make(layout, "允许应用程序使用设备震动功能，用于更好的使用体验", TSnackbar.LENGTH_INDEFINITE, 0);
            topBar.setPromptThemBackground(Prompt.WARNING);

            vibratePermission();
            topBar.show();
        }
    }

    /**
     * A grant here is the only way this step-by-step chain reaches start after at least one
     * request was made for this permission.
     */
    @SuppressLint("CheckResult")
    private void vibratePermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.VIBRATE)
                .subscribe(granted -> {
                    if (granted) {
                        if (topBar != null) {
                            topBar.dismiss();
                        }
                        start();
                    } else {
                        if (topBar != null) {
                            topBar.dismiss();
                        }

                        // Same denial handling as the other steps: a warning dialog and no further
                        // progress until the user retries.
                        new MaterialDialog.Builder(this)
                                .title("警告")
                                .content("此权限为应用所需必要权限，请开启权限后重试。")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    }
                });
    }

}
