/*
 * Shows a screen of tappable items. Each tap sends one encrypted request on a background thread
 * and, depending on the reply, opens a result screen, shows a message or starts a payment step.
 * onClick records title and flag and calls one of six runnews methods. Each method shows the
 * shared progress dialog, encrypts a small JSON payload into requestData, and starts a thread that
 * waits one second, posts it, decrypts resultData and reads msgflag and msg. The thread reports
 * back only through an integer code sent to handler. Codes -2 and -3 launch PayActivity for a
 * result, and onActivityResult repeats the matching request once payment returns RESULT_OK.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.MenzhenActivity;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.MenzhenChaxunActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.ZhuyuanZdActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.ZhuyuanfeiyongZdActivity;
import com.ralvarex.android.xuzhou.pay.PayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for all eight layouts registered in onCreate, so a single onClick
 * dispatches every tap.
 */
public class JiuyiActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code used when PayActivity is started for handler code -2. A RESULT_OK reply under
     * this code makes onActivityResult call runnewsgh again. Its value must differ from
     * MENZHENJIAOYAN_CODE, or the two results could not be told apart.
     */
    public static final int GUAHAOJIAOYAN_CODE = 10000;

    /**
     * Request code used when PayActivity is started for handler code -3. A RESULT_OK reply under
     * it reruns runnews2.
     */
    public static final int MENZHENJIAOYAN_CODE = 10001;

    /**
     * Raw response body of the most recent request, written by the worker thread and parsed right
     * away in that same thread.
     */
    private String result=null;

    public XuzhoussApplication app;

    /**
     * Text of the decrypted reply's msg field, reset to an empty string for each parsed reply. The
     * worker thread writes it before sending its handler code, and the handler reads this field
     * rather than anything in the Message, so it must be set first. It becomes the "msg" extra or
     * the body of the -1 dialog.
     */
    private String msg1;

    /**
     * Screen title chosen in onClick. Only handler codes 1, 5 and 6 pass it on as the "title"
     * extra. It keeps its last value, so a retry from onActivityResult reuses the title of the
     * last tap.
     */
    private String title;

    /**
     * Set to 0 by the jiuyi_yygh item and to 1 by jiuyi_xcgh. It is forwarded only to
     * GuahaoActivity, as the int extra "flag" in handler code 6.
     */
    private int flag;

    /**
     * Indeterminate, non-cancelable progress dialog built once in onCreate. Every runnews method
     * shows it, and every handler case dismisses it before acting.
     */
    private MaterialDialog mDialog;

    /**
     * Form fields for the next POST, replaced by a new map at the start of each request. The
     * worker thread reads this field, not a local copy, when it posts.
     */
    private Map<String, String> requestData = null;

    /**
     * Points at the most recently created activity. onCreate sets it and onDestroy clears it.
     */
    public static JiuyiActivity instance = null;

    /**
     * Created on the main thread while the activity is constructed, so with no Looper argument it
     * is bound to the main Looper. handleMessage therefore runs on the UI thread, which dismissing
     * the dialog and starting activities need. Codes 0, 1, 3, 4, 5 and 6 open a result screen, 100
     * shows a fixed network error dialog, -1 shows msg1 in a dialog, and -2 or -3 start
     * PayActivity for a result.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after finish() has begun is dropped, so no dialog or activity
            // is started on a closing screen.
            if (isFinishing()) return;
            // msg.what is the code a worker thread chose from msgflag. There is no case 2, so a
            // value outside the listed codes falls through untouched.
            switch (msg.what) {
                case 0: {
                    mDialog.dismiss();
                    Intent intent = new Intent(JiuyiActivity.this, GuahaoXinxiActivity.class);
                    intent.putExtra("msg",msg1);
                    startActivity(intent);
                }
                    break;
                case 1: {
                    mDialog.dismiss();
                    Intent intent = new Intent(JiuyiActivity.this, MenzhenActivity.class);
                    intent.putExtra("msg",msg1);
                    intent.putExtra("title",title);
                    startActivity(intent);
                }
                    break;
                case 3: {
                    mDialog.dismiss();
                    Intent intent = new Intent(JiuyiActivity.this, MenzhenChaxunActivity.class);
                    intent.putExtra("msg",msg1);
                    startActivity(intent);
                }
                    break;
                case 4: {
                    mDialog.dismiss();
                    Intent intent = new Intent(JiuyiActivity.this, ZhuyuanZdActivity.class);
                    intent.putExtra("msg",msg1);
                    startActivity(intent);
                }
                    break;
                case 5: {
                    mDialog.dismiss();
                    Intent intent = new Intent(JiuyiActivity.this, ZhuyuanfeiyongZdActivity.class);
                    intent.putExtra("msg",msg1);
                    intent.putExtra("title",title);
                    startActivity(intent);
                }
                    break;
                case 6: {
                    mDialog.dismiss();
                    Intent intent = new Intent(JiuyiActivity.this, GuahaoActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("flag",flag);
                    intent.putExtra("msg",msg1);
                    startActivity(intent);
                }
                    break;
                // Also reached from every worker thread's catch block, so a failed post or reply
                // text that cannot be parsed ends here with fixed text. msg1 is not shown in this
                // case.
                case 100: {
                    mDialog.dismiss();
                    new MaterialDialog.Builder(JiuyiActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                }

                    break;

                // Sent when msgflag is "-1". The server's own msg text is shown, and the dialog
                // can only be closed with its button.
                case -1: {
                    mDialog.dismiss();
                    new MaterialDialog.Builder(JiuyiActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                }
                    break;
                // Only runnewsgh sends -2, when its reply has msgflag "-2". The request code
                // routes the later result back to runnewsgh.
                case -2: {
                    mDialog.dismiss();
                    Intent intent = new Intent(JiuyiActivity.this, PayActivity.class);
                    intent.putExtra("type","jiaoyan");
                    intent.putExtra("msg",msg1);
                    startActivityForResult(intent, GUAHAOJIAOYAN_CODE);
                }
                    break;
                // Sent by runnews2 when its msgflag is "-2". The distinct request code makes a
                // successful payment rerun runnews2 instead of runnewsgh.
                case -3: {
                    mDialog.dismiss();
                    Intent intent = new Intent(JiuyiActivity.this, PayActivity.class);
                    intent.putExtra("type","jiaoyan");
                    intent.putExtra("msg",msg1);
                    startActivityForResult(intent, MENZHENJIAOYAN_CODE);
                }
                    break;

            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code changes nothing. The dialog was already dismissed before
        // PayActivity started, so the user stays on this menu.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                // Worked case: a tap on jiuyi_yygh sets flag 0, and runnewsgh gets msgflag "-2".
                // The handler starts PayActivity with code 10000, and on RESULT_OK this case calls
                // runnewsgh again with the same title and flag. That call opens GuahaoActivity if
                // the new reply has msgflag "0".
                case GUAHAOJIAOYAN_CODE:
                    runnewsgh();
                    break;
                case MENZHENJIAOYAN_CODE:
                    runnews2();
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each item fixes the title, and for the two registration items the flag, before starting
        // its request, because the handler reads these fields only when the reply arrives.
        switch (v.getId()){
            case R.id.guahaoxinxi:
                runnews();
                break;
            case R.id.jiuyi_yygh:
                title = "预约挂号";
                flag = 0;
                runnewsgh();
                break;
            case R.id.jiuyi_xcgh:
                title = "现场挂号";
                flag = 1;
                runnewsgh();
                break;
            // jiuyi_menzhen and jiuyi_zhuyuan both call runnews2 and differ only in title, which
            // the handler forwards to MenzhenActivity on code 1.
            case R.id.jiuyi_menzhen:
                title = "门诊缴费";
                runnews2();
                break;
            // runnews3 and runnews leave title as it was, and their handler cases do not forward
            // it.
            case R.id.jiuyi_menzhencx:
                runnews3();
                break;
            case R.id.jiuyi_zhuyuan:
                title = "住院信息及缴费";
                runnews2();
                break;
            case R.id.nav3_layout:
                title = "住院押金账单查询";
                runnews4();
                break;
            case R.id.nav4_layout:
                title = "住院费用账单查询";
                runnews5();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiuyi);
        // The application object supplies account, which is sent as "username" in every request
        // payload.
        app = (XuzhoussApplication) getApplication();
        final Toolbar toolbar = findViewById(R.id.toolbar_jiuyi);
        instance = this;
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow finishes the activity. Any reply still in flight is then dropped by the
        // isFinishing check in the handler.
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle("挂号就医");
        toolbar.setTitleTextColor(ContextCompat.getColor(JiuyiActivity.this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(JiuyiActivity.this, ContextCompat.getColor(JiuyiActivity.this, R.color.colorPrimary), 0);
        LinearLayout guahaoxinxi = findViewById(R.id.guahaoxinxi);
        LinearLayout jiuyi_menzhen = findViewById(R.id.jiuyi_menzhen);
        LinearLayout jiuyi_menzhencx = findViewById(R.id.jiuyi_menzhencx);
        LinearLayout jiuyi_zhuyuan = findViewById(R.id.jiuyi_zhuyuan);
        LinearLayout nav3_layout = findViewById(R.id.nav3_layout);
        LinearLayout nav4_layout = findViewById(R.id.nav4_layout);
        LinearLayout jiuyi_xcgh = findViewById(R.id.jiuyi_xcgh);
        LinearLayout jiuyi_yygh = findViewById(R.id.jiuyi_yygh);
        guahaoxinxi.setOnClickListener(this);
        jiuyi_menzhen.setOnClickListener(this);
        jiuyi_menzhencx.setOnClickListener(this);
        jiuyi_zhuyuan.setOnClickListener(this);
        nav3_layout.setOnClickListener(this);
        nav4_layout.setOnClickListener(this);
        jiuyi_xcgh.setOnClickListener(this);
        jiuyi_yygh.setOnClickListener(this);


        // Built before onCreate returns, so it exists before any click can call a runnews method.
        // progress(true, 0) makes it indeterminate, and cancelable(false) keeps the user from
        // dismissing it while a request runs.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0).cancelable(false)
                .build();
    }
    //挂号信息
    public void runnews() {
        // Shown on the main thread before the worker starts. The handler dismisses it whichever
        // code the reply produces.
        mDialog.show();
        requestData = new HashMap<String, String>();
        try {
            // The payload carries username and pageNum 1, so only the first page of results is
            // requested.
            JSONObject parms1 = new JSONObject();
            parms1.put("username", app.account);
            parms1.put("pageNum",1);
            // The JSON text goes through BackAES.encrypt with argument 1. The returned bytes are
            // turned into a String with the platform default charset and sent as the postData
            // field.
            byte[] encrypted1=BackAES.encrypt(parms1.toString(),"YOUR_AES_KEY_16B", 1);
            String postData = new String(encrypted1);
            requestData.put("postData",postData);

            // The network call runs on a plain thread because Android does not allow network I/O
            // on the main thread. The thread's only way back to the UI is handler.
            new Thread() {

                public void run() {
                    try {
                        // Waits one second before posting. An interrupt only cuts the wait short,
                        // and the request still goes out.
                        sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {

                        // The reply is read as a JSON object whose resultData field holds the
                        // encrypted inner reply.
                        result= HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSearchreserves());
                        JSONObject json = new JSONObject(result);
                        String resultData = "";
                        if (json.has("resultData")) {
                            resultData = json.get("resultData").toString();
                        }
                        // The decrypted text must itself be a JSON object. If it is not, the
                        // JSONObject constructor throws and the catch block sends code 100.
                        String sign =BackAES.decrypt(resultData,"YOUR_AES_KEY_16B",1);
                        JSONObject json2 = new JSONObject(sign);
                        String flag0 = "";
                        if (json2.has("msgflag")) {
                            // get(...).toString() turns a numeric msgflag into its decimal text,
                            // so both 0 and "0" in the reply match case "0".
                            flag0 = json2.get("msgflag").toString();
                        }

                        // msg1 is cleared before reading, so a reply without msg never carries
                        // over text from an earlier request.
                        msg1 = "";
                        if (json2.has("msg")) {
                            msg1 = json2.get("msg").toString();
                        }
                        // A missing, empty or unknown msgflag is treated like a network failure.
                        // Only "0" and "-1" have their own handling for this request.
                        if(!flag0.equals("")){
                            switch (flag0){
                                case "0":
                                    // Success opens GuahaoXinxiActivity with msg1 as its data.
                                    handler.sendEmptyMessage(0);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
                            }
                        }else{
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        // Catches everything thrown by the post, the JSON parsing and the
                        // decryption, so these failures still dismiss the dialog through code 100.
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }

                }

            }.start();


        } catch (Exception e) {
            // Only errors while building or encrypting the payload land here. No thread is started
            // and no handler code is sent.
            e.printStackTrace();
        }


    }
    //门诊缴费获取医院编号
    public void runnews2() {
        mDialog.show();
        requestData = new HashMap<String, String>();
        try {
            // The payload holds only username, the same shape runnewsgh sends to the same URL.
            JSONObject parms1 = new JSONObject();
            parms1.put("username", app.account);
            byte[] encrypted1=BackAES.encrypt(parms1.toString(),"YOUR_AES_KEY_16B", 1);
            String postData = new String(encrypted1);
            requestData.put("postData",postData);

            new Thread() {

                public void run() {
                    try {
                        sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Same endpoint as runnewsgh. The two differ only in which handler codes
                        // their flags map to.
                        result= HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getHuoquyiyuanUrl());
                        JSONObject json = new JSONObject(result);
                        String resultData = "";
                        if (json.has("resultData")) {
                            resultData = json.get("resultData").toString();
                        }
                        String sign =BackAES.decrypt(resultData,"YOUR_AES_KEY_16B", 1);
                        JSONObject json2 = new JSONObject(sign);
                        String flag0 = "";
                        if (json2.has("msgflag")) {
                            flag0 = json2.get("msgflag").toString();
                        }
                        msg1 = "";
                        if (json2.has("msg")) {
                            msg1 = json2.get("msg").toString();
                        }
                        if(!flag0.equals("")){
                            switch (flag0){
                                // Success opens MenzhenActivity with msg1 and the title set by
                                // whichever item was tapped.
                                case "0":
                                    handler.sendEmptyMessage(1);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                // Here "-2" maps to handler code -3, not -2, so the payment result
                                // comes back under MENZHENJIAOYAN_CODE and reruns this method.
                                case "-2":
                                    handler.sendEmptyMessage(-3);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
                            }
                        }else{
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }

                }

            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //门诊就诊记录查询
    public void runnews3() {
        mDialog.show();
        requestData = new HashMap<String, String>();
        try {
            JSONObject parms1 = new JSONObject();
            parms1.put("username", app.account);
            // pageNum 1 again requests the first page. No title is set on this path.
            parms1.put("pageNum",1);
            byte[] encrypted1=BackAES.encrypt(parms1.toString(),"YOUR_AES_KEY_16B", 1);
            String postData = new String(encrypted1);
            requestData.put("postData",postData);

            new Thread() {

                public void run() {
                    try {
                        sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result= HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getMzsearchorders());

                        JSONObject json = new JSONObject(result);
                        String resultData = "";
                        if (json.has("resultData")) {
                            resultData = json.get("resultData").toString();
                        }
                        String sign =BackAES.decrypt(resultData,"YOUR_AES_KEY_16B", 1);
                        JSONObject json2 = new JSONObject(sign);
                        String flag0 = "";
                        if (json2.has("msgflag")) {
                            flag0 = json2.get("msgflag").toString();
                        }
                        msg1 = "";
                        if (json2.has("msg")) {
                            msg1 = json2.get("msg").toString();
                        }
                        if(!flag0.equals("")){
                            switch (flag0){
                                case "0":
                                    // Code 3 opens MenzhenChaxunActivity with msg1 only.
                                    handler.sendEmptyMessage(3);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
                            }
                        }else{
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }

                }

            }.start();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //住院押金账单查询
    public void runnews4() {
        mDialog.show();
        requestData = new HashMap<String, String>();
        try {
            JSONObject parms1 = new JSONObject();
            // yyid is sent as the literal "all", alongside username and pageNum 1.
            parms1.put("yyid", "all");
            parms1.put("username", app.account);
            parms1.put("pageNum",1);
            byte[] encrypted1=BackAES.encrypt(parms1.toString(),"YOUR_AES_KEY_16B", 1);
            String postData = new String(encrypted1);
            requestData.put("postData",postData);

            new Thread() {

                public void run() {
                    try {
                        sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result= HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getYjsearchorders());

                        JSONObject json = new JSONObject(result);
                        String resultData = "";
                        if (json.has("resultData")) {
                            resultData = json.get("resultData").toString();
                        }
                        String sign =BackAES.decrypt(resultData,"YOUR_AES_KEY_16B", 1);
                        JSONObject json2 = new JSONObject(sign);
                        String flag0 = "";
                        if (json2.has("msgflag")) {
                            flag0 = json2.get("msgflag").toString();
                        }
                        msg1 = "";
                        if (json2.has("msg")) {
                            msg1 = json2.get("msg").toString();
                        }
                        if(!flag0.equals("")){
                            switch (flag0){
                                case "0":
                                    // Code 4 opens ZhuyuanZdActivity and passes msg1 only.
                                    handler.sendEmptyMessage(4);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
                            }
                        }else{
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }

                }

            }.start();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //住院费用账单查询
    public void runnews5() {
        mDialog.show();
        requestData = new HashMap<String, String>();
        try {
            JSONObject parms1 = new JSONObject();
            parms1.put("username", app.account);
            parms1.put("yyid", "all");
            parms1.put("pageNum",1);
            byte[] encrypted1=BackAES.encrypt(parms1.toString(),"YOUR_AES_KEY_16B", 1);
            String postData = new String(encrypted1);
            requestData.put("postData",postData);

            new Thread() {

                public void run() {
                    try {
                        sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result= HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSearchzyjforders());

                        JSONObject json = new JSONObject(result);
                        String resultData = "";
                        if (json.has("resultData")) {
                            resultData = json.get("resultData").toString();
                        }
                        String sign =BackAES.decrypt(resultData,"YOUR_AES_KEY_16B", 1);
                        JSONObject json2 = new JSONObject(sign);
                        String flag0 = "";
                        if (json2.has("msgflag")) {
                            flag0 = json2.get("msgflag").toString();
                        }
                        msg1 = "";
                        if (json2.has("msg")) {
                            msg1 = json2.get("msg").toString();
                        }
                        if(!flag0.equals("")){
                            switch (flag0){
                                case "0":
                                    // Code 5 opens ZhuyuanfeiyongZdActivity with msg1 and the
                                    // title set for nav4_layout.
                                    handler.sendEmptyMessage(5);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
                            }
                        }else{
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }

                }

            }.start();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    //挂号获取医院编号
    public void runnewsgh() {
        mDialog.show();
        requestData = new HashMap<String, String>();
        try {
            JSONObject parms1 = new JSONObject();
            // This method is called from two registration items and from onActivityResult, so
            // title and flag hold whatever the last tap set.
            parms1.put("username", app.account);
            byte[] encrypted1=BackAES.encrypt(parms1.toString(),"YOUR_AES_KEY_16B", 1);
            String postData = new String(encrypted1);
            requestData.put("postData",postData);

            new Thread() {

                public void run() {
                    try {
                        sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result= HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getHuoquyiyuanUrl());
                        JSONObject json = new JSONObject(result);
                        String resultData = "";
                        if (json.has("resultData")) {
                            resultData = json.get("resultData").toString();
                        }
                        String sign =BackAES.decrypt(resultData,"YOUR_AES_KEY_16B", 1);
                        JSONObject json2 = new JSONObject(sign);
                        String flag0 = "";
                        if (json2.has("msgflag")) {
                            flag0 = json2.get("msgflag").toString();
                        }
                        msg1 = "";
                        if (json2.has("msg")) {
                            msg1 = json2.get("msg").toString();
                        }
                        if(!flag0.equals("")){
                            switch (flag0){
                                case "0":
                                    // Code 6 is the only one that forwards flag. It opens
                                    // GuahaoActivity with title, flag and msg1.
                                    handler.sendEmptyMessage(6);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                // Only this request and runnews2 treat "-2" specially. Here it
                                // leads to PayActivity under GUAHAOJIAOYAN_CODE.
                                case "-2":
                                    handler.sendEmptyMessage(-2);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
                            }
                        }else{
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }

                }

            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        // Clearing only when the field still points here means a newer instance, created before
        // this one is destroyed, is not unset.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
