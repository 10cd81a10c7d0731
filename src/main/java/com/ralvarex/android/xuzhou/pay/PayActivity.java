/*
 * Asks for a password on a PassView and, according to the type extra, sends it to a server and
 * then opens a payment page or returns a result. onCreate copies the extras into fields and builds
 * the progress dialog. PassView then calls inputFinish, which builds the request JSON and URL for
 * the type and starts a worker thread. That thread encrypts and posts the request, decrypts the
 * reply, stores its msg and sends a what code to handler. The handler runs on the main thread,
 * dismisses the dialog and routes by code.
 */
package com.ralvarex.android.xuzhou.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoXinxiActivity;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.AllChufangActivity;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.SingleChufangActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements OnPasswordInputFinish {
    /**
     * Reused for every attempt; each request overwrites its single postData entry.
     */
    private final Map<String, String> requestData = new HashMap<>();
    private String msg;
    /**
     * Static handle to the live instance; onDestroy clears it only while it still points here, so
     * destroying an older instance cannot wipe a newer one.
     */
    public static PayActivity instance = null;
    private JSONObject mObject = null;//用于生成请求后台接口时的json对象
    /**
     * Default until onCreate overwrites it from the type extra; in the test case inputFinish only
     * displays the entered password and sends nothing.
     */
    private String type = "test";
    public XuzhoussApplication app;
    /**
     * Copied from the jxzf extra and sent only in the guahao request.
     */
    private int flag;
    private PassView passView;
    private MaterialDialog dialog;
    /**
     * For payType 3, onCreate copies the id extra into both id and orderID and also reads payUrl;
     * in guahao the handler replaces payUrl and id with values from the reply.
     */
    private String id;
    private String payType;
    private String payUrl;
    private String url;
    private String yyid = null;
    private String orderID;

    static {
        // Enables AppCompat's loading of vector drawables from resources for the whole process,
        // before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Drops replies that arrive after the screen started finishing, so no dialog is built
            // on a closing activity.
            if (isFinishing()) return;
            switch (message.what) {
                case 0://判断密码无问题或者设置密码成功后的操作
                    dialog.dismiss();
                    // Each type decides where a successful check leads; test sends no request, so
                    // its case here is never reached through the worker.
                    switch (type) {
                        case "chufang":
                            // payType 1 uses the reply's msg as the payment link with id as the
                            // order, while payType 3 uses payUrl and orderID from the extras; any
                            // other payType opens nothing, yet the screens below are still
                            // finished.
                            if (payType.equals("1")){
                                System.out.println(PayActivity.this.msg);
                                Intent intent = new Intent(PayActivity.this, JiaofeiPayActivity.class);
                                intent.putExtra("linkPath", PayActivity.this.msg);
                                intent.putExtra("orderID", id);
                                intent.putExtra("yyid", yyid);
                                startActivity(intent);
                            }else if (payType.equals("3")){
                                Intent intent = new Intent(PayActivity.this, JiaofeiPayActivity.class);
                                intent.putExtra("linkPath", payUrl);
                                intent.putExtra("orderID", orderID);
                                intent.putExtra("yyid", yyid);
                                startActivity(intent);
                            }
                            //关闭处方详情界面，防止重复申请或无用操作
                            if (SingleChufangActivity.instance != null) {
                                SingleChufangActivity.instance.finish();
                            }
                            //关闭处方导览界面，防止重复申请或无用操作
                            if (AllChufangActivity.instance != null) {
                                AllChufangActivity.instance.finish();
                            }
                            finish();
                            break;
                        case "guahao":
                            try {
                                // For guahao the reply msg is itself JSON carrying payUrl and id;
                                // if it fails to parse, a toast is shown but GuahaoXinxiActivity
                                // and this screen are still closed.
                                JSONObject obj = new JSONObject(msg);
                                payUrl = obj.getString("payUrl");
                                id = obj.getString("id");
                                Intent i = new Intent(PayActivity.this, JiaofeiPayActivity.class);
                                i.putExtra("linkPath", payUrl);
                                i.putExtra("orderID", id);
                                i.putExtra("yyid", yyid);
                                startActivity(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(PayActivity.this.getApplication(), "系统异常，请稍后再试", Toast.LENGTH_LONG).show();
                            }
                            if (GuahaoXinxiActivity.instance != null) {
                                GuahaoXinxiActivity.instance.finish();
                            }
                            finish();
                            break;
                        case "zhuyuan":
                            // Same routing as chufang, including closing both prescription
                            // screens.
                            if (payType.equals("1")) {
                                Intent l = new Intent(PayActivity.this, JiaofeiPayActivity.class);
                                l.putExtra("linkPath", msg);
                                l.putExtra("orderID", id);
                                l.putExtra("yyid", yyid);
                                startActivity(l);
                            } else if (payType.equals("3")) {
                                Intent o = new Intent(PayActivity.this, JiaofeiPayActivity.class);
                                o.putExtra("linkPath", payUrl);
                                o.putExtra("orderID", orderID);
                                o.putExtra("yyid", yyid);
                                startActivity(o);
                            }
                            //关闭处方详情界面，防止重复申请或无用操作
                            if (SingleChufangActivity.instance != null) {
                                SingleChufangActivity.instance.finish();
                            }
                            //关闭处方导览界面，防止重复申请或无用操作
                            if (AllChufangActivity.instance != null) {
                                AllChufangActivity.instance.finish();
                            }
                            finish();

                            break;
                        case "jiaoyan":
                            // jiaoyan hands RESULT_OK back to the caller instead of opening a
                            // payment page.
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case "test":
                            break;
                    }
                    break;
                case -1://请求后台接口成功，但密码错误
                    dialog.dismiss();
                    new MaterialDialog.Builder(PayActivity.this).title("温馨提示").content(msg).positiveText(R.string.OK).cancelable(false).show();
                    // The server message is also written into PassView, and the entry is cleared
                    // so the user can type again on the same screen.
                    passView.setInfo(msg);
                    passView.clearPassword();
                    break;
                case -2://检验个人信息失败后的确定操作
                    dialog.dismiss();
                    // Unlike -1, confirming this dialog closes the screen.
                    new MaterialDialog.Builder(PayActivity.this).title("温馨提示").content(msg).positiveText(R.string.OK).cancelable(false).onPositive((dialog1, which) -> {
                        finish();
                    }).show();
                    break;
                case 100://请求后台接口，由于网络或各种种样问题引起的异常
                    dialog.dismiss();
                    // Covers network failures, parse errors and any unknown msgflag; the screen
                    // stays open with an empty entry.
                    new MaterialDialog.Builder(PayActivity.this).title("网络错误").content("网络似乎出现了某些问题").positiveText(R.string.OK).cancelable(false).show();
                    passView.clearPassword();
                    break;
            }
        }
    };


    //监听返回键抬起
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of Back is consumed, so leaving goes through the dialog's positive
        // button, which finishes and toasts that the operation was cancelled; other keys get the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            new MaterialDialog.Builder(this)
                    .title("警告！")
                    .content("您正试图离开此界面。确定继续吗？")
                    .positiveText(R.string.OK)
                    .negativeText(R.string.NO)
                    .negativeColor(ContextCompat.getColor(this, R.color.NO))
                    .onPositive((dialog, which) -> {
                        finish();
                        Toast.makeText(this.getApplication(), "操作已取消", Toast.LENGTH_LONG).show();
                    })
                    .cancelable(false)
                    .show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //来自PassView的密码输入完成回调（请求后台接口块）
    @Override
    public void inputFinish() {
        // Builds url and mObject for the current type; the JSON keys differ per type, e.g. guahao
        // sends the password as pwd plus flag, while zhuyuan and chufang send id under orderID.
        switch (type) {

            case "test":
                // An empty url keeps the check below from sending anything.
                url = "";
                new MaterialDialog.Builder(this).title("温馨提示").content(passView.getStrPassword()).positiveText(R.string.OK).cancelable(false).show();
                passView.clearPassword();
                break;
            case "jiaoyan":
                url = URLget.getChecksbkpass();
                mObject = new JSONObject();
                try {
                    mObject.put("username", app.account);
                    mObject.put("password", passView.getStrPassword());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "guahao":
                url = URLget.getGhpwd();
                mObject = new JSONObject();
                try {
                    mObject.put("username", app.account);
                    mObject.put("id", id);
                    mObject.put("pwd", passView.getStrPassword());
                    mObject.put("flag", flag);
                    mObject.put("payType", payType);
                    mObject.put("yyid", yyid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "zhuyuan":
                url = URLget.getZypwd();
                mObject = new JSONObject();
                try {
                    mObject.put("username", app.account);
                    mObject.put("orderID", id);
                    mObject.put("payType", payType);
                    mObject.put("password", passView.getStrPassword());
                    mObject.put("yyid", yyid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "chufang":
                url = URLget.getMzpwd();
                mObject = new JSONObject();
                try {
                    mObject.put("username", app.account);
                    mObject.put("orderID", id);
                    mObject.put("payType", payType);
                    mObject.put("password", passView.getStrPassword());
                    mObject.put("yyid", yyid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // The progress dialog cannot be cancelled; every path of the worker sends one of the codes
        // 0, -1, -2 or 100, and each of those handler branches dismisses it.
        if (!TextUtils.isEmpty(url) && mObject != null) {
            dialog.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A 200 ms pause before the request; an interrupt is only logged and the
                        // request still goes ahead.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {

                        // The JSON is encrypted with BackAES and sent as the only form field,
                        // postData; the reply's resultData is decrypted with the same key and
                        // mode.
                        byte[] data = BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_HERE", 1);
                        String code = new String(data);
                        requestData.put("postData", code);
                        String back = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", url, 30);
                        JSONObject resObj = new JSONObject(back);
                        // A missing resultData leaves content empty; any exception from decryption
                        // or parsing lands in the catch and reports code 100.
                        String content = "";
                        if (resObj.has("resultData")) {
                            content = resObj.get("resultData").toString();
                        }
                        String backcontent = BackAES.decrypt(content, "YOUR_AES_KEY_HERE", 1);
                        JSONObject jo = new JSONObject(backcontent);
                        String msgflag = "";
                        if (jo.has("msgflag")) {
                            msgflag = jo.get("msgflag").toString();
                        }
                        // Reset before reading so an earlier attempt's message is not reused; the
                        // handler reads this field on the main thread.
                        msg = "";
                        if (jo.has("msg")) {
                            msg = jo.get("msg").toString();
                        }

                        // msgflag 0, -1 and -2 become the handler codes of the same value; any
                        // other value, such as -3, or a missing flag becomes 100.
                        if (!msgflag.equals("")) {
                            switch (msgflag) {
                                case "0":
                                    handler.sendEmptyMessage(0);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                case "-2":
                                    handler.sendEmptyMessage(-2);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
                            }
                        } else {
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }
                }
            }.start();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // PassView is the whole content view, so the toolbar looked up below comes from its
        // layout, and it must exist before the extras set its info text.
        passView = new PassView(this);
        setContentView(passView);
        passView.setOnFinishInput(this);
        instance = this;
        app = (XuzhoussApplication) getApplication();
        Toolbar mToolbar = findViewById(R.id.toolbar_pay);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> new MaterialDialog.Builder(this)
                .title("警告！")
                .content("您正试图离开此界面。确定继续吗？")
                .positiveText(R.string.OK)
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .onPositive((dialog, which) -> {
                    finish();
                    Toast.makeText(this.getApplication(), "操作已取消", Toast.LENGTH_LONG).show();
                })
                .cancelable(false)
                .show());
        mToolbar.setTitle("校验社保卡密码");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // Built once here and reused for every request; inputFinish and the handler both depend on
        // it.
        dialog = new MaterialDialog.Builder(PayActivity.this).content(R.string.please_wait).progress(true, 0).cancelable(false).build();
        Bundle bundle = this.getIntent().getExtras();
        // A null type skips the switch below, so no field is filled.
        type = bundle.getString("type");
        if (type != null) {
            switch (type) {

                case "jiaoyan":
                    // jiaoyan shows the caller's msg extra as the PassView info line.
                    passView.setInfo(bundle.getString("msg"));
                    break;
                case "guahao":
                    // For payType 3 the id extra is also copied into orderID, the value the
                    // handler sends with payUrl.
                    id = bundle.getString("id");
                    payType = bundle.getString("payType");
                    yyid = bundle.getString("yyid");
                    if (payType.equals("3")){
                        payUrl = bundle.getString("payUrl");
                        orderID = bundle.getString("id");
                    }
                    // jxzf is read only for guahao and ends up as flag in its request.
                    flag = bundle.getInt("jxzf");
                    passView.setInfo("如未设置密码，请至业务经办点或社保卡自助一体机办理");
                    break;
                case "zhuyuan":
                    id = bundle.getString("id");
                    payType = bundle.getString("payType");
                    yyid = bundle.getString("yyid");
                    if (payType.equals("3")){
                        payUrl = bundle.getString("payUrl");
                        orderID = bundle.getString("id");
                    }
                    passView.setInfo("如未设置密码，请至业务经办点或社保卡自助一体机办理");
                    break;
                case "chufang":
                    id = bundle.getString("id");
                    payType = bundle.getString("payType");
                    yyid = bundle.getString("yyid");
                    if (payType.equals("3")){
                        payUrl = bundle.getString("payUrl");
                        orderID = bundle.getString("id");
                    }
                    passView.setInfo("如未设置密码，请至业务经办点或社保卡自助一体机办理");
                    break;
                case "test":
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
