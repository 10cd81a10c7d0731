/*
 * Shows a menu of service entries: some open a web page or another screen straight away, while
 * others first make sure the user is logged in and then send an encrypted request to a server. For
 * the guarded entries, a missing login starts LoginActivity for a result, and onActivityResult
 * repeats the same action once it returns RESULT_OK. Each request method shows the shared progress
 * dialog and starts a background thread. That thread encrypts a JSON body with BackAES, posts it
 * and decrypts the reply, then stores the reply's msg in the msg field and sends a what code to
 * the handler. On the main thread the handler closes the dialog and either opens the next screen
 * with msg or shows msg in a dialog.
 */
package com.ralvarex.android.xuzhou.ywjb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.HtmlBActivity;
import com.ralvarex.android.xuzhou.activities.LoginActivity;
import com.ralvarex.android.xuzhou.activities.NewsActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.ywjb.ybmzxzdddw.YbmzxzdddwActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  YwjbActivity extends BaseActivity {
    @BindView(R.id.activity_ywjb)
    LinearLayout linearLayout;
    @BindView(R.id.toolbar_ywjb)
    Toolbar mToolbar;
    @BindView(R.id.yanglaocanbao)
    TextView yanglaocanbao_tv;
    @BindView(R.id.yiliaocanbao)
    TextView yiliaocanbao_tv;
    @BindView(R.id.jiexudan)
    TextView jiexudan_tv;
    @BindView(R.id.linear)
    LinearLayout layout;
    /**
     * Application object cast in onCreate; every click handler reads its loginFlag and every
     * request method reads its account as the username.
     */
    public XuzhoussApplication app;
    Snackbar snackbar;
    MaterialDialog mDialog;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * four 200x codes map to getSFZ2 arguments 1 to 4.
     */
    public final static int REQUSET_CBZM=2001;
    public final static int REQUSET_YANGLAOPZ=2002;
    public final static int REQUSET_YILIAOPZ=2003;
    public final static int REQUSET_JIEXUDAN=2004;
    public final static int REQUSET_YDJYBA = 1001;
    public final static int REQUEST_YBMZXZDDDW = 1002;
    /**
     * Set only by setData from the server's msg and read by startCBZM as the linkPath extra.
     */
    String url;
    /**
     * Written by the background request threads before they send a message, and read by the
     * handler afterwards; on success it is passed on to the next screen, on failure it is the text
     * shown to the user.
     */
    String msg;

    /**
     * Main-thread end of every request. The codes 2, 3 and 4 mean success for getSFZ2, startYdjyba
     * and startYbmzxzdddw, -2 and -3 carry a server-side refusal, and 100 means a missing msgflag
     * or any exception.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Replies that arrive after the activity has started finishing are dropped, so no
            // dialog or screen is opened over a closing window.
            if (isFinishing()) return;
            switch (message.what) {
                case 4:
                    mDialog.dismiss();
                    startActivity(new Intent(YwjbActivity.this, YbmzxzdddwActivity.class).putExtra("msg", YwjbActivity.this.msg));
                    break;
                case 3:
                    mDialog.dismiss();
                    startActivity(new Intent(YwjbActivity.this, NewsActivity.class).putExtra("NewsUrl", "https://app.jsxzhrss.gov.cn/ywjb/src/web/ydba.html").putExtra("type", "ydjyba").putExtra("title", "异地就医备案").putExtra("flag", msg));
                    break;
                case 2:
                    mDialog.dismiss();
                    setData(msg);
                    break;
                // Server answered with a non-zero msgflag; the server's own msg is shown in a
                // dialog that only the OK button can close.
                case -2:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(YwjbActivity.this)
                            .title("温馨提示")
                            .content(YwjbActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                // Shared by startYbmzxzdddw and startYdjyba, so both show their refusal the same
                // way.
                case -3:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(YwjbActivity.this)
                            .title("温馨提示")
                            .content(YwjbActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                // Generic text, because in this case msg may be empty or stale.
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(YwjbActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Resumes the action that was blocked by login; any result other than RESULT_OK, such as a
     * cancelled login, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUSET_CBZM:
                    getSFZ2(1);
                    break;
                case REQUSET_YANGLAOPZ:
                    getSFZ2(2);
                    break;
                case REQUSET_YILIAOPZ:
                    getSFZ2(3);
                    break;
                case REQUSET_JIEXUDAN:
                    getSFZ2(4);
                    break;
                case REQUEST_YBMZXZDDDW:
                    startYbmzxzdddw();
                    break;
                case REQUSET_YDJYBA:
                    startYdjyba();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywjb);
        ButterKnife.bind(this);

        app = (XuzhoussApplication) getApplication();
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("业务经办");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // Built once here and shared by all three request methods; it must exist before any click,
        // since the handler calls dismiss on it.
        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).cancelable(false).build();

        (findViewById(R.id.txry)).setOnClickListener(v -> {
            Intent intent = new Intent(YwjbActivity.this, NewsActivity.class);
            intent.putExtra("NewsUrl", "https://app.jsxzhrss.gov.cn/ywjb/src/web/txrz.html");
            intent.putExtra("type", "txrz");
            intent.putExtra("title", "养老待遇资格认证");
            intent.putExtra("flag", "app401");
            startActivity(intent);
        });

        (findViewById(R.id.gscj)).setOnClickListener(v -> {
            Intent intent = new Intent(YwjbActivity.this, NewsActivity.class);
            intent.putExtra("NewsUrl", "https://app.jsxzhrss.gov.cn/ywjb/src/web/gscj.html");
            intent.putExtra("type", "gscj");
            intent.putExtra("title", "工伤津贴和供养人员资格认证");
            intent.putExtra("flag", "app402");
            startActivity(intent);
        });

        (findViewById(R.id.cbzmcx)).setOnClickListener(view -> {

            // loginFlag 1 calls getSFZ2 at once; otherwise login is started with REQUSET_CBZM, so
            // a successful login leads to getSFZ2(1) through onActivityResult. The null cast to
            // Parcelable[] only picks the putExtra overload.
            if (app.loginFlag == 1) {
                getSFZ2(1);
            } else {
                Intent intent = new Intent(YwjbActivity.this, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, REQUSET_CBZM);
            }
        });
        yanglaocanbao_tv.setOnClickListener(view -> {
            if (app.loginFlag == 1) {
                getSFZ2(2);
            } else {
                Intent intent = new Intent(YwjbActivity.this, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, REQUSET_YANGLAOPZ);
            }
        });

        yiliaocanbao_tv.setOnClickListener(view -> {
            if (app.loginFlag == 1) {
                getSFZ2(3);
            } else {
                Intent intent = new Intent(YwjbActivity.this, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, REQUSET_YILIAOPZ);
            }
        });

        jiexudan_tv.setOnClickListener(view -> {
            if (app.loginFlag == 1) {
                getSFZ2(4);
            } else {
                Intent intent = new Intent(YwjbActivity.this, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, REQUSET_JIEXUDAN);
            }
        });
        (findViewById(R.id.sbkzkjd)).setOnClickListener(view -> startActivity(new Intent(YwjbActivity.this, ZhikacxActivity.class)));
        (findViewById(R.id.sbkgs)).setOnClickListener(view -> {
            // Unlike the other entries this tests for 0, so any other loginFlag value opens
            // SbkGuashiActivity directly. The target class is handed to LoginActivity as an extra,
            // and the result is not awaited, so onActivityResult plays no part.
            if (app.loginFlag == 0) {
                Intent intent = new Intent(YwjbActivity.this, LoginActivity.class);
                intent.putExtra("activity", SbkGuashiActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(YwjbActivity.this, SbkGuashiActivity.class));
            }
        });
        (findViewById(R.id.ydjyba)).setOnClickListener(view -> {
            // Same login-then-resume pattern as above, but it ends in startYdjyba through
            // REQUSET_YDJYBA.
            if (app.loginFlag == 1) {
                startYdjyba();
            } else {
                Intent intent = new Intent(YwjbActivity.this, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, REQUSET_YDJYBA);
            }
        });
        (findViewById(R.id.gtcb)).setOnClickListener(view -> {
            // Opens a page in HtmlBActivity without a login check.
            Intent intent = new Intent(YwjbActivity.this, HtmlBActivity.class);
            intent.putExtra("url", "https://app.jsxzhrss.gov.cn/ywjb/src/gtcb/index.jsp");
            intent.putExtra("title", "灵活就业人员参保");
            startActivity(intent);
        });
    }

    /**
     * setSnackbarMessageTextColor
     * 修改text颜色
     *
     * @param snackbar snackbar消息
     * @param color    颜色
     */
    public static void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
        // Recolours the message by finding the snackbar_text view inside the Snackbar's own view.
        View view = snackbar.getView();
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(color);
    }

    /**
     * The bar stays until the user taps the action; the empty listener relies on Snackbar
     * dismissing itself when its action is clicked.
     */
    private void showSnackbar(String content) {
        snackbar = Snackbar.make(linearLayout, content, Snackbar.LENGTH_INDEFINITE).
                setAction("好的", view -> {
                });
        setSnackbarMessageTextColor(snackbar, ContextCompat.getColor(YwjbActivity.this, R.color.white));
        snackbar.show();
    }

    /**
     * Maps 1 to 4 to the ywlx codes app015 to app018; any other value sends an empty ywlx. All
     * four variants post to the same URLget.getGetcbzm() endpoint, and success always ends in
     * setData.
     */
    private void getSFZ2(int i) {
        String ywlx;
        switch (i) {
            case 1:
                ywlx = "app015";
                break;
            case 2:
                ywlx = "app016";
                break;
            case 3:
                ywlx = "app017";
                break;
            case 4:
                ywlx = "app018";
                break;
            default:
                ywlx = "";
        }
        JSONObject json = new JSONObject();
        Map<String,String> data = new HashMap<>();
        try {
            json.put("username", app.account);
            json.put("ywlx", ywlx);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown before the thread starts, so the dismiss in the handler always has a visible
        // dialog to close.
        mDialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits half a second before the request; if interrupted, it logs the
                    // exception and goes on with the request.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // The encrypted bytes become a String in the platform default charset and are
                    // sent as the single form field postData.
                    byte[] str=BackAES.encrypt(json.toString(),"PLACEHOLDER_KEY_",1);
                    String postData=new String(str);
                    data.put("postData",postData);
                    String result= HttpUtils.submitPostMapDataHttps(data,"utf-8",URLget.getGetcbzm());
                    JSONObject jsonObject=new JSONObject(result);
                    // A reply without resultData passes an empty string to decrypt; any failure
                    // from that point falls to the catch block and code 100.
                    String res=jsonObject.has("resultData")?jsonObject.get("resultData").toString():"";
                    String orginalStr=BackAES.decrypt(res,"PLACEHOLDER_KEY_",1);
                    jsonObject=new JSONObject(orginalStr);

                    String code=jsonObject.has("msgflag")?jsonObject.get("msgflag").toString():"";
                    msg=jsonObject.has("msg")?jsonObject.get("msg").toString():"";
                    // For example, a decrypted msgflag of "0" sends 2 and setData(msg); "1" sends
                    // -2 and shows msg; a missing msgflag sends 100.
                    if (!code.equals("")) {
                        if (code.equals("0")) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(-2);
                        }
					}else {
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(100);
                }
            }
        }.start();
    }

    /**
     * The parameter shadows the msg field but holds the same value, since the handler passes that
     * field.
     */
    private void setData(final String msg) {
        url = msg;
        startCBZM();
    }

    private void startCBZM() {
        // Opens JiaofeiPayActivity on the server-supplied link, with fixed orderID and yyid
        // extras.
        Intent intent = new Intent(YwjbActivity.this, JiaofeiPayActivity.class);
        intent.putExtra("linkPath", url);
        intent.putExtra("orderID", "业务经办");
        intent.putExtra("yyid", "cbzm");
        startActivity(intent);
    }

    /**
     * Same request pattern as getSFZ2, but the body holds only username and the
     * URLget.getZgxddyljg() endpoint is used; success sends 4, which opens YbmzxzdddwActivity with
     * msg, and a refusal sends -3.
     */
    private void startYbmzxzdddw() {
        JSONObject json = new JSONObject();
        Map<String,String> data = new HashMap<>();
        try {
            json.put("username", app.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    byte[] str=BackAES.encrypt(json.toString(),"PLACEHOLDER_KEY_",1);
                    String postData=new String(str);
                    data.put("postData",postData);
                    String result= HttpUtils.submitPostMapDataHttps(data,"utf-8",URLget.getZgxddyljg());
                    JSONObject jsonObject=new JSONObject(result);
                    String res=jsonObject.has("resultData")?jsonObject.get("resultData").toString():"";
                    String orginalStr=BackAES.decrypt(res,"PLACEHOLDER_KEY_",1);
                    jsonObject=new JSONObject(orginalStr);

                    String code=jsonObject.has("msgflag")?jsonObject.get("msgflag").toString():"";
                    msg=jsonObject.has("msg")?jsonObject.get("msg").toString():"";
                    if (!code.equals("")) {
                        if (code.equals("0")) {
                            handler.sendEmptyMessage(4);
                        } else {
                            handler.sendEmptyMessage(-3);
                        }
					}else {
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(100);
                }
            }
        }.start();
    }

    /**
     * Adds a fixed version field to the body and posts to URLget.getYdjyba(); success sends 3, so
     * msg becomes the flag extra of the NewsActivity page, and a refusal sends -3.
     */
    private void startYdjyba() {
        JSONObject json = new JSONObject();
        Map<String,String> data = new HashMap<>();
        try {
            json.put("username", app.account);
            json.put("version","20180701");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    byte[] str=BackAES.encrypt(json.toString(),"PLACEHOLDER_KEY_",1);
                    String postData=new String(str);
                    data.put("postData",postData);
                    String result= HttpUtils.submitPostMapDataHttps(data,"utf-8",URLget.getYdjyba());
                    JSONObject jsonObject=new JSONObject(result);
                    String res=jsonObject.has("resultData")?jsonObject.get("resultData").toString():"";
                    String orginalStr=BackAES.decrypt(res,"PLACEHOLDER_KEY_",1);
                    jsonObject=new JSONObject(orginalStr);

                    String code=jsonObject.has("msgflag")?jsonObject.get("msgflag").toString():"";
                    msg=jsonObject.has("msg")?jsonObject.get("msg").toString():"";
                    if (!code.equals("")) {
                        if (code.equals("0")) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(-3);
                        }
					}else {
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
