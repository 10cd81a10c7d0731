/*
 * Shows one prescription's charge entries and pays for that prescription alone. onCreate parses
 * the "msg" extra into two parallel lists, items for the rows and itemJson for each row's detail
 * page, and builds the fee dialog and the progress dialog once for reuse. submit runs the
 * encrypted createreserve call on a worker thread and reports to handler; handler code 10 passes
 * the reply to setDialogMsg, which records orderID and opens the fee dialog. The dialog's OK
 * button calls confirm, whose reply leads either to searchOne or to the payment page. The success
 * paths end in closeChufang, and the progress dialog stays up across each request until a result
 * branch dismisses it.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.SingleObActivity;
import com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.MimaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One prescription's charge items, opened from AllChufangActivity, with a button that pays this
 * prescription alone along the same path AllChufangActivity takes for a batch: createreserve,
 * the fee dialog, confirmorder, then the settlement result or the payment page.
 * <p>
 * The "msg" extra is the danjuxiangxixx reply: a JSON object with "prescriptionId",
 * "门诊登记流水号", "就诊科室名称", "小计金额" and "details", an array of charge entries that each
 * carry "医院收费项目名称", "单价" and "数量" (any further keys are shown on the entry's detail page).
 */
public class SingleChufangActivity extends BaseActivity {

    /**
     * The most recently created instance; the payment screens finish it once an order is paid.
     */
    public static SingleChufangActivity instance;

    /**
     * Supplies app.account, the username sent in all three requests.
     */
    public XuzhoussApplication app;
    /**
     * Read from the intent extras. yyid is sent to createreserve and confirmorder and passed on to
     * the payment page; zflx and aaz341 are sent only to createreserve.
     */
    private String yyid, zflx, aaz341;
    /**
     * Both come from the "msg" JSON. prescriptionId stays null if that JSON cannot be parsed, and
     * an empty or null id disables the pay button.
     */
    private String prescriptionId, serialNum;
    /**
     * orderID is set by setDialogMsg and read by the fee dialog's OK handler when it is clicked.
     * msg1 is written on the submit thread before the handler message is sent, and handleMessage
     * reads it on the main thread.
     */
    private String orderID, msg1;
    /**
     * Indeterminate progress dialog, not cancelable, so the user cannot act while a request is
     * running.
     */
    private MaterialDialog mDialog;
    /**
     * Fee dialog, built once; its custom view is refilled on every submit before it is shown.
     */
    private MaterialDialog dialog;
    /**
     * Rebuilt on each submit and read by the worker thread.
     */
    private Map<String, String> requestData = null;

    /**
     * Backs the adapter. It is filled only in onCreate, before the adapter is created, so no
     * change notification is needed.
     */
    private final List<SingleChufangItem> items = new ArrayList<>();
    /**
     * The charge entries as JSON text, in the same order as items, for the detail page.
     */
    private final List<String> itemJson = new ArrayList<>();

    /**
     * Codes: 10 the order is created and the fee dialog opens, -10 the server refused it, 100 a
     * network or reply error.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the screen has begun closing is dropped, so no dialog is
            // opened on a finishing activity.
            if (isFinishing()) return;
            switch (msg.what) {
                case 10:
                    mDialog.dismiss();
                    // msg1 is the reply's "msg" field, itself JSON text that holds orderID and the
                    // amounts.
                    setDialogMsg(msg1);
                    break;
                case -10:
                    mDialog.dismiss();
                    // Unlike showNotice, this refusal leaves the screen open, so the user can tap
                    // pay again.
                    new MaterialDialog.Builder(SingleChufangActivity.this).title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    // showError also dismisses the progress dialog.
                    showError("网络似乎出现了某些问题");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chufang);
        app = (XuzhoussApplication) getApplication();
        // Overwrites any earlier instance; onDestroy clears the field only while it still points
        // to this activity.
        instance = this;
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        // The caller must pass extras. All four values, including the JSON text in "msg", are read
        // from this bundle.
        Bundle bundle = getIntent().getExtras();
        yyid = bundle.getString("yyid");
        zflx = bundle.getString("zflx");
        aaz341 = bundle.getString("aaz341");
        String msg = bundle.getString("msg");

        Toolbar mToolbar = findViewById(R.id.toolbar_single_chufang);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitle("处方详情");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // The OK handler reads orderID when it is clicked, so it uses the value stored by the most
        // recent setDialogMsg. Because the dialog is not cancelable, only its buttons close it.
        dialog = new MaterialDialog.Builder(this)
                .title("温馨提示")
                .customView(R.layout.cf_jf_dialog, true)
                .cancelable(false)
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> confirm(orderID))
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .build();

        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        TextView mzlsh = findViewById(R.id.single_cf_mzlsh);
        TextView keshi = findViewById(R.id.single_cf_keshi);
        TextView total = findViewById(R.id.single_cf_total);
        MaterialButton submitBtn = findViewById(R.id.single_cf_submit);

        // optString returns "" for a missing key, so a missing header field shows as empty text.
        // getJSONArray throws when "details" is absent; the header is already set by then, and the
        // list stays empty.
        try {
            JSONObject object = new JSONObject(msg);
            prescriptionId = object.optString("prescriptionId");
            serialNum = object.optString("门诊登记流水号");
            mzlsh.setText(serialNum);
            keshi.setText(object.optString("就诊科室名称"));
            total.setText(object.optString("小计金额"));
            // Example: details with 2 entries gives items and itemJson of size 2 each, where index
            // 1 in both refers to the second entry.
            JSONArray details = object.getJSONArray("details");
            for (int i = 0; i < details.length(); i++) {
                JSONObject entry = details.getJSONObject(i);
                SingleChufangItem item = new SingleChufangItem();
                item.setYysfxmmc(entry.optString("医院收费项目名称"));
                item.setDanjia(entry.optString("单价"));
                item.setShuliang(entry.optString("数量"));
                items.add(item);
                // The whole entry text is kept so that the detail page can show keys beyond the
                // three parsed here.
                itemJson.add(entry.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = findViewById(R.id.single_cf_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SingleChufangAdapter adapter = new SingleChufangAdapter(R.layout.singchufang_item, items);
        recyclerView.setAdapter(adapter);
        // position indexes itemJson directly, because both lists were appended in the same loop
        // and in the same order.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Intent intent = new Intent(SingleChufangActivity.this, SingleObActivity.class);
            intent.putExtra("title", "详细信息");
            intent.putExtra("data", itemJson.get(position));
            intent.putExtra("type", "chaxun");
            startActivity(intent);
        });

        // Without a prescription id there is nothing to pay.
        submitBtn.setEnabled(!TextUtils.isEmpty(prescriptionId));
        submitBtn.setOnClickListener(v -> submit());
    }

    //为本处方创建缴费订单
    private void submit() {
        // Shown first. It is dismissed by the handler paths, or by the outer catch if the request
        // cannot be built.
        mDialog.show();
        requestData = new HashMap<>();
        try {
            // The request uses the batch format: an array of prescription ids, here holding just
            // this one.
            JSONArray prescriptionNum = new JSONArray();
            prescriptionNum.put(prescriptionId);
            JSONObject object = new JSONObject();
            object.put("yyid", yyid);
            object.put("username", app.account);
            object.put("zflx", zflx);
            object.put("serialNum", serialNum);
            object.put("prescriptionNum", prescriptionNum);
            object.put("aaz341", aaz341);
            // The JSON body is encrypted with BackAES and sent as the postData form field. The
            // reply's resultData is decrypted below with the same key and the same third argument.
            byte[] b = BackAES.encrypt(object.toString(), "YOUR_AES_KEY_16B", 1);
            requestData.put("postData", new String(b));

            // HttpUtils blocks, so the call runs on its own thread and reports through handler.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A blocking POST to the createreserve URL. It returns the raw reply text,
                        // which is parsed as JSON.
                        String resultData = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getCreatereserve006());
                        JSONObject jsonObject5 = new JSONObject(resultData);
                        String str = jsonObject5.has("resultData") ? jsonObject5.get("resultData").toString() : "";
                        JSONObject jsonObject = new JSONObject(BackAES.decrypt(str, "YOUR_AES_KEY_16B", 1));
                        String msgflag = jsonObject.has("msgflag") ? jsonObject.get("msgflag").toString() : "";
                        msg1 = jsonObject.has("msg") ? jsonObject.get("msg").toString() : "";
                        // "0" maps to code 10 and "-1" maps to code -10. Any other value,
                        // including "" when msgflag is missing, maps to 100.
                        if (msgflag.equals("0")) {
                            handler.sendEmptyMessage(10);
                        } else if (msgflag.equals("-1")) {
                            handler.sendEmptyMessage(-10);
                        } else {
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        // A failure in the network call, the decryption or the JSON parsing all
                        // become code 100.
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }
                }
            }.start();
        } catch (Exception e) {
            // Only building or encrypting the request can fail here. The progress dialog is
            // dismissed and no message is shown.
            e.printStackTrace();
            mDialog.dismiss();
        }
    }

    //显示支付相关金额，并记下订单号
    private void setDialogMsg(String msg) {
        try {
            JSONObject jsonObject1 = new JSONObject(msg);
            // orderID is stored first, so it remains set even if a later amount key is missing.
            // The dialog opens only when all nine keys are present, because getString throws on a
            // missing key.
            orderID = jsonObject1.getString("orderID");
            // The same custom view is reused on each submit, so every field is overwritten and no
            // value from an earlier order survives.
            View root = dialog.getCustomView();
            ((TextView) root.findViewById(R.id.mzlsh_dialog)).setText(jsonObject1.getString("门诊登记流水号"));
            ((TextView) root.findViewById(R.id.ylfy_dialog)).setText(jsonObject1.getString("本次医疗费用"));
            ((TextView) root.findViewById(R.id.tczc_dialog)).setText(jsonObject1.getString("本次统筹支出"));
            ((TextView) root.findViewById(R.id.dbzc_dialog)).setText(jsonObject1.getString("本次大病支出"));
            ((TextView) root.findViewById(R.id.zhzc_dialog)).setText(jsonObject1.getString("本次账户支出"));
            ((TextView) root.findViewById(R.id.xjzc_dialog)).setText(jsonObject1.getString("本次现金支出"));
            ((TextView) root.findViewById(R.id.gwybz_dialog)).setText(jsonObject1.getString("本次公务员补助支出"));
            ((TextView) root.findViewById(R.id.qtzc_dialog)).setText(jsonObject1.getString("本次其他支出"));
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
            // Goes through handler code 100 to showError; the fee dialog is not shown.
            handler.sendEmptyMessage(100);
        }
    }

    //确认订单并根据支付类型跳转
    private void confirm(String id) {
        // Stays visible until one of the reply branches below dismisses it.
        mDialog.show();
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("username", app.account);
            paramObj.put("orderID", id);
            paramObj.put("yyid", yyid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameters are encrypted with MimaUtil.jiami and the reply is decrypted with
        // MimaUtil.jiemi. Every UI step in the callbacks is posted with runOnUiThread.
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getConfirmorder006())
                .addParam("postData", MimaUtil.jiami(paramObj)).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                runOnUiThread(() -> showError("网络似乎出现了某些问题"));
            }

            @Override
            public void onSuccess(HttpInfo info) {
                try {
                    JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());
                    String msgflag = jsonObject.has("msgflag") ? jsonObject.get("msgflag").toString() : "";
                    String msg = jsonObject.has("msg") ? jsonObject.get("msg").toString() : "";
                    switch (msgflag) {
                        case "0":
                            // msg is JSON text. Example:
                            // {"payType":"2","orderID":"A1","payUrl":"…"} opens the payment page
                            // for order A1. The orderID taken from the reply is used, not the id
                            // that was sent.
                            JSONObject order = new JSONObject(msg);
                            String payType = order.getString("payType");
                            String confirmedId = order.getString("orderID");
                            // optString gives "" when there is no payUrl, as can happen when
                            // payType is 1.
                            String payUrl = order.optString("payUrl");
                            runOnUiThread(() -> {
                                switch (payType) {
                                    case "1":
                                        // Settled by insurance alone: show the result. The
                                        // progress dialog stays up until searchOne ends.
                                        searchOne(confirmedId);
                                        break;
                                    case "2":
                                    case "3":
                                        // The progress dialog is not dismissed here, because
                                        // closeChufang finishes this screen right after the start.
                                        Intent intent = new Intent(SingleChufangActivity.this, JiaofeiPayActivity.class);
                                        intent.putExtra("linkPath", payUrl);
                                        intent.putExtra("orderID", confirmedId);
                                        intent.putExtra("yyid", yyid);
                                        startActivity(intent);
                                        closeChufang();
                                        break;
                                    // Any other payType only removes the progress dialog, and the
                                    // user stays on this screen.
                                    default:
                                        mDialog.dismiss();
                                        break;
                                }
                            });
                            break;
                        case "-1":
                            // showNotice closes this screen once the user taps OK.
                            runOnUiThread(() -> showNotice(msg));
                            break;
                        default:
                            runOnUiThread(() -> showError("网络似乎出现了某些问题"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This also catches a "0" reply whose msg lacks payType or orderID.
                    runOnUiThread(() -> showError("网络似乎出现了某些问题"));
                }
            }
        });
    }

    //查询订单的结算结果
    private void searchOne(String id) {
        // The settlement query sends only username and orderID.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("username", app.account);
            paramObj.put("orderID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getSearchoneorder())
                .addParam("postData", MimaUtil.jiami(paramObj)).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                runOnUiThread(() -> showError("网络似乎出现了某些问题"));
            }

            @Override
            public void onSuccess(HttpInfo info) {
                try {
                    JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());
                    String msgflag = jsonObject.has("msgflag") ? jsonObject.get("msgflag").toString() : "";
                    String msg = jsonObject.has("msg") ? jsonObject.get("msg").toString() : "";
                    switch (msgflag) {
                        case "0":
                            runOnUiThread(() -> {
                                mDialog.dismiss();
                                Intent intent = new Intent(SingleChufangActivity.this, SocialSecurityPage3Activity.class);
                                intent.putExtra("title", "结算明细");
                                // msg is passed on unparsed to the result page, along with the
                                // type "chufang".
                                intent.putExtra("data", msg);
                                intent.putExtra("type", "chufang");
                                startActivity(intent);
                                closeChufang();
                            });
                            break;
                        case "-1":
                            runOnUiThread(() -> showNotice(msg));
                            break;
                        default:
                            runOnUiThread(() -> showError("网络似乎出现了某些问题"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> showError("网络似乎出现了某些问题"));
                }
            }
        });
    }

    /** The server's refusal; this screen closes with it. */
    private void showNotice(String msg) {
        // Dismisses the progress dialog first. OK finishes only this screen; AllChufangActivity
        // stays.
        mDialog.dismiss();
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(msg)
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> finish())
                .cancelable(false)
                .show();
    }

    /**
     * The screen stays open after a network error, so the user can try to pay again.
     */
    private void showError(String content) {
        mDialog.dismiss();
        new MaterialDialog.Builder(this).title("网络错误")
                .content(content)
                .positiveText(R.string.OK)
                .cancelable(false)
                .show();
    }

    /**
     * The prescription now has an order, so this screen and the prescription list behind it are
     * closed, as AllChufangActivity closes itself on the same path.
     */
    private void closeChufang() {
        // The static reference is checked for null before that screen is finished.
        if (AllChufangActivity.instance != null) {
            AllChufangActivity.instance.finish();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points to this activity, so a newer instance that has already
        // replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
