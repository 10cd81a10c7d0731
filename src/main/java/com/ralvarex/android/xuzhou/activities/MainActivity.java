/*
 * Hosts the main screen: a three-page ViewPager kept in step with a bottom navigation bar, plus
 * entry points for QR scanning and an electronic card flow. Scanned or routed codes with the
 * XZHRSS prefix are decrypted into a login request and passed to LoginWebActivity. The card flow
 * checks install permission and login, posts device details to a server, and opens EsscSDK with
 * the returned token. Login, the install-settings screen and the scanner all report back through
 * onActivityResult, keyed by request code. Server replies go through a Handler that drives the
 * shared progress dialog, while saoyisao_msg and ecard_token carry state across these asynchronous
 * round trips.
 */
package com.ralvarex.android.xuzhou.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.adapter.MyFragmentPagerAdapter;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.glide.GlideCatchUtil;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;

/**
 * Implements OnPageChangeListener itself so that settled swipes can update the bottom navigation
 * selection.
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    //扫一扫请求码
    private static final int REQUEST_CODE = 100;
    //扫码后登录请求码
    private static final int Saoyisao_RequestCode = 101;
    /**
     * Request code for the login screen opened from the card flow; a successful login goes
     * straight on to getECardToken.
     */
    private static final int ECARD_RequestCode = 102;
    /**
     * Request code for the system unknown-sources settings screen; its result is accepted even
     * without RESULT_OK, as long as install requests are now allowed.
     */
    private static final int REQUEST_INSTALL = 10086;
    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    @BindView(R.id.viewpager_fragment)
    ViewPager vpager;
    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.main_linear)
    LinearLayout linearLayout;
    /**
     * Action bar height in pixels, used as the base minimum height of snackbars anchored to
     * linearLayout.
     */
    @BindDimen(R.dimen.actionbar_size)
    int dp56;
    /**
     * Set by getECardToken from the reply's result field. It holds the card token when flag is 0,
     * or the message shown in the notice dialog when flag is -1.
     */
    private String ecard_token;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    static {AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);}
    /**
     * ViewPager positions shared by the navigation listener and onPageScrollStateChanged; they
     * must match the page order of MyFragmentPagerAdapter.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    public static final int PAGE_THREE = 2;
    /**
     * Application instance cast in onCreate; its loginFlag and account fields gate and feed the
     * card and scan-login flows.
     */
    public XuzhoussApplication app;
    /**
     * Maps bottom navigation taps to actions. Returning true marks the tapped item as selected, so
     * the three page items show as selected. The scan and card items return false and act as
     * buttons that leave the previous selection in place.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    vpager.setCurrentItem(PAGE_ONE);
                    return true;
                case R.id.navigation_dashboard:
                    vpager.setCurrentItem(PAGE_TWO);
                    return true;
                // The navigation_fagui item launches the scanner rather than showing a page.
                case R.id.navigation_fagui:
                    startSaoyisao();
                    return false;
                case R.id.navigation_notifications:
                    vpager.setCurrentItem(PAGE_THREE);
                    return true;
                // The navigation_saoyisao item starts the card flow, the same as the floating
                // button.
                case R.id.navigation_saoyisao:
                    eCard();
                    return false;
            }
            return false;
        }

    };
    /**
     * Permission warning snackbar kept in a field so onActivityResult can dismiss it after the
     * user returns from settings.
     */
    private TSnackbar snackbar;

    /**
     * Entry point of the card flow. The app must be allowed to request package installs, which is
     * always true below Android O. If it is, a logged-out user is sent to LoginActivity and a
     * logged-in user goes to getECardToken. Otherwise a warning stays on screen while the right is
     * requested.
     */
    @SuppressLint("CheckResult")
    private void eCard() {
        // For example, on SDK 24 the first test is true, so the package manager is not asked;
        // canRequestPackageInstalls only exists from API 26.
        boolean canInstall = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls();
        if (!canInstall) {
            snackbar = TSnackbar.make(findViewById(android.R.id.content), "使用此功能必须允许安装第三方应用权限", TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_TOP_TO_DOWN);
            snackbar.setPromptThemBackground(Prompt.WARNING);
            snackbar.show();
            // Requests INSTALL_PACKAGES through RxPermissions. The subscriber gets the grant
            // result, and the warning is dismissed on grant.
            RxPermissions permissions = new RxPermissions(MainActivity.this);
            permissions.request(Manifest.permission.INSTALL_PACKAGES).subscribe(aBoolean -> {
                if (aBoolean) {
                    snackbar.dismiss();
                } else {
                    if(canInstall){
                        if (snackbar != null){
                            snackbar.dismiss();
                        }
                        if (app.loginFlag == 0) {
                            Toast.makeText(app, "请先登录", Toast.LENGTH_LONG).show();
                            //跳转等登录程序等列
                            Intent intent = new Intent(this, LoginActivity.class);
                            // The cast picks one of the many putExtra overloads, which a bare null
                            // could not choose between; the extra is stored with a null value.
                            intent.putExtra("activity", (Parcelable[]) null);
                            startActivityForResult(intent, ECARD_RequestCode);

                        } else {
                            //获取token 电子凭证二维码
                            getECardToken();
                        }
                    }else {
                        // On denial, a non-cancelable dialog explains the requirement. Any button
                        // opens the per-app unknown-sources settings on API 26 and up, using
                        // REQUEST_INSTALL, and onActivityResult runs eCard again once the right is
                        // granted.
                        new MaterialDialog.Builder(this).title("提示").content("使用此功能必须允许安装第三方应用权限，请手动给予权限后重试").positiveText(R.string.OK).cancelable(false).onAny((dialog, which) -> {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    startActivityForResult(intent, REQUEST_INSTALL);

                                }
                        }).show();
                    }
                }
            });
        } else {
            // Permission already present, so only the login gate remains. With loginFlag 0, the
            // request code ECARD_RequestCode makes a successful login continue into getECardToken.
            if (app.loginFlag == 0) {
                Toast.makeText(app, "请先登录", Toast.LENGTH_LONG).show();
                //跳转等登录程序等列
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, ECARD_RequestCode);

            } else {
                //获取token 电子凭证二维码
                getECardToken();
            }
        }

    }



    /**
     * 打开电子卡
     */
    private void openECard() {
        // Opens the card SDK with the value of Biap.getInstance().getQrCode() followed by "?" and
        // the token from getECardToken. The callback maps actionType codes 001, 002, 005 and 003
        // to 0 through 3. Those cases do nothing, and any other code dismisses the progress
        // dialog.
        EsscSDK.getInstance().setTitleColor("#317ebe");
        EsscSDK.getInstance().startSdk(this, Biap.getInstance().getQrCode() + "?" + ecard_token, esscCallBack -> {
            try {
                // A reply that is not JSON or lacks actionType throws JSONException, which is only
                // logged and leaves the dialog as it is.
                JSONObject result = new JSONObject(esscCallBack);
                String esscStatus = result.getString("actionType");
                int status;
                // Example: {"actionType":"002"} gives status 1 and no action, while "004" gives -1
                // and dismisses the dialog.
                switch (esscStatus) {
                    case "001":
                        status = 0;
                        break;
                    case "002":
                        status = 1;
                        break;
                    case "005":
                        status = 2;
                        break;
                    case "003":
                        status = 3;
                        break;
                    default:
                        status = -1;
                        break;
                }
                switch (status) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    default:
                        // Dialog access is wrapped in runOnUiThread so it runs on the UI thread
                        // whatever thread the SDK calls back on.
                        runOnUiThread(() -> {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        });
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 获取电子卡认证token
     */
    private void getECardToken() {
        // Builds a JSON object of the account name and device details, passes it through
        // MimaUtil.jiami, and posts the result as the postData form field after a one-second
        // delay, with mDialog shown meanwhile. The reply goes through MimaUtil.jiemi, and its flag
        // picks a Handler message. Flag 0 sends 2 to open the card, and -1 sends -1 to show the
        // result text. Anything else, a missing flag or a parse error sends 100, which only
        // dismisses the dialog.
        JSONObject param = new JSONObject();
        try {
            // netReach code: 2 for Wi-Fi, 0 for no network, and 1 for any other type, such as
            // mobile data.
            String deviceNet = "0";
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                deviceNet = "2";
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                deviceNet = "0";
            } else  {
                deviceNet = "1";
            }
            param.put("username", app.account);
            param.put("operatingSystemVersion", DeviceUtils.getSDKVersionName());
            param.put("equipmentNumber", DeviceUtils.isEmulator() ? "Simulator"
                    : DeviceUtils.getManufacturer() + "," + DeviceUtils.getModel());
            param.put("uuid", DeviceUtils.getUniqueDeviceId());
            param.put("devicMAC", DeviceUtils.getMacAddress());
            param.put("netReach", deviceNet);
            param.put("rootApp", DeviceUtils.isDeviceRooted() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String postData = MimaUtil.jiami(param);
        // Shown before the request; the dialog is non-cancelable and stays until the Handler
        // dismisses it.
        runOnUiThread(() -> mDialog.show());
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.example/ywcx/ecardauth.ke")
                        .addParam("postData", postData)
                        .setDelayExec(1, TimeUnit.SECONDS)
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        // Network failure maps to code 100, which falls to the Handler's default
                        // branch and only dismisses the dialog.
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        try {
                            JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());

                            String flag = "";
                            if (jsonObject.has("flag")) {
                                flag = jsonObject.get("flag").toString();
                            }

                            // Cleared first so that a reply without result never leaves a token
                            // from an earlier request for openECard.
                            ecard_token = "";
                            if (jsonObject.has("result")) {
                                ecard_token = jsonObject.get("result").toString();
                            }

                            // Worked example: {"flag":"0","result":"abc"} sets ecard_token to
                            // "abc" and sends 2. {"flag":"1"} matches neither case, keeps type -1
                            // and sends 100.
                            if (!flag.equals("")) {
                                int type = -1;
                                switch (flag) {
                                    case "0":
                                        type = 0;
                                        break;
                                    case "-1":
                                        type = 1;
                                        break;
                                }

                                switch (type) {
                                    case 0:
                                        handler.sendEmptyMessage(2);
                                        break;
                                    case 1:
                                        handler.sendEmptyMessage(-1);
                                        break;
                                    default:
                                        handler.sendEmptyMessage(100);
                                        break;
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(100);
                        }
                    }
                });
    }
    /**
     * Payload of an XZHRSS code with its prefix removed. It is held across the login round trip so
     * onActivityResult can pass it to initData, and it is cleared once LoginWebActivity starts.
     */
    String saoyisao_msg = "";
    /**
     * Extra height added to the minimum height and bottom padding of snackbars on linearLayout. It
     * is 0 in this class, so the minimum height is just dp56.
     */
    int heigh = 0;
    /**
     * Decrypts a scanned payload with BackAES, reads appid, appname, stat and an optional url from
     * the JSON, and opens LoginWebActivity with them. Empty input returns silently. A failed
     * decryption, invalid JSON, or any of the three required fields missing or empty shows the
     * error snackbar instead. It is used after a scan login and by router.
     */
    private void initData(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        String str = null;
        try {
            // Any decryption exception is only logged and leaves str null, which the branch below
            // turns into the error tip.
            str =  BackAES.decrypt(qrCode, "YOUR_AES_KEY_16B", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built before parsing so every failure path below shows the same snackbar, sized by dp56
        // plus heigh.
        TSnackbar errorTip = TSnackbar.make(linearLayout, "出现异常", -1, 1);
        errorTip.getView().setMinimumHeight(dp56 + heigh);
        errorTip.getView().setPadding(0,0,0, heigh);
        if (str != null) {
            try {
                JSONObject result = new JSONObject(str);
                //扫码登录
                String appid = "";
                if (result.has("appid")) {
                    appid = result.getString("appid");
                }
                String appname = "";
                if (result.has("appname")) {
                    appname = result.getString("appname");
                }
                String stat = "";
                if (result.has("stat")) {
                    stat = result.getString("stat");
                }

                String callbackUrl = "";
                if (result.has("url")) {
                    callbackUrl = result.getString("url");
                }

                // url may be empty; only the three identifying fields are required. For example,
                // {"appid":"a","appname":"b"} lacks stat and shows the error.
                if (appid.equals("") || appname.equals("") || stat.equals("")) {
                    errorTip.show();
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            LoginWebActivity.class);
                    intent.putExtra("appid", appid);
                    intent.putExtra("appname", appname);
                    intent.putExtra("stat", stat);
                    intent.putExtra("url", callbackUrl);
                    startActivity(intent);
                    // Clearing the pending payload stops a later login result from replaying the
                    // same code.
                    saoyisao_msg = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorTip.show();
            }
        } else {
            errorTip.show();
        }

    }

    /**
     * Shared non-cancelable progress dialog, built once in onCreate. getECardToken shows it, and
     * the Handler and SDK callback dismiss it.
     */
    private MaterialDialog mDialog;

    /**
     * Created during field initialisation on the main thread, so messages from the HTTP callbacks
     * are handled on the main looper. Code 2 dismisses the dialog and opens the card, and -1 shows
     * ecard_token as a notice. Codes 0, 1, 100 and any other value only dismiss the dialog.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips all dialog work once the activity is finishing, so nothing is shown or
            // dismissed against a closing window.
            if (isFinishing()) return;
            switch (msg.what) {
                case 1:
                    runOnUiThread(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    });

                    break;
                case 2:
                    runOnUiThread(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        openECard();
                    });

                    break;
                case -1:
                    runOnUiThread(() -> {
                        // Dismissed without the isShowing check before the server message in
                        // ecard_token is shown in a non-cancelable dialog.
                        mDialog.dismiss();
                        new MaterialDialog.Builder(MainActivity.this).title("温馨提示").content(ecard_token).positiveText(R.string.OK).cancelable(false).show();
                    });

                    break;
                case 0:
                    runOnUiThread(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    });
                    break;
                default:
                    runOnUiThread(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Wires the navigation listener, pager adapter and floating button, then ends with a cache
     * size check. ButterKnife binding must come first, because every view used here is a bound
     * field.
     */
    private void initView() {


        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        vpager.setAdapter(fragmentPagerAdapter);
        vpager.setCurrentItem(0);
        //监听页面切换
        vpager.addOnPageChangeListener(this);
        // With three pages, a limit of 2 keeps all of them alive, because from any page the other
        // two are within two positions.
        vpager.setOffscreenPageLimit(2);


        // The floating button starts the same card flow as the navigation item.
        floatingActionButton.setOnClickListener(v -> eCard());
        clearCache();

    }


    /**
     * Starts an update check with UpdateBuilder's default configuration.
     */
    private void newCheckUpdate() {
        UpdateBuilder.create().check();
    }

    /**
     * Uses the same decoding and field checks as initData, right after a scan when the user is
     * already logged in. It differs in building the error snackbar only on the failure paths, with
     * text asking to retry and duration argument 0 instead of -1.
     */
    private void saoyisaoDenglu(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
        return;
    }
        String str = null;
        try {
        str =  BackAES.decrypt(qrCode, "YOUR_AES_KEY_16B", 1);
    } catch (Exception e) {
        e.printStackTrace();
    }

        if (str != null) {
        try {
            JSONObject result = new JSONObject(str);
            //扫码登录
            String appid = "";
            if (result.has("appid")) {
                appid = result.getString("appid");
            }
            String appname = "";
            if (result.has("appname")) {
                appname = result.getString("appname");
            }
            String stat = "";
            if (result.has("stat")) {
                stat = result.getString("stat");
            }

            String callbackUrl = "";
            if (result.has("url")) {
                callbackUrl = result.getString("url");
            }

            if (appid.equals("") || appname.equals("") || stat.equals("")) {
                TSnackbar errorTip = TSnackbar.make(linearLayout, "出现异常，请重试", 0, 1);
                errorTip.getView().setMinimumHeight(dp56 + heigh);
                errorTip.getView().setPadding(0,0,0, heigh);
                errorTip.show();
            } else {
                Intent intent = new Intent(MainActivity.this,
                        LoginWebActivity.class);
                intent.putExtra("appid", appid);
                intent.putExtra("appname", appname);
                intent.putExtra("stat", stat);
                intent.putExtra("url", callbackUrl);
                startActivity(intent);
                saoyisao_msg = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TSnackbar errorTip = TSnackbar.make(linearLayout, "出现异常，请重试", 0, 1);
            errorTip.getView().setMinimumHeight(dp56 + heigh);
            errorTip.getView().setPadding(0,0,0, heigh);
            errorTip.show();
        }
    } else {
        TSnackbar errorTip = TSnackbar.make(linearLayout, "出现异常，请重试", 0, 1);
        errorTip.getView().setMinimumHeight(dp56 + heigh);
        errorTip.getView().setPadding(0,0,0, heigh);
        errorTip.show();
    }
}

    /**
     * 启动扫一扫
     */
    private void startSaoyisao() {
        // The scanner's answer arrives in onActivityResult under REQUEST_CODE as result_type and
        // result_string extras.
        Intent intent = new Intent(this, SaoyisaoActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 清理缓存 ：缓存大于100MB的时候就自动清理缓存
     */
    public void clearCache() {
        // getSize is divided twice by 1024 with integer division to get whole megabytes, so
        // clearing needs at least 101 MB. For example, 105,000,000 bytes gives 100 and is kept,
        // while 110,000,000 gives 104 and is cleared.
        long size = GlideCatchUtil.getInstance().getSize();
        if ((size / 1024 / 1024) > 100) {
            // The outcome is reported only on standard output.
            if (GlideCatchUtil.getInstance().clearCacheDiskSelf()) {
                System.out.println("缓存清理成功");
            } else {
                System.out.println("缓存清理失败");
            }
        }
    }


    /**
     * Handles returns from login, the scanner and the unknown-sources settings screen, choosing
     * the follow-up by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because && binds tighter than ||, the test passes for any RESULT_OK. It also passes for
        // REQUEST_INSTALL when installs are now allowed, since that settings screen need not
        // report RESULT_OK.
        if (resultCode == RESULT_OK || requestCode == REQUEST_INSTALL && getPackageManager().canRequestPackageInstalls()) {

            if (requestCode == Saoyisao_RequestCode) {
                // Login finished for a pending scan code, so the kept payload is decoded with
                // initData.
                initData(saoyisao_msg);
            } else if (requestCode == ECARD_RequestCode) {//电子凭证登录获取二维码
                getECardToken();
            } else if (requestCode == REQUEST_INSTALL) {//安装未知权限
                if (snackbar != null){
                    snackbar.dismiss();
                }
                // With the right now granted, eCard passes its check and continues to the login
                // gate.
                eCard();
            }else if (requestCode == REQUEST_CODE) {//扫一扫码
                if (data == null) {
                    return;
                }
                //处理扫描结果（在界面上显示）
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text and 2 signals a failed decode; other
                // values are ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    // Web addresses are handed to an ACTION_VIEW intent.
                    if (result.startsWith("http") || result.startsWith("https")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(result);
                        intent.setData(uri);
                        startActivity(intent);
                    } else if (result.startsWith("XZHRSS")) {
                        // Strips the six-character prefix, so "XZHRSSabc" becomes "abc", and keeps
                        // it in saoyisao_msg in case a login is needed first.
                        saoyisao_msg = result.substring(6);
                        if (app.loginFlag == 0) {
                            // When logged out, the login button launches LoginActivity under
                            // Saoyisao_RequestCode, so a successful login later decodes the kept
                            // payload through initData.
                            new MaterialDialog.Builder(this).title("温馨提示").content("您尚未登录，不可使用此功能，请登录后重试").positiveText("登录").onPositive((dialog, which) -> {
                                //跳转等登录程序等列
                                Intent intent = new Intent(this, LoginActivity.class);
                                intent.putExtra("activity", (Parcelable[]) null);
                                startActivityForResult(intent, Saoyisao_RequestCode);
                            }).negativeText(R.string.NO).negativeColor(ContextCompat.getColor(this, R.color.NO)).cancelable(false).show();
                        } else {
                            saoyisaoDenglu(saoyisao_msg);
                        }

                    } else {
                        // Any other text stays on screen with a copy action that puts it on the
                        // clipboard and confirms with a short snackbar.
                        TSnackbar snackbar = TSnackbar.make(linearLayout, "解析结果:" + result, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
                        snackbar.setAction("复制", view -> {
                            //获取剪贴板管理器：
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            ClipData mClipData = ClipData.newPlainText("扫一扫结果", result);
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            TSnackbar snackbar1 = TSnackbar.make(linearLayout, "已复制到剪贴板", 0, 1);
                            snackbar1.getView().setMinimumHeight(dp56 + heigh);
                            snackbar1.getView().setPadding(0,0,0, heigh);
                            snackbar1.show();

                        });
                        snackbar.getView().setMinimumHeight(dp56 + heigh);
                        snackbar.getView().setPadding(0,0,0, heigh);
                        snackbar.show();
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    TSnackbar snackbar = TSnackbar.make(linearLayout, "解析二维码失败", 0, 1);
                    snackbar.getView().setMinimumHeight(dp56 + heigh);
                    snackbar.getView().setPadding(0,0,0, heigh);
                    snackbar.show();
                }
            }
        }
    }

    private void setfacesdk() {}

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms finish the activity. For example, presses at 10,000 and
        // 11,500 ms exit, while presses at 10,000 and 12,500 ms show the hint again and reset
        // mExitTime.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            TSnackbar snackbar = TSnackbar.make(linearLayout, "再按一次退出程序", -1, 1);
            // The icon is chosen by platform level: ic_exit_to_app below Android M, and exit_res
            // from M on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                snackbar.addIcon(R.drawable.ic_exit_to_app);
            } else {
                snackbar.addIcon(R.drawable.exit_res);
            }
            snackbar.show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Registers for push notifications with debug logging off; the registration result is only
     * logged. It then inflates the layout, binds views and builds mDialog before initView, which
     * relies on the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//设置日志开关
        XGPushConfig.enableDebug(this.getApplicationContext(),false);
//调用开启推送配置
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        setContentView(R.layout.activity_main);


        // The cast requires the manifest's application class to be XuzhoussApplication.
        app = (XuzhoussApplication) getApplication();
        ButterKnife.bind(this);
        mDialog = new MaterialDialog.Builder(this).content("正在查询...").progress(true, 0).cancelable(false).build();
        //首页信息显示
        initView();

    }

    /**
     * Stores the new intent so the following onResume reads its open and param extras instead of
     * the old ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }

    }

    /**
     * Required by the listener interface; selection sync happens once scrolling settles.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    /**
     * State 2 is ViewPager.SCROLL_STATE_SETTLING; once a swipe settles, the bottom bar is set to
     * match the page. Selecting the item calls the navigation listener, which sets the same page
     * again.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == 2) {
            int page = vpager.getCurrentItem();
            switch (page) {
                case PAGE_ONE:
                    navigation.setSelectedItemId(R.id.navigation_home);
                    break;
                case PAGE_TWO:
                    navigation.setSelectedItemId(R.id.navigation_dashboard);
                    break;
                case PAGE_THREE:
                    navigation.setSelectedItemId(R.id.navigation_notifications);
                    break;
            }
        }
    }

    /**
     * Runs an intent-driven route once: when open is true, param goes to router. The flag is then
     * reset in the stored intent so later resumes do not repeat it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra("open", false)) {
            router(getIntent().getStringExtra("param"));
            getIntent().putExtra("open", false);
        }

    }


    /**
     * 路由
     */
    private void router(String qr) {
        // Only param values with the XZHRSS prefix are acted on; others are ignored. The prefix is
        // stripped as in onActivityResult. A logged-in user goes to initData, while a logged-out
        // user gets the same login prompt, resumed through Saoyisao_RequestCode.
        if (qr.startsWith("XZHRSS")) {
            saoyisao_msg = qr.substring(6);
            if (app.loginFlag == 0) {
                new MaterialDialog.Builder(this).title("温馨提示").content("您尚未登录，不可使用此功能，请登录后重试").positiveText("登录").onPositive((dialog, which) -> {
                    //跳转等登录程序等列
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("activity", (Parcelable[]) null);
                    startActivityForResult(intent, Saoyisao_RequestCode);
                }).negativeText(R.string.NO).negativeColor(ContextCompat.getColor(this, R.color.NO)).cancelable(false).show();
            } else {
                initData(saoyisao_msg);
            }
        }
    }

}
