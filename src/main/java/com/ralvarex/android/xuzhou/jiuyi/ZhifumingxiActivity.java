/*
 * Shows the details of one order awaiting payment, counts down the time left to pay, and submits
 * the order. onCreate reads the order as a JSON array string from the intent. initViews then sets
 * the id, yyid, remaining time and fee fields and adds one label/value row per fixed fee key. A
 * Handler ticks the countdown once a second until it reaches zero and switches the button to its
 * expired state. Tapping the button asks for confirmation, then submit posts the order; depending
 * on the returned payType, the flow either posts the returned id through searchOne and opens
 * SocialSecurityPage3Activity with the reply, or hands the returned payUrl to JiaofeiPayActivity.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.util.MimaUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhifumingxiActivity extends BaseActivity {

    private LinearLayout mylayout;
    private LinearLayout guahaomingxi_next_ll;
    /**
     * Raw JSON array text from the intent extra "msg"; initViews parses it once, and a null value
     * leaves the page without rows and the countdown at zero.
     */
    private String detail;
    /**
     * Fee text taken from the "本次医疗费用" entry and shown in the confirmation dialog; stays null if
     * that entry is missing or empty.
     */
    private String money;
    /**
     * Non-cancelable spinner shown by submit and dismissed by most response paths; it stays up
     * while the flow moves on to searchOne or to another screen.
     */
    private MaterialDialog mDialog;
    public XuzhoussApplication app;
    /**
     * Refers to the most recently created instance; onDestroy clears it only while it still points
     * at the instance being destroyed.
     */
    public static ZhifumingxiActivity instance;
    private MaterialButton next;
    private TextView txtView;
    /**
     * id and yyid come from the order JSON and are sent by submit; yyid starts as the intent extra
     * and is replaced only by a non-empty yyid in the JSON.
     */
    private String id, yyid;
    /**
     * Written by submit's callback and read later by the lambdas it posts with runOnUiThread, so
     * it is a field rather than a local.
     */
    private String msg;

    /**
     * Seconds left to pay once initViews has converted the millisecond value from the JSON; each
     * tick of the runnable lowers it by one.
     */
    private long time;
    /**
     * Integer extra "jxzf", which Bundle.getInt returns as 0 when absent; it is only forwarded
     * unchanged to JiaofeiPayActivity.
     */
    private int jxzf;

    Handler handler = new Handler();

    /**
     * Countdown tick. While time is positive, it drops one second, shows the rest as mm:ss and
     * reschedules itself one second later; at zero it stops rescheduling and shows the expired
     * state. Example: time 61 becomes 60 and the label reads 请在 01:00 内完成支付.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (time > 0) {
                time--;
                String sb;
                sb = getDateFromSeconds(String.valueOf(time));
                txtView.setText("请在 " + sb + " 内完成支付");
                handler.postDelayed(this, 1000);
            } else {
                txtView.setText("订单已过期，请重新挂号");
                next.setClickable(false);
                next.setBackgroundColor(ContextCompat.getColor(ZhifumingxiActivity.this, R.color.red3));
                guahaomingxi_next_ll.setBackgroundColor(ContextCompat.getColor(ZhifumingxiActivity.this, R.color.red3));
                next.setText("请重新挂号");
            }
        }
    };


    /**
     * Formats a count of seconds as mm:ss by treating it as milliseconds since the epoch and
     * printing only the minute and second fields. For example, 125 gives 02:05, while 3725 also
     * gives 02:05 because whole hours are not printed. Null yields a single space, and a
     * non-numeric string leaves the date at the current time.
     */
    public static String getDateFromSeconds(String phoneSeconds) {
        if (phoneSeconds == null) {
            return " ";
        }
        long seconds = -1;
        Date date = new Date();
        try {
            seconds = Long.parseLong(phoneSeconds) * 1000;
            date.setTime(seconds);
        } catch (NumberFormatException e) {
        }

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(date);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifumingxi);
        app = (XuzhoussApplication) getApplication();
        instance = this;
        mylayout = findViewById(R.id.layout_detail_guahao);
        guahaomingxi_next_ll = findViewById(R.id.guahaomingxi_next_ll);
        Toolbar toolbar = findViewById(R.id.toolbar_guahaomingxi);
        toolbar.setNavigationIcon(R.drawable.ic_back); //设置图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("挂号明细");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        next = findViewById(R.id.guahaomingxi_next);
        txtView = findViewById(R.id.time);
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        // The launching intent must carry extras: the order JSON under "msg", the fallback "yyid"
        // and the int "jxzf".
        Bundle data = getIntent().getExtras();
        detail = data.getString("msg");
        yyid = data.getString("yyid");
        jxzf = data.getInt("jxzf");
        // Runs before the first tick is posted, so time already holds seconds rather than
        // milliseconds when the countdown starts.
        initViews();
        // First tick comes after one second; from there the runnable keeps rescheduling itself.
        handler.postDelayed(runnable, 1000);
        next.setOnClickListener(v -> {
            // This check is what blocks an expired order, because setting a click listener after
            // initViews makes the button clickable again even if initViews had called
            // setClickable(false).
            if (time <= 0) {
                return;
            }

            // Shows the fee from the JSON; only the positive button starts submit, and
            // cancelable(false) stops back presses or outside taps from dismissing the dialog.
            new MaterialDialog.Builder(ZhifumingxiActivity.this).
                    title("确认信息").
                    content("本次医疗费用：" + money).
                    contentColorRes(R.color.red2).
                    cancelable(false).
                    positiveText(R.string.OK).
                    negativeText(R.string.NO).
                    negativeColor(ContextCompat.getColor(ZhifumingxiActivity.this, R.color.NO)).
                    onPositive(
                            (dialog, which) ->
                                    submit()).
                    show();
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so the runnable stops updating views once the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        // Keeps a newer instance's reference intact when an older instance is destroyed later.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Parses the order array. Each element sets id, yyid, time and money from its non-empty
     * entries, so with several elements the last non-empty value wins; it then adds that element's
     * fee rows in a fixed order. Any JSONException ends parsing at that point and keeps the rows
     * already added.
     */
    private void initViews() {
        LinearLayout.LayoutParams fflp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fflp.setMargins(0, 0, 0, 0);
        try {
            JSONArray mAddressText;
            if (detail != null) {
                mAddressText = new JSONArray(detail);
            } else {
                return;
            }

            for (int i = 0; i < mAddressText.length(); i++) {
                JSONObject obj = mAddressText.getJSONObject(i);
                Iterator iterator = obj.keys();
                while (iterator.hasNext()) {
                    String json_key = iterator.next().toString();
                    String json_value = obj.getString(json_key);

                    // Empty keys or values are skipped so they never overwrite a value set
                    // earlier, such as the yyid taken from the intent.
                    if (("").equals(json_key) || ("").equals(json_value)) {
                        continue;
                    }
                    if (json_key.equals("id")) {
                        this.id = json_value;
                    } else if (json_key.equals("yyid")) {
                        this.yyid = json_value;
                    } else if (json_key.equals("time")) {
                        // The JSON value counts milliseconds; it is converted to seconds below
                        // only when it is positive.
                        this.time = Long.parseLong(json_value);
                        if (time <= 0) {
                            txtView.setText("订单已过期，请重新挂号");
                            next.setClickable(false);
                            next.setBackgroundColor(ContextCompat.getColor(ZhifumingxiActivity.this, R.color.red3));
                            guahaomingxi_next_ll.setBackgroundColor(ContextCompat.getColor(ZhifumingxiActivity.this, R.color.red3));
                            next.setText("请重新挂号");
                        } else {
                            // Integer division drops the remainder: 90500 ms becomes 90 seconds
                            // and shows as 01:30, while 1 to 999 ms become 0, so the first tick
                            // already shows the expired state.
                            time = time / 1000;
                            String sb = getDateFromSeconds(String.valueOf(time));
                            txtView.setText("请在" + sb + "内完成支付");
                        }
                    } else if (json_key.equals("本次医疗费用")) {
                        this.money = json_value;
                    }
                }
                // getString throws when a key is absent, so an element must carry all nine fee
                // keys for its rows to appear; putKeyValue drops rows whose value is empty.
                putKeyValue("门诊登记流水号", obj.getString("门诊登记流水号"));
                putKeyValue("本次医疗费用", obj.getString("本次医疗费用"));
                putKeyValue("本次统筹支出", obj.getString("本次统筹支出"));
                putKeyValue("本次大病支出", obj.getString("本次大病支出"));
                putKeyValue("本次帐户支出", obj.getString("本次帐户支出"));
                putKeyValue("本次现金支出", obj.getString("本次现金支出"));
                putKeyValue("本次公务员补助支出", obj.getString("本次公务员补助支出"));
                putKeyValue("本次其他支出", obj.getString("本次其他支出"));
                putKeyValue("订单提交时间", obj.getString("订单提交时间"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends one full-width horizontal row, a label and then its value, to the detail layout in
     * call order; nothing is added when either string is empty. The label's width is capped by the
     * nav_header_height dimension, and both texts use the margin and indicator_corner_radius
     * dimensions as padding.
     */
    private void putKeyValue(String key, String value) {
        LinearLayout.LayoutParams fflp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fflp.setMargins(0, 0, 0, 0);

        TextView textcontent = new TextView(this);
        TextView textcontent1 = new TextView(this);
        if (("").equals(key) || ("").equals(value)) {
            return;
        }
        final LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        textcontent.setTextSize(16);
        textcontent.setTextColor(ContextCompat.getColor(this, R.color.black));
        textcontent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textcontent.setText(key);
        textcontent.setPadding((int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius), 0, (int) getResources().getDimension(R.dimen.indicator_corner_radius));
        textcontent.setMaxWidth((int) getResources().getDimension(R.dimen.nav_header_height));

        textcontent1.setGravity(Gravity.CENTER_VERTICAL);
        textcontent1.setPadding((int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius), (int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius));
        textcontent1.setTextSize(16);
        textcontent1.setText(value);


        layout.addView(textcontent, lp);
        layout.addView(textcontent1, lp);
        mylayout.addView(layout, fflp);
    }

    /**
     * Posts the JSON {username, id} through MimaUtil.jiami as the postData form field to
     * URLget.getSearchonereserve and reads the reply through MimaUtil.jiemi. On msgflag 0 it opens
     * SocialSecurityPage3Activity with the reply's msg as "data" and closes this page; on -1 it
     * shows msg and closes this page after OK.
     */
    private void searchOne(String eid) {
        org.json.JSONObject json = new org.json.JSONObject();

        try {
            json.put("username", app.account);
            json.put("id", eid);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String postData = MimaUtil.jiami(json);
        HttpInfo info = HttpInfo.Builder().setUrl(URLget.getSearchonereserve()).addParam("postData", postData).build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new Callback() {
                    // A JSONException while reading the reply leads to the same generic network
                    // error dialog as a missing msgflag.
                    @Override
                    public void onSuccess(HttpInfo info) {
                        org.json.JSONObject json2;
                        try {
                            json2 = MimaUtil.jiemi(info.getRetDetail());
                            String msgflag = "";
                            String msg = "";
                            if (json2.has("msgflag")) {
                                msgflag = json2.get("msgflag").toString();
                            }
                            if (json2.has("msg")) {
                                msg = json2.get("msg").toString();
                            }
                            // A missing msgflag is reported as a network error. Values other than
                            // "0" and "-1" only dismiss the dialog.
                            if (!msgflag.equals("")) {
                                switch (msgflag) {
                                    case "0":
                                        // msg is reassigned above, so it is not effectively final
                                        // and has to be copied into a local before the lambda can
                                        // capture it.
                                        String finalJsonStr = msg;
                                        runOnUiThread(() -> {
                                            Intent intent = new Intent(ZhifumingxiActivity.this, SocialSecurityPage3Activity.class);
                                            intent.putExtra("title", "挂号详情");
                                            intent.putExtra("data", finalJsonStr);
                                            intent.putExtra("type", "guahao");
                                            startActivity(intent);
                                            finish();
                                        });
                                        break;
                                    case "-1":
                                        String finalJsonStr2 = msg;
                                        runOnUiThread(() -> {
                                            mDialog.dismiss();
                                            new MaterialDialog.Builder(ZhifumingxiActivity.this).
                                                    title("温馨提示").
                                                    content(finalJsonStr2).
                                                    positiveText(R.string.OK).
                                                    onPositive(
                                                            (dialog1, which) -> {
                                                                finish();
                                                            }).
                                                    cancelable(false).
                                                    show();
                                        });
                                        break;
                                    default:
                                        runOnUiThread(mDialog::dismiss);
                                        break;
                                }
                            } else {
                                runOnUiThread(() -> {
                                    mDialog.dismiss();
                                    new MaterialDialog.Builder(ZhifumingxiActivity.this).
                                            title("网络错误").
                                            content("网络似乎出现了某些问题").
                                            positiveText(R.string.OK).
                                            cancelable(false).
                                            show();
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                mDialog.dismiss();
                                new MaterialDialog.Builder(ZhifumingxiActivity.this).
                                        title("网络错误").
                                        content("网络似乎出现了某些问题").
                                        positiveText(R.string.OK).
                                        cancelable(false).
                                        show();
                            });

                        }
                    }

                    // On transport failure the spinner is dismissed and fixed error text is shown,
                    // keeping this page open.
                    @Override
                    public void onFailure(HttpInfo info) {
                        runOnUiThread(() -> {
                            mDialog.dismiss();

                            new MaterialDialog.Builder(ZhifumingxiActivity.this).
                                    title("网络错误").
                                    content("网络似乎出现了某些问题").
                                    positiveText(R.string.OK).
                                    cancelable(false).
                                    show();
                        });
                    }

                }

        );
    }

    /**
     * Shows the spinner, then posts username, id, yyid and flag "1" through MimaUtil.jiami to
     * URLget.getConfirmorder and routes on the reply's msgflag. For msgflag 0 it also routes on
     * the payType inside msg. id and yyid must already be set by initViews.
     */
    private void submit() {
        mDialog.show();

        org.json.JSONObject json2 = new org.json.JSONObject();
        try {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // added.
            json2.put("username", app.account);
            json2.put("id", this.id);
            json2.put("yyid", this.yyid);
            json2.put("flag", "1");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String postData2 = MimaUtil.jiami(json2);
        HttpInfo info2 = HttpInfo.Builder().setUrl(URLget.getConfirmorder()).addParam("postData", postData2).build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info2,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        org.json.JSONObject json2;
                        try {
                            json2 = MimaUtil.jiemi(info.getRetDetail());
                            System.out.println("第六步:" + json2.toString());

                            String msgflag = "";
                            if (json2.has("msgflag")) {
                                msgflag = json2.get("msgflag").toString();
                            }
                            // A missing msg resets the field to empty, so text from an earlier
                            // reply is not shown again.
                            if (json2.has("msg")) {
                                msg = json2.get("msg").toString();
                            } else {
                                msg = "";
                            }
                            if (!msgflag.equals("")) {
                                switch (msgflag) {
                                    case "0":

                                        // On msgflag 0, msg is itself a JSON object. payType 1
                                        // goes on to searchOne with the returned id while the
                                        // spinner keeps showing. payTypes 2 and 3 open
                                        // JiaofeiPayActivity with payUrl plus this order's id,
                                        // yyid and jxzf, then close this page.
                                        runOnUiThread(() -> {
                                            try {
                                                JSONObject json = new JSONObject(msg);
                                                String payType = json.getString("payType");
                                                switch (payType) {
                                                    case "1":
                                                        searchOne(json.getString("id"));
                                                        break;
                                                    case "2":
                                                    case "3":
                                                        Intent intent = new Intent(ZhifumingxiActivity.this, JiaofeiPayActivity.class);
                                                        intent.putExtra("linkPath", json.getString("payUrl"));
                                                        intent.putExtra("orderID", ZhifumingxiActivity.this.id);
                                                        intent.putExtra("yyid", ZhifumingxiActivity.this.yyid);
                                                        intent.putExtra("jxzf", ZhifumingxiActivity.this.jxzf);
                                                        startActivity(intent);
                                                        finish();
                                                        break;
                                                }
                                            } catch (JSONException e) {
                                                // If msg is not JSON or lacks payType, payUrl or id,
                                                // only the spinner is dismissed and the user stays
                                                // on this page without a message.
                                                e.printStackTrace();
                                                mDialog.dismiss();
                                            }
                                        });

                                        break;
                                    // -1 carries text for the user; pressing OK on that dialog
                                    // also closes this page.
                                    case "-1":

                                        runOnUiThread(() -> {
                                            mDialog.dismiss();
                                            new MaterialDialog.Builder(ZhifumingxiActivity.this).
                                                    title("温馨提示").
                                                    content(msg).
                                                    positiveText(R.string.OK).
                                                    onPositive(
                                                            (dialog1, which) -> {
                                                                finish();
                                                            }).
                                                    cancelable(false).
                                                    show();
                                        });
                                        break;
                                    default:
                                        runOnUiThread(mDialog::dismiss);
                                        break;
                                }
                            } else {
                                runOnUiThread(() -> {
                                    mDialog.dismiss();

                                    new MaterialDialog.Builder(ZhifumingxiActivity.this).
                                            title("网络错误").
                                            content("网络似乎出现了某些问题").
                                            positiveText(R.string.OK).
                                            cancelable(false).
                                            show();
                                });
                            }
                        } catch (JSONException e) {

                            // Unlike searchOne, a parse failure here shows the exception's own
                            // message instead of the fixed network error text.
                            runOnUiThread(() -> {
                                mDialog.dismiss();

                                new MaterialDialog.Builder(ZhifumingxiActivity.this).
                                        title("网络错误").
                                        content(e.getMessage()).
                                        positiveText(R.string.OK).
                                        cancelable(false).
                                        show();
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        // Shows the failure detail from HttpInfo, whereas searchOne's failure path
                        // shows fixed text.
                        runOnUiThread(() -> {
                            mDialog.dismiss();

                            new MaterialDialog.Builder(ZhifumingxiActivity.this).
                                    title("网络错误").
                                    content(info.getRetDetail()).
                                    positiveText(R.string.OK).
                                    cancelable(false).
                                    show();
                        });
                    }

                });
    }

}
