/*
 * Runs the splash screen: it picks the next activity, reads an optional deep-link parameter, asks
 * a server whether service is available and whether a launch ad exists, then moves on or stops.
 * onCreate sets up the views and the target class, then requests the INTERNET permission; once
 * granted, initData2 posts an encrypted request. The network callback decrypts the reply, stores
 * its message in msg and sends a code to handler: 0 for normal, -1 for a server-side error, 100
 * for anything else. Code 0 either moves on after a short delay or shows the ad with a countdown,
 * while -1 and 100 show a blocking dialog that closes the app screen.
 */
package com.ralvarex.android.xuzhou.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.ad.CountdownView;
import com.ralvarex.android.xuzhou.base.GlideApp;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.MimaUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    @BindView(R.id.activity_welcome)
    ImageView welcome;
    @BindView(R.id.sr_welcome)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.countdown)
    CountdownView mCountdownView;
    /**
     * Next activity chosen in onCreate from the stored version number; it stays null if the
     * package lookup throws.
     */
    private Class key;
    /**
     * URL of the launch ad. It stays "" when the reply has no "main" entry, and the string "null"
     * is treated the same way.
     */
    private String ad = "";
    /**
     * Written by the network callback before it sends its code, then read on the main thread: as a
     * JSON array for code 0, as dialog text for -1. startHome also forwards it as the "msg" extra.
     */
    private String msg;
    /**
     * Stays "" unless a VIEW intent carried a "param" query value; it may become null when the URI
     * lacks one.
     */
    private String param = "";
    private MaterialDialog dialog;
    public XuzhoussApplication app;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the screen started finishing are dropped, so no view or
            // dialog is touched on a closing activity.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0:
                    //关闭刷新状态
                    mSwipeLayout.setRefreshing(false);
                    try {
                        // The loop leaves the last entry whose key is "main" in ad. For example,
                        // [{"key":"main","obj":null}] makes getString return "null", which the
                        // check below treats as no ad. A parse error is only logged, and ad keeps
                        // its previous value.
                        JSONArray jsonArray = new JSONArray(WelcomeActivity.this.msg);
                        for (int i =0; i<jsonArray.length();i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            if ("main".equals(o.getString("key"))) {
                                ad = o.getString("obj");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (ad.equals("")||ad.equals("null")) {
                        // No ad: hands off to the next screen after 500 ms through the welcome
                        // runnable.
                        new Handler().postDelayed(new welcome(), 500);
                    } else {
                        GlideApp.with(WelcomeActivity.this)
                                .load(ad)
                                .fitCenter()
                                .error(R.mipmap.welcome_page)
                                .placeholder(R.mipmap.welcome_page)
                                .dontAnimate()
                                .into(welcome);

                        // With an ad, the countdown drives the hand-off: startHome runs when it
                        // finishes, or earlier if the user taps it.
                        mCountdownView.setVisibility(View.VISIBLE);
                        mCountdownView.star();
                        mCountdownView.setOnFinishAction(WelcomeActivity.this::startHome);
                    }
                    break;
                case -1:
                    //关闭刷新状态
                    mSwipeLayout.setRefreshing(false);
                    // The server's own message text is shown; the dialog cannot be cancelled, so
                    // OK, which calls exit, is the only way out.
                    dialog = new MaterialDialog.Builder(WelcomeActivity.this)
                            .title("温馨提示")
                            .content(WelcomeActivity.this.msg)
                            .positiveText(R.string.OK)
                            .onPositive((dialog1, action) -> exit())
                            .cancelable(false)
                            .build();
                    dialog.show();
                    break;
                case 100:
                    //关闭刷新状态
                    mSwipeLayout.setRefreshing(false);
                    // Covers transport failure, a missing or unknown msgflag, and undecryptable or
                    // unparsable replies.
                    dialog = new MaterialDialog.Builder(WelcomeActivity.this)
                            .title("网络错误")
                            .content("无法连接服务器，请稍后再试")
                            .positiveText(R.string.OK)
                            .onPositive((dialog1, action) -> exit())
                            .cancelable(false)
                            .build();
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Called from a dialog button on the main thread. It dismisses the dialog, waits 300 ms on
     * that thread, then finishes; an interrupt only skips the rest of the wait.
     */
    private void exit() {
        dialog.dismiss();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        finish();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void initData2() {
        String ywlx;
        //开启刷新
        mSwipeLayout.setRefreshing(true);
        //初始化接口
        ywlx = "server";
        JSONObject ds1 = new JSONObject();
        try {
            ds1.put("ywlx", ywlx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //加密
        String postData = MimaUtil.jiami(ds1);
        String URL = URLget.getCheckserver();
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URL).addParam("postData", postData).build(),
                new Callback() {

                    @Override
                    public void onFailure(HttpInfo info) {
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        // Decrypts the reply and routes on msgflag: "0" becomes code 0, "-1"
                        // becomes -1, and an absent, empty or unknown flag becomes 100. For
                        // example, {"msgflag":"-1","msg":"..."} shows that text in the error
                        // dialog.
                        String msg;
                        try {
                            String res = info.getRetDetail();
                            JSONObject ds = MimaUtil.jiemi(res);
                            //检查返回消息的标志位，0表示正常消息，-1错误信息
                            String msgflag = "";
                            if (ds.has("msgflag")) {
                                msgflag = ds.get("msgflag").toString();
                            } else {
                                msgflag = "";
                            }
                            //返回的错误消息
                            if (ds.has("msg")) {
                                msg = ds.get("msg").toString();
                            } else {
                                msg = "";
                            }
                            // Set before any message is sent, so the handler always reads the text
                            // of this reply.
                            WelcomeActivity.this.msg = msg;
                            if ("".equals(msgflag)) {
                                handler.sendEmptyMessage(100);
                            } else {
                                switch (msgflag) {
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
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be decrypted or read as JSON gets the same
                            // network-error dialog as a failed request.
                            handler.sendEmptyMessage(100);
                        }

                    }
                });

    }

    /**
     * Only VIEW intents with data are read. For example, a URI ending in ?param=abc sets param to
     * "abc", and a URI without that query key sets it to null.
     */
    private void starRouter() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                param = data.getQueryParameter("param");
            }
        }
    }

    /**
     * The "open" flag and "param" are added only for a non-empty param; TextUtils.isEmpty covers
     * both null and "". finish() drops the splash screen from the back stack.
     */
    private void startHome() {
        Intent intent1 = new Intent(WelcomeActivity.this, key);
        intent1.putExtra("msg", msg);
        if (!TextUtils.isEmpty(param)) {
            intent1.putExtra("open", true);
            intent1.putExtra("param", param);
        }
        startActivity(intent1);
        finish();
    }

    private void startView() {
        initData2();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        app = (XuzhoussApplication)getApplication();
        // Countdown length handed to CountdownView; the ad path starts it later with star().
        mCountdownView.setTime(5000);
        mCountdownView.setCircleBackgroundColor(R.color.white);
        mCountdownView.setProgressColor(R.color.rred);
        // Tapping the countdown skips the rest of the wait and goes straight to the next screen.
        mCountdownView.setOnClickListener((View v) -> startHome());

        mSwipeLayout.setColorSchemeResources(R.color.colorAccent);
        // Disabled so the user cannot pull to refresh; the spinner only appears when initData2
        // turns it on.
        mSwipeLayout.setEnabled(false);

        // The navigation bar is made translucent, so the image is padded at the bottom by the
        // virtual bar height to keep its content from sitting under the bar.
        int h = app.getVirtualBarHeigh();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        welcome.setPaddingRelative(0,0,0,h);
        starRouter();
        StatusBarUtil.setTranslucentForImageView(WelcomeActivity.this, 0, null);
        try {
            String packageName = getPackageName();
            // The stored "Version" defaults to 0, so a first launch or any installed versionCode
            // that differs from the stored one goes to StartActivity. For example, stored 0 with
            // installed 12 gives StartActivity; equal values give PermissionsActivity. This screen
            // only reads the value.
            int code = this.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            SharedPreferences prefs = getSharedPreferences("Version", Context.MODE_PRIVATE);
            int Version = prefs.getInt("Version", 0);
            if (code != Version) {
                key = StartActivity.class;
            } else {
                key = PermissionsActivity.class;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RxPermissions t = new RxPermissions(WelcomeActivity.this);
        // The server check starts only once the request reports granted; a refusal shows a
        // non-cancellable dialog whose OK closes the screen.
        t.request(Manifest.permission.INTERNET).subscribe((granted) -> {
            if (granted) {
                startView();
            } else {
                new MaterialDialog.Builder(WelcomeActivity.this)
                        .title("警告")
                        .content("同意网络连接权限后才能继续提供服务，请给予权限后重试")
                        .positiveText(R.string.OK)
                        .onPositive((dialog1, action) -> {
                            finish();
                        })
                        .cancelable(false)
                        .show();
            }
        });
    }
    /**
     * Posted with a 500 ms delay on the no-ad path so the splash image stays visible briefly
     * before startHome.
     */
    private class welcome implements Runnable {
        @Override
        public void run() {
            startHome();
        }
    }
}
