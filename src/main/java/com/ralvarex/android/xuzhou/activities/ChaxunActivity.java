/*
 * Presents a menu of social-security queries for the logged-in account and fetches or opens the
 * result of the one tapped. Most items post an encrypted request naming the query code and the
 * username. The async reply becomes a Handler message whose code picks a result screen or an error
 * dialog. Other items open an in-app web page with the encrypted username in its address. A tap
 * writes clickTitle and ywlx, the reply callback writes resultData and the handler reads all
 * three, so each value must be set before the step that reads it.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.tiuxiurenyuanyanglaobaoxian.TuixiurenyuanActivity;
import com.ralvarex.android.xuzhou.util.MimaUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaxunActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through ChaxunActivity_ViewBinding; it is null again
     * after unbind.
     */
    @BindView(R.id.toolbar_chaxun)
    Toolbar mToolbar;
    /**
     * Built once in onCreate as a non-cancelable indeterminate progress dialog, so it exists
     * before any tap can show it.
     */
    private MaterialDialog mDialog;
    @BindView(R.id.chaxun_linear)
    LinearLayout layout;
    /**
     * Query code of the last tapped item, sent as "ywlx" in the request. Case 0 of the handler
     * also reads it to choose SocialSecurityOtherActivity for app004 and app005. Empty until the
     * first tap.
     */
    private String ywlx = "";
    /**
     * Query endpoint taken from URLget in onCreate and used only by the no-argument getResultData.
     */
    private String url;
    /**
     * Its account is the username sent with every query; an empty account makes a query send
     * message 99 instead of a request.
     */
    public XuzhoussApplication app;
    /**
     * Holds the "msg" element of the last reply as Gson JSON text, so a string value keeps its
     * quotes: a msg of abc is stored as "abc" with the quotes. This is why case -1 strips them
     * before display.
     */
    private String resultData = "";
    /**
     * Label of the tapped item, forwarded as the "title" extra of the result screen.
     */
    private String clickTitle = "";


    /**
     * Created on the main thread with the activity, so handleMessage runs there even when the
     * message is sent from the HTTP callback. Codes: 0 and 9 mean a successful reply, -1 a server
     * refusal, 99 a missing account and 100 a failed request.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A reply can arrive after the user has left the screen. Dropping it here avoids
            // showing dialogs or starting activities from a finishing activity.
            if (isFinishing()) return;
            switch (message.what) {
                case 0:
                    // Each case dismisses the progress dialog shown when the request started;
                    // dismissing one that is not showing does nothing.
                    runOnUiThread(() -> mDialog.dismiss());
                    // Default result screen for a "0" reply; the raw resultData JSON is passed on
                    // as "data" together with the title and query code.
                    Intent intent = new Intent(ChaxunActivity.this, SocialSecurityPage3Activity.class);
                    if ("app005".equals(ywlx) || "app004".equals(ywlx)) {
                        intent = new Intent(ChaxunActivity.this, SocialSecurityOtherActivity.class);

                    }
                    intent.putExtra("title", clickTitle);
                    intent.putExtra("data", resultData);
                    intent.putExtra("ywlx", ywlx);
                    intent.putExtra("type", "chaxun");
                    startActivity(intent);
                    break;
                case -1:
                    runOnUiThread(() -> mDialog.dismiss());
                    // Removes every double quote, so stored text "abc" with its quotes is shown as
                    // abc.
                    resultData = resultData.replace("\"", "");
                    new MaterialDialog.Builder(ChaxunActivity.this)
                            .title("温馨提示")
                            .content(resultData)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 99:
                    // Sent by a query when the application has no account, before any request is
                    // made.
                    runOnUiThread(() -> mDialog.dismiss());
                    new MaterialDialog.Builder(ChaxunActivity.this)
                            .title("异常")
                            .content("应用异常，请退出后重试")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                // Sent on HTTP failure, an empty or unknown msgflag or a JSONException while
                // reading the reply.
                case 100:
                    runOnUiThread(() -> mDialog.dismiss());
                    new MaterialDialog.Builder(ChaxunActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 9:
                    // Sent only by getResultData(String) on a "0" reply. The retiree screen gets
                    // the reply text as "message" and a fixed title instead of the tapped label.
                    runOnUiThread(() -> mDialog.dismiss());
                    Intent intent1 = new Intent(ChaxunActivity.this, TuixiurenyuanActivity.class);
                    intent1.putExtra("message", resultData);
                    intent1.putExtra("title", "企业退休人员养老保险待遇发放明细");
                    startActivity(intent1);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaxun);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("查询功能");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        url = URLget.getHrssywUrl();
        initViews();

    }

    /**
     * Must run after setContentView, because every lookup reads the activity's layout. Items
     * either query the url endpoint, query the URLget.getGetMx() endpoint, or open a page in
     * HtmlActivity.
     */
    public void initViews() {
        TextView money = this.findViewById(R.id.app006);
        TextView pension = this.findViewById(R.id.app008);
        TextView socialManage = this.findViewById(R.id.app009);
        TextView socialSecurity = this.findViewById(R.id.app001);
        TextView medicalCare = this.findViewById(R.id.app002);
        TextView accumulation = this.findViewById(R.id.app012);
        TextView employMent = this.findViewById(R.id.app003);
        TextView payment = this.findViewById(R.id.app004);
        TextView weiyan = this.findViewById(R.id.app005);
        TextView WeiyanReview = this.findViewById(R.id.app013);
        TextView qiyeTuixiu = this.findViewById(R.id.app019);
        TextView jianyilaozhanpc = this.findViewById(R.id.app014);
        TextView gyrsffx = this.findViewById(R.id.app020);

        TextView txrygrzh = this.findViewById(R.id.app031);
        TextView zhdyj = this.findViewById(R.id.app032);

        TextView cbjfdw = this.findViewById(R.id.app033);

        // The listener writes clickTitle and ywlx before calling getResultData, because the
        // request body and the later handler message read them from these fields.
        money.setOnClickListener(v -> {
            clickTitle = money.getText().toString();
            ywlx = "app006";
            getResultData();
        });
        pension.setOnClickListener(v -> {
            clickTitle = pension.getText().toString();
            ywlx = "app008";
            getResultData();
        });
        socialManage.setOnClickListener(v -> {
            clickTitle = socialManage.getText().toString();
            ywlx = "app009";
            getResultData();
        });
        socialSecurity.setOnClickListener(v -> {
            clickTitle = socialSecurity.getText().toString();
            ywlx = "app001";
            getResultData();
        });
        medicalCare.setOnClickListener(v -> {
            clickTitle = medicalCare.getText().toString();
            ywlx = "app002";
            getResultData();
        });
        accumulation.setOnClickListener(v -> {
            clickTitle = accumulation.getText().toString();
            ywlx = "app012";
            getResultData();
        });
        employMent.setOnClickListener(v -> {
            clickTitle = employMent.getText().toString();
            ywlx = "app003";
            getResultData();
        });
        payment.setOnClickListener(v -> {
            clickTitle = payment.getText().toString();
            ywlx = "app004";
            getResultData();
        });
        weiyan.setOnClickListener(v -> {
            clickTitle = weiyan.getText().toString();
            ywlx = "app005";
            getResultData();
        });
        WeiyanReview.setOnClickListener(v -> {
            clickTitle = WeiyanReview.getText().toString();
            ywlx = "app013";
            getResultData();
        });
        // Uses the URLget.getGetMx() endpoint instead of the url field; a "0" reply then arrives
        // as message 9 and opens the retiree screen.
        qiyeTuixiu.setOnClickListener(v -> {
            clickTitle = qiyeTuixiu.getText().toString();
            ywlx = "app019";
            getResultData(URLget.getGetMx());
        });
        // Web queries skip the Handler round trip. The listener checks the account (isEmpty also
        // rejects null), encrypts {"username": account} with MimaUtil.jiami and appends the result
        // as the postData query parameter of a fixed page address opened in HtmlActivity.
        jianyilaozhanpc.setOnClickListener(v -> {
            if (TextUtils.isEmpty(app.account)) {
                handler.sendEmptyMessage(99);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", app.account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String req = MimaUtil.jiami(jsonObject);
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("title", "医保零星报销进度查询");
            intent.putExtra("url", "https://app.jsxzhrss.gov.cn/ywcx/src/web/lxbxjdcx/lxbxjdcx.html?postData=" + req);
            startActivity(intent);
        });
        // Same flow as the previous listener, with a different page and title.
        gyrsffx.setOnClickListener(v -> {
            if (TextUtils.isEmpty(app.account)) {
                handler.sendEmptyMessage(99);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", app.account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String req = MimaUtil.jiami(jsonObject);
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("title", "供养直系亲属定期救济费发放明细");
            intent.putExtra("url", "https://app.jsxzhrss.gov.cn/ywcx/src/web/lxbxjdcx/gyzxffmx.html?postData=" + req);
            startActivity(intent);
        });

        // Same account check and encrypted postData address; only the page and title differ.
        txrygrzh.setOnClickListener(v -> {
            if (TextUtils.isEmpty(app.account)) {
                handler.sendEmptyMessage(99);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", app.account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String req = MimaUtil.jiami(jsonObject);
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("title", "个人待遇发放记录");
            intent.putExtra("url", "https://app.jsxzhrss.gov.cn/xzrs/src/web/xzrsmain/xzrsywcx/zhxff.jsp?postData=" + req);
            startActivity(intent);
        });

        // Same flow again, for another page and title.
        zhdyj.setOnClickListener(v -> {
            if (TextUtils.isEmpty(app.account)) {
                handler.sendEmptyMessage(99);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", app.account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String req = MimaUtil.jiami(jsonObject);
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("title", "个人业务办理情况");
            intent.putExtra("url", "https://app.jsxzhrss.gov.cn/xzrs/src/web/xzrsmain/xzrsywcx/zhxywjb.jsp?postData=" + req);
            startActivity(intent);
        });

        // Last web query, built the same way as the ones above.
        cbjfdw.setOnClickListener(v -> {
            if (TextUtils.isEmpty(app.account)) {
                handler.sendEmptyMessage(99);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", app.account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String req = MimaUtil.jiami(jsonObject);
            Intent intent = new Intent(this, HtmlActivity.class);
            intent.putExtra("title", "协议照护服务机构");
            intent.putExtra("url", "https://app.jsxzhrss.gov.cn/xzrs/src/web/xzrsmain/xzrsywcx/zhxjg.jsp?postData=" + req);
            startActivity(intent);
        });

    }

    /**
     * Sends the query named by ywlx to the url endpoint. The body is a JSON object with "ywlx" and
     * "username", encrypted by MimaUtil.jiami and posted as the form parameter postData.
     * OkHttpUtil runs it asynchronously after a one-second delay and reports to the callback
     * below, which turns the reply into one handler message.
     */
    private void getResultData() {
        String username = app.account;
        // Only the empty string is checked here; an empty account sends message 99 and no request
        // is made.
        if ("".equals(username)) {
            handler.sendEmptyMessage(99);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ywlx", ywlx);
            jsonObject.put("username", username);
            // Shown before the post, so the dismiss in the handler comes after it.
            runOnUiThread(() -> mDialog.show());
            String req = MimaUtil.jiami(jsonObject);


            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder()
                            .setUrl(url)
                            .addParam("postData", req)
                            .setDelayExec(1, TimeUnit.SECONDS)
                            .build(),
                    new Callback() {
                        @Override
                        public void onFailure(HttpInfo info) {
                            // A failed request becomes message 100, which dismisses the dialog and
                            // shows the network error.
                            handler.sendEmptyMessage(100);
                        }

                        @Override
                        public void onSuccess(HttpInfo info) {
                            try {
                                // Decrypts the reply body into a Gson object with "msgflag" and
                                // "msg" members; flag "0" gives message 0 and "-1" gives message
                                // -1.
                                JsonObject joR = MimaUtil.jiemi2(info.getRetDetail());
                                String msgflag = joR.get("msgflag").getAsString();
                                // Stored before any message is sent, so the handler reads this
                                // reply's msg and not an earlier one.
                                resultData = joR.get("msg").toString();
                                // An empty msgflag is treated like a network error. Flags other
                                // than "0" and "-1" are treated the same way.
                                if (!msgflag.equals("")) {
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
                                } else {
                                    handler.sendEmptyMessage(100);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(100);
                            }

                        }
                    });

        } catch (Exception e) {
            // Failures while building or starting the request are only logged here.
            e.printStackTrace();
        }
    }

    /**
     * Same request as getResultData() but posted to the given endpoint; the parameter shadows the
     * url field. A "0" reply maps to message 9 instead of 0.
     */
    private void getResultData(String url) {
        String username = app.account;
        if ("".equals(username)) {
            handler.sendEmptyMessage(99);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ywlx", ywlx);
            jsonObject.put("username", username);
            // Called directly rather than through runOnUiThread; its caller is a click listener,
            // which already runs on the main thread.
            mDialog.show();
            String req = MimaUtil.jiami(jsonObject);
            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder()
                            .setUrl(url)
                            .addParam("postData", req)
                            .setDelayExec(1, TimeUnit.SECONDS)
                            .build(),
                    new Callback() {
                        @Override
                        public void onFailure(HttpInfo info) {
                            handler.sendEmptyMessage(100);
                        }

                        @Override
                        public void onSuccess(HttpInfo info) {
                            try {
                                JsonObject joR = MimaUtil.jiemi2(info.getRetDetail());
                                String msgflag = joR.get("msgflag").getAsString();
                                resultData = joR.get("msg").toString();
                                // Same flag mapping as the other callback, except that "0" routes
                                // to the retiree screen.
                                if (!msgflag.equals("")) {
                                    switch (msgflag) {
                                        case "0":
                                            handler.sendEmptyMessage(9);
                                            break;
                                        case "-1":
                                            handler.sendEmptyMessage(-1);
                                            break;
                                        default:
                                            // Writes unmatched flags to standard output before
                                            // reporting them as message 100.
                                            System.out.println("无匹配");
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
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while preparing the request is reported as message 100, so the progress
            // dialog is dismissed and an error is shown.
            handler.sendEmptyMessage(100);
        }
    }

}
