/*
 * Drives the personal tab. It shows the login state and the chosen card, opens the user, about,
 * card, unbind and message screens, checks for app updates and runs the electronic-card flow. That
 * flow checks the install permission and logs in if needed. It then posts device data for a token,
 * starts EsscSDK with that token, and posts the SDK's callback JSON back to the server. Each
 * network callback stores the server's result text in msg_result and sends a code to handler,
 * which dismisses the shared progress dialog and then shows a dialog or launches the SDK. Login
 * and settings screens return through onActivityResult, whose request codes resume the step that
 * opened them.
 */
package com.ralvarex.android.xuzhou.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.android.tpush.XGPushManager;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.AboutActivity;
import com.ralvarex.android.xuzhou.activities.HtmlActivity;
import com.ralvarex.android.xuzhou.activities.LoginActivity;
import com.ralvarex.android.xuzhou.activities.UnbindActivity;
import com.ralvarex.android.xuzhou.activities.UserActivity;
import com.ralvarex.android.xuzhou.base.PermissionTool;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.morecard.AllCardActivity;
import com.ralvarex.android.xuzhou.update.MyCheckNotifier;
import com.ralvarex.android.xuzhou.update.MyDownloadNotifier;
import com.ralvarex.android.xuzhou.update.MyInstallNotifier;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.transitionseverywhere.TransitionManager;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Most rows use this class as their click listener; the unbind row gets its own lambda, so onClick
 * has no case for it.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener

{

    /**
     * Request code for a login started from the e-card row; after a successful return,
     * onActivityResult goes on to getECardToken.
     */
    private static final int REQUEST_ECARD = 3001;
    /**
     * Request code for a login started from the messages row; after a successful return,
     * onActivityResult opens myMessage.
     */
    private static final int REQUEST_MY_MESSAGE = 3002;

    /**
     * Supplies loginFlag, mainAccount and account. It is assigned in onCreateView before
     * initViews, because initViews calls checkLogin, which reads loginFlag.
     */
    public XuzhoussApplication app;

    /**
     * Shows the update-check status. onClick compares this text with the "already latest" wording
     * to decide whether another check may run.
     */
    @BindView(R.id.about_update)
    TextView textView;
    @BindView(R.id.islogin)
    TextView islogin;
    @BindView(R.id.check_upgrade_tr)
    LinearLayout check_upgrade_tr;
    @BindView(R.id.kabao_name)
    TextView kabao_name;
    @BindView(R.id.kabao)
    LinearLayout kabao;
    @BindView(R.id.unbind)
    TextView unbind;
    @BindView(R.id.ecard)
    TextView ecard;
    @BindView(R.id.my_message)
    TextView myMessage;

    /**
     * One indeterminate, non-cancelable progress dialog shared by both network calls; every code
     * that handler handles dismisses it.
     */
    private MaterialDialog mDialog;
    /**
     * Written by the network callbacks just before they send a code to handler. Code 0 reads it as
     * the SDK query string, and code -1 reads it as the message to show.
     */
    private String msg_result;
    /**
     * Set only when installs from this app are not yet allowed. It is dismissed on a grant, or on
     * return from the settings screen through REQUEST_INSTALL.
     */
    private TSnackbar snackbar;
    /**
     * Time in milliseconds of the last "already latest" result. onClick uses it to allow at most
     * one repeat check per hour.
     */
    private long clickTime;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult accepts it without
     * RESULT_OK.
     */
    private static final int REQUEST_INSTALL = 10086;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        // Binding must come before initViews, whose listeners and checkLogin call use the bound
        // rows.
        ButterKnife.bind(this, view);
        app = (XuzhoussApplication) getActivity().getApplication();

        Toolbar mToolbar = view.findViewById(R.id.toolbar_personal);
        mToolbar.setTitle("我的");
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.toolbar_title_color));

        // Built once per view, so the later show and dismiss calls all act on the same instance.
        mDialog = new MaterialDialog.Builder(getActivity())
                .content("请稍等...")
                .progress(true, 0)
                .cancelable(false)
                .build();
        initViews(view);

        return view;
    }

    @Override

    @SuppressLint("StaticFieldLeak")
    public void lazyLoad() {
        // Does nothing while the fragment is not visible, so a hidden tab does not refresh its
        // labels.
        if (!isVisible) {
            return;
        }

        // The background step only returns true, so checkLogin always runs afterwards in
        // onPostExecute on the main thread.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    Thread.sleep(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean finished) {
                if (finished) {
                    checkLogin();
                }
            }
        };
        task.execute();
    }

    private void checkLogin() {
        // Only 1 counts as logged in here; any other value shows the "not logged in" text and
        // hides the card row.
        if (app.loginFlag == 1) {
            setLoginMsg(app.mainAccount);
            kabao.setVisibility(View.VISIBLE);
        } else {
            setLoginMsg("未登录");
            kabao.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips messages that arrive after the fragment is detached, when getActivity would
            // return null.
            if (!isAdded()) return;
            // Codes: 1 means upload succeeded, 0 means a token was received, 100 means a network
            // or format failure, and -1 means the server refused with a message.
            switch (msg.what) {
                case 1:
                    getActivity().runOnUiThread(() -> mDialog.dismiss());
                    break;
                case 0:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        EsscSDK.getInstance().setTitleColor("#317ebe");
                        // The token response's result text is appended after a "?" to the SDK's
                        // main URL. The SDK reports back with JSON whose actionType picks the
                        // follow-up step.
                        EsscSDK.getInstance().startSdk(getActivity(), Biap.getInstance().getMainUrl() + "?" + msg_result, json -> {

                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String actionType = jsonObject.getString("actionType");
                                // Types 001, 002 and 005 only upload the callback. Type 003
                                // uploads it and then logs the user out. Any other type just
                                // closes the progress dialog.
                                switch (actionType) {
                                    case "001":
                                    case "002":
                                    case "005":
                                        signUpLoad(json);
                                        break;
                                    case "003":
                                        signUpLoad(json);
                                        // setLogout does not refresh the labels itself; the next
                                        // onResume runs checkLogin, which then shows "not logged
                                        // in".
                                        setLogout();
                                        break;
                                    default:
                                        getActivity().runOnUiThread(() -> {
                                            if (mDialog.isShowing()) {
                                                mDialog.dismiss();
                                            }
                                        });
                                        break;
                                }
                            } catch (JSONException e) {
                                // Callback JSON that fails to parse or has no actionType stops
                                // here, and nothing is uploaded.
                                e.printStackTrace();
                            }
                        });
                    });
                    break;
                // Shown for failed requests, an unknown or missing flag, or a response that could
                // not be parsed.
                case 100://其它情况
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(getActivity())
                                .title("网络错误")
                                .content("网络似乎出现了某些问题")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
                // Shows the server's own message, which the callback stored in msg_result before
                // sending -1.
                case -1:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(getActivity())
                                .title("温馨提示")
                                .content(msg_result)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
            }

        }
    };

    private void initViews(View view) {
        LinearLayout personal_ll = view.findViewById(R.id.personinfo_tr);
        LinearLayout about_tr = view.findViewById(R.id.about_tr);

        // Sets the labels right away, without waiting for the lazyLoad task on resume.
        checkLogin();


        personal_ll.setOnClickListener(this);
        check_upgrade_tr.setOnClickListener(this);
        about_tr.setOnClickListener(this);
        kabao.setOnClickListener(this);
        unbind.setOnClickListener(v -> startActivity(new Intent(getActivity(), UnbindActivity.class)));
        ecard.setOnClickListener(this);
        myMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personinfo_tr:
                startActivity(new Intent(getActivity(), UserActivity.class));
                break;
            case R.id.check_upgrade_tr:
                // The throttle applies only after a check found no update. With clickTime at
                // 10:00, a click at 10:30 gives 1,800,000 ms, which is not above 3,600,000, so
                // nothing happens; a click at 11:01 runs a new check. Any other label text runs
                // the check at once.
                if ("已经是最新版了".equals(textView.getText().toString())) {
                    if (System.currentTimeMillis() - clickTime > 60 * 60 * 1000)
                        newCheckUpdate();
                } else
                    newCheckUpdate();
                break;
            case R.id.about_tr:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.kabao:
                startActivity(new Intent(getActivity(), AllCardActivity.class));
                break;
            case R.id.ecard:
                // Checks the install permission first; login and the token request follow from
                // there.
                requestForInstallpackages();
                break;
            case R.id.my_message:
                // When loginFlag is 0, the user logs in first and the page opens from
                // onActivityResult via REQUEST_MY_MESSAGE. Any other value opens the page
                // directly.
                if (app.loginFlag == 0) {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    i.putExtra("activity", (Parcelable[]) null);
                    startActivityForResult(i, REQUEST_MY_MESSAGE);
                } else {
                    myMessage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume(){
        // Runs on every resume, so the labels reflect a login or logout done on another screen.
        lazyLoad();
        super.onResume();
    }

    private void myMessage() {
        // Sends only the account name. A JSONException from put leaves the object empty, and it is
        // still passed to MimaUtil.jiami.
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", app.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String post = MimaUtil.jiami(obj);
        String codeString = "";
        try {
            // The value is encoded twice, so a "+" becomes "%2B" and then "%252B" in the final
            // URL.
            codeString = URLEncoder.encode(URLEncoder.encode(post, "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding fails, codeString stays "" and the page opens with an empty postData.
        String url = "https://app.social-portal.example/ywcx/src/web/lylist.jsp?postData=" + codeString;

        Intent i = new Intent(getActivity(), HtmlActivity.class);
        i.putExtra("title", "我的留言");
        i.putExtra("url", url);
        startActivity(i);
    }

    private void getECardToken() {
        JSONObject obj = new JSONObject();
        try {
            String netRead;
            // Maps the network type to a code: Wi-Fi gives "2", no network gives "0", and any
            // other type, such as mobile data, gives "1".
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                netRead = "2";
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
                netRead = "0";
            } else {
                netRead = "1";
            }

            obj.put("username", app.account);
            obj.put("operatingSystemVersion", DeviceUtils.getSDKVersionName());//操作系统版本
            // An emulator reports "Simulator"; a real device reports manufacturer and model joined
            // by a comma.
            obj.put("equipmentNumber", DeviceUtils.isEmulator() ? "Simulator" : DeviceUtils.getManufacturer() + "," + DeviceUtils.getModel());
            obj.put("uuid", DeviceUtils.getUniqueDeviceId());
            obj.put("devicMAC", DeviceUtils.getMacAddress());
            obj.put("netReach", netRead);
            obj.put("rootApp", DeviceUtils.isDeviceRooted() ? "1" : "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String post = MimaUtil.jiami(obj);

        // The dialog is shown before the request, which runs after a one-second delay. Every
        // outcome of the callback sends a code that dismisses the dialog.
        getActivity().runOnUiThread(() -> mDialog.show());
        OkHttpUtil.getDefault(getActivity()).doPostAsync(
                HttpInfo.Builder().setUrl("https://app.social-portal.example/ywcx/ecardtoken.ke")
                        .addParam("postData", post)
                        .setDelayExec(1, TimeUnit.SECONDS)
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        try {
                            // The response body goes through MimaUtil.jiemi. A JSONException from
                            // it or from a field read sends code 100.
                            JSONObject obj = MimaUtil.jiemi(info.getRetDetail());

                            String flag = "";
                            if (obj.has("flag")) {
                                flag = obj.get("flag").toString();
                            }
                            // Cleared before each read so that a response without "result" does
                            // not show text left over from an earlier call.
                            msg_result = "";
                            if (obj.has("result")) {
                                msg_result = obj.get("result").toString();
                            }
                            // Flag "0" sends code 0, which starts the SDK. Flag "-1" shows the
                            // message. An empty, missing or other flag sends code 100.
                            if (!flag.equals("")) {
                                switch (flag) {
                                    case "0":
                                        handler.sendEmptyMessage(0);
                                        break;
                                    case "-1":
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
                            handler.sendEmptyMessage(100);
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void signUpLoad(String json) {
        // Wraps the SDK's raw callback JSON together with the account name and posts the result to
        // the upload endpoint.
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", app.account);
            obj.put("callbackjson", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String post = MimaUtil.jiami(obj);

        System.out.println("s1 = " + post);

        // Shows the dialog again, because handler code 0 dismissed it before the SDK started.
        getActivity().runOnUiThread(() -> mDialog.show());
        OkHttpUtil.getDefault(getActivity()).doPostAsync(
                HttpInfo.Builder().setUrl("https://app.social-portal.example/ywcx/ecardupload.ke")
                        .addParam("postData", post)
                        .setDelayExec(1, TimeUnit.SECONDS)
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        try {
                            JSONObject obj = MimaUtil.jiemi(info.getRetDetail());
                            System.out.println(obj);
                            String flag = "";
                            if (obj.has("flag")) {
                                flag = obj.get("flag").toString();
                            }
                            msg_result = "";
                            if (obj.has("result")) {
                                msg_result = obj.get("result").toString();
                            }
                            // On success, code 1 only closes the dialog. Unlike the token call, a
                            // "0" flag here starts nothing further.
                            if (!flag.equals("")) {
                                switch (flag) {
                                    case "0":
                                        handler.sendEmptyMessage(1);
                                        break;
                                    case "-1":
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
                            handler.sendEmptyMessage(100);
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 更新
     */
    private void newCheckUpdate() {
        // Runs first, so the shared UpdateConfig holds the endpoint, parser and notifiers before
        // the check.
        initUpdate();
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            TransitionManager.beginDelayedTransition(check_upgrade_tr);
            textView.setText("正在检查更新...");
            textView.setVisibility(View.VISIBLE);
        });

        // Waits one second so the "checking for updates" text stays visible before the check
        // begins.
        new Handler().postDelayed(() -> {
            UpdateBuilder
                    .create()
                    .setUpdateChecker(update -> {
                        // An empty update URL means no update. The label switches to "already
                        // latest" and the time is stamped; otherwise the label is cleared and
                        // hidden.
                        boolean update_flag = !TextUtils.isEmpty(update.getUpdateUrl());
                        if (!update_flag) {
                            Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                                TransitionManager.beginDelayedTransition(check_upgrade_tr);
                                textView.setText("已经是最新版了");
                                textView.setVisibility(View.VISIBLE);
                                // Stamped on the UI thread together with the label, so onClick
                                // sees the text and the time change together.
                                clickTime = System.currentTimeMillis();
                            });
                        } else {
                            Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                                TransitionManager.beginDelayedTransition(check_upgrade_tr);
                                textView.setText("");
                                textView.setVisibility(View.GONE);
                            });
                        }
                        return update_flag;
                    })
                    .check();
        }, 1000);
    }

    private void initUpdate() {
        // Sets up the global update configuration that every later UpdateBuilder check uses.
        final String updateJsonUrl = URLget.getUpdate();

        Map<String, String> map = new HashMap<>();
        // The server receives the installed version code and the release channel as POST
        // parameters.
        map.put("version", String.valueOf(XuzhoussApplication.localVersionCode));
        map.put("channel", "正式");

        CheckEntity checkEntity = new CheckEntity();
        checkEntity.setUrl(updateJsonUrl);
        checkEntity.setMethod("POST");
        checkEntity.setParams(map);
        UpdateConfig.getConfig()
                .setCheckEntity(checkEntity)
                .setUpdateParser(json -> {
                    // The update data is a JSON string nested under resultData, so it is parsed a
                    // second time.
                    JSONObject jsonObject = new JSONObject(json);
                    String result_data = "";
                    if (jsonObject.has("resultData")) {
                        result_data = jsonObject.get("resultData").toString();
                    }
                    // When resultData is missing, result_data stays "" and this parse throws a
                    // JSONException.
                    JSONObject result_json = new JSONObject(result_data);

                    Update update = new Update();
                    // getBoolean throws if hasUpdate is missing. When hasUpdate is false, the
                    // empty URL makes both checkers treat the result as no update.
                    if (result_json.getBoolean("hasUpdate")) {
                        update.setUpdateUrl(result_json.optString("url", ""));
                    } else {
                        update.setUpdateUrl("");
                    }
                    //更新的版本号
                    update.setVersionCode(result_json.optInt("versionCode", 0));
                    //更新的VersionName
                    update.setVersionName(result_json.optString("versionName", ""));
                    //更新内容
                    update.setUpdateContent(result_json.optString("updateContent", ""));
                    // The force and ignore flags default to false when the server leaves them out.
                    update.setForced(result_json.optBoolean("isForce", false));
                    update.setIgnore(result_json.optBoolean("isIgnorable", false));
                    update.setMd5(result_json.optString("md5"));
                    return update;
                })
                .setUpdateChecker((update) -> !TextUtils.isEmpty(update.getUpdateUrl()))
                .setUpdateStrategy(new UpdateStrategy() {
                    @Override
                    public boolean isAutoInstall() {
                        return true;
                    }

                    @Override
                    public boolean isShowUpdateDialog(Update update) {
                        return true;
                    }

                    @Override
                    public boolean isShowDownloadDialog() {
                        return true;
                    }
                })
                .setDownloadNotifier(new MyDownloadNotifier())
                .setCheckNotifier(new MyCheckNotifier())
                .setInstallNotifier(new MyInstallNotifier());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves the fragment unchanged. The unknown-sources settings screen
        // gives no result, so coming back from it with installs allowed is enough to go on.
        if (resultCode == Activity.RESULT_OK || requestCode == REQUEST_INSTALL && getActivity().getPackageManager().canRequestPackageInstalls()) {
            // && binds tighter than ||, so any RESULT_OK passes, and REQUEST_INSTALL also passes
            // without it if installs are now allowed.
            switch (requestCode) {
                case REQUEST_ECARD:
                    getECardToken();
                    break;
                case REQUEST_INSTALL:
                    // The prompt is closed before the permission is checked again; that check then
                    // goes on to login or to the token request.
                    if (snackbar != null) snackbar.dismiss();
                    requestForInstallpackages();
                    break;
                case REQUEST_MY_MESSAGE:
                    myMessage();
                    break;
            }
        }
    }

    @SuppressLint("CheckResult")
    private void requestForCameraPermission() {

        // Shows the same warning when the permission is denied, and also when it is granted but
        // PermissionTool.isCameraCanUse reports false.
        new RxPermissions(Objects.requireNonNull(getActivity())).request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted){
                        if (!PermissionTool.isCameraCanUse()) {
                            new MaterialDialog.Builder(getActivity())
                                    .title("警告")
                                    .content("使用此功能必须获取相机权限，请手动给予权限后重试")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                        }
                    }else{
                        new MaterialDialog.Builder(getActivity())
                                .title("警告")
                                .content("使用此功能必须获取相机权限，请手动给予权限后重试")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void requestForInstallpackages() {
        // Read once; the permission callback below reuses this value instead of asking the package
        // manager again.
        final boolean finalAllowWFS = getActivity().getPackageManager().canRequestPackageInstalls();

        if (finalAllowWFS) {
            // A loginFlag of 0 sends the user to login first; the token request follows in
            // onActivityResult via REQUEST_ECARD.
            if (app.loginFlag == 0) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                i.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(i, REQUEST_ECARD);
            } else {
                getECardToken();
            }
        } else {
            // The prompt stays up until it is dismissed, because it is shown with indefinite
            // length.
            snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), "使用此功能必须允许安装第三方应用权限", TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_TOP_TO_DOWN)
                    .setPromptThemBackground(Prompt.WARNING);
            snackbar.show();

            // A grant only dismisses the prompt. A denial shows a dialog whose button leads to the
            // settings screen.
            new RxPermissions(Objects.requireNonNull(getActivity())).request(Manifest.permission.INSTALL_PACKAGES)
                    .subscribe(granted -> {
                        if (granted) {
                            snackbar.dismiss();
                        } else {
                            if (finalAllowWFS) {
                                if (snackbar != null) snackbar.dismiss();
                                if (app.loginFlag == 0) {
                                    Intent i = new Intent(getActivity(), LoginActivity.class);
                                    i.putExtra("activity", (Parcelable[]) null);
                                    startActivityForResult(i, REQUEST_ECARD);
                                } else {
                                    getECardToken();
                                }
                            } else {
                                new MaterialDialog.Builder(getActivity())
                                        .title("提示")
                                        .content("使用此功能必须允许安装第三方应用权限，请手动给予权限后重试")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .onAny((dialog, which) -> {
                                            // Any button on the dialog opens this package's
                                            // unknown-sources settings on API 26 and above. Coming
                                            // back with installs allowed re-enters
                                            // requestForInstallpackages through REQUEST_INSTALL.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0开始
                                                Uri packageURI = Uri.parse("package:" + Objects.requireNonNull(getActivity()).getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                startActivityForResult(intent,REQUEST_INSTALL);
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
        }
    }

    public void setLoginMsg(String msg) {
        // Does nothing while islogin is null, such as before onCreateView has bound the views.
        if (null != islogin) {
            islogin.setText(msg);
            // "card" holds the chosen card's name. A missing or empty value means the main card
            // is selected.
            SharedPreferences shareData = getActivity().getSharedPreferences("username", Context.MODE_PRIVATE);
            // Reads the same "username" preferences file that setLogout writes to.
            String mycard = shareData.getString("card", "");
            if (TextUtils.isEmpty(mycard)) {
                kabao_name.setText("当前默认选择为主卡");
            } else {
                kabao_name.setText("当前选择的卡是：" + mycard);
            }
        }
    }


    public boolean setLogout() {
        // Unregisters push for this device before the stored login data is cleared.
        XGPushManager.unregisterPush(getActivity());
        SharedPreferences share = getActivity().getSharedPreferences("username", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt("loginFlag2", 0);
        edit.putString("username", "");
        edit.apply();
        app.loginFlag = 0;

        // apply updates the in-memory preferences at once, so this read sees the 0 just written.
        int loginFlag2_check = share.getInt("loginFlag2", 0);

        return loginFlag2_check == 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset with the view, so the first update click on a new view passes the hourly throttle,
        // because the current time minus 0 exceeds one hour.
        clickTime = 0;
    }
}
