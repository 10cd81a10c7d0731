/*
 * Shows the app name passed in by the launching intent and, when login is pressed, posts a request
 * built from the intent extras, the current account and a device id. The payload goes through
 * MimaUtil.jiami and is posted asynchronously to URLget.getqRcode. The callback decodes the reply
 * with MimaUtil.jiemi and reduces it to one of three message codes for the handler. The handler
 * closes the progress dialog and then either finishes or shows a dialog whose OK button finishes.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.MimaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_login_web)
    Toolbar mToolbar;
    @BindView(R.id.login_btn)
    MaterialButton login_btn;
    @BindView(R.id.cancel_btn)
    MaterialButton cancel_btn;
    @BindView(R.id.login_web_ywlx)
    TextView textView;


    /**
     * Copied from the launching intent in onCreate and sent unchanged with each request. A missing
     * extra is null, and org.json's put drops a key whose value is null, so that key is left out
     * of the payload.
     */
    private String appid;
    private String appname;
    private String stat;
    private String url;
    private XuzhoussApplication app;
    private MaterialDialog mDialog;
    /**
     * Set by the response callback before it posts a code, and read by the handler as the body of
     * the notice dialog; it is empty when the reply has no msg key.
     */
    String msg_login;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web);
        ButterKnife.bind(this);
        app = XuzhoussApplication.getInstance();
        appid = getIntent().getStringExtra("appid");
        appname = getIntent().getStringExtra("appname");
        stat = getIntent().getStringExtra("stat");
        url = getIntent().getStringExtra("url");

        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("登录验证");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        textView.setText(appname);
        // Built once and reused for each press. The user cannot cancel it, so it stays up until
        // the handler dismisses it on code 0, -1 or 100.
        mDialog = new MaterialDialog.Builder(LoginWebActivity.this)
                .content("加载中...")
                .progress(true, 0)
                .cancelable(false)
                .build();
        login_btn.setOnClickListener(view -> {
            JSONObject object = new JSONObject();
            try {
                object.put("appid",appid);
                object.put("username",app.account);
                object.put("stat",stat);
                object.put("url",url);
                // From Android 10 on, the Secure ANDROID_ID is sent as codeid; older versions read
                // TelephonyManager.getDeviceId instead.
                if (android.os.Build.VERSION.SDK_INT >=
                        android.os.Build.VERSION_CODES.Q){
                    object.put("codeid",Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
                }else {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    String device_id = tm.getDeviceId();
                    object.put("codeid",device_id);
                }
                String postData = MimaUtil.jiami(object);
                // The dialog is shown only once the payload is ready. A JSONException while
                // building the payload therefore skips both the dialog and the request, and the
                // catch below only prints the trace.
                mDialog.show();
                OkHttpUtil.getDefault(LoginWebActivity.this).doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(URLget.getqRcode())
                                .addParam("postData",postData)
                                .build(), new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                // Transport failures share code 100 with unreadable replies, so
                                // both end in the network-error dialog.
                                handler.sendEmptyMessage(100);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) {
                                try {
                                    JSONObject object1 = MimaUtil.jiemi(info.getRetDetail());
                                    String msgflag;
                                    // Missing keys become empty strings rather than failing. For
                                    // example, msgflag 0 posts 0, msgflag 2 with msg set posts -1
                                    // and shows that msg, and a reply with no msgflag posts 100
                                    // whatever its msg.
                                    if (object1.has("msgflag")){
                                        msgflag = object1.get("msgflag").toString();
                                    }else{
                                        msgflag = "";
                                    }
                                    if (object1.has("msg")){
                                        msg_login = object1.get("msg").toString();
                                    }else {
                                        msg_login = "";
                                    }
                                    if (!msgflag.equals("")){
                                        switch (msgflag){
                                            case "-1":
                                                handler.sendEmptyMessage(-1);
                                                break;
                                            case "0":
                                                handler.sendEmptyMessage(0);
                                                break;
                                            // Any non-empty flag other than -1 and 0 is treated
                                            // like -1, so the server's msg is shown to the user.
                                            default:
                                                handler.sendEmptyMessage(-1);
                                                break;
                                        }
                                    }else {
                                        handler.sendEmptyMessage(100);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(100);
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
        cancel_btn.setOnClickListener(view -> finish());
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the screen started closing is dropped, so no dialog is
            // built on a finishing activity.
            if (isFinishing()) return;
            switch (msg.what) {
                // Code 0 is success: the screen closes without any further message.
                case 0:
                    mDialog.dismiss();
                    finish();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(LoginWebActivity.this)
                            .title("温馨提示")
                            .content(msg_login)
                            .positiveText(R.string.OK)
                            .onPositive((dialog, action) -> finish())
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(LoginWebActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, action) -> finish())
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };
}
