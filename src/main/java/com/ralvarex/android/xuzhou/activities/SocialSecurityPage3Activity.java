/*
 * Shows the details of a medical booking, settlement or prescription record passed in as a JSON
 * array string, rendering each key/value pair as a row, and lets the user act on a booking that is
 * unpaid or partly paid. onCreate reads the extras, then initViews turns the data into rows and
 * records the payment status in flag; close and ghxx read that flag, so initViews must run first.
 * The buttons start background threads (runnews, jxzf, qxgh) that post an encrypted request,
 * decrypt the reply, store its message in msg1 and send a code to handler. On the main thread,
 * handler then opens the next screen, shows a dialog or finishes. Other screens of the booking
 * flow are closed through their static instance fields.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.WriterException;
import com.jaeger.library.StatusBarUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jiuyi.DoctorDetailActivity;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoActivity;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoTypeActivity;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoXinxiActivity;
import com.ralvarex.android.xuzhou.jiuyi.HospitalDetailActivity;
import com.ralvarex.android.xuzhou.jiuyi.KeshiActivity;
import com.ralvarex.android.xuzhou.jiuyi.ZhifumingxiActivity;
import com.ralvarex.android.xuzhou.util.BitmapUtils;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.StringUtils;
import com.transitionseverywhere.TransitionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialSecurityPage3Activity extends BaseActivity {
    @BindView(R.id.toolbar2)
    Toolbar mToolbar;

    @BindView(R.id.mylayout)
    LinearLayout mylayout;

    @BindView(R.id.pdxh_ll)
    LinearLayout pdxh_ll;

    @BindView(R.id.tiaoxingma_ll)
    LinearLayout tiaoxingma_ll;

    @BindView(R.id.tiaoxingma_iv)
    AppCompatImageView tiaoxingma_iv;

    @BindView(R.id.tiaoxingma_tv)
    AppCompatTextView tiaoxingma_tv;

    @BindView(R.id.qxgh_btn)
    MaterialButton qxgh_btn;

    @BindView(R.id.gh_jxgh_btn)
    MaterialButton jxgh;

    @BindView(R.id.gh_ckghxx_btn)
    MaterialButton ckghxx;

    @BindView(R.id.jxzf_btn)
    MaterialButton jxzf_btn;

    @BindView(R.id.gh_bottom)
    LinearLayout bottom2;

    @BindView(R.id.first_layout)
    LinearLayout first;

    @BindView(R.id.jxzf_bottom)
    LinearLayout bottom3;

    /**
     * Toolbar title from the "title" extra; it also decides ghflag.
     */
    private String title;
    /**
     * Record id sent by jxzf and qxgh. Only ghxx reads it from the extras, for type "guahaoxinxi"
     * with flag 1 to 4, so in every other case it stays null.
     */
    private String id;
    /**
     * Server message of the latest request. A worker thread writes it before sending the handler
     * message, and handler reads it as dialog content or as the "msg" extra.
     */
    private String msg1;
    /**
     * Raw response text of the latest request, written on the worker thread.
     */
    private String result;
    /**
     * JSON array text from the "data" extra, rendered by initViews; when it is null nothing is
     * drawn.
     */
    private String data;
    /**
     * Display mode from the "type" extra. "chufang" takes the fixed-key path in initViews,
     * "guahao" shows the booking bottom bar, and "guahaoxinxi" enables the barcode and ghxx.
     */
    private String type;
    /**
     * Form fields of the current request. Each request method replaces the map before starting its
     * thread, and that thread then reads it.
     */
    private Map<String, String> requestData = null;

    /**
     * Payment status code 1 to 6 from the last "支付状态" value rendered; 0 means none was seen. It
     * decides which rows are hidden, whether ghxx shows the payment bar and whether close finishes
     * the booking chain. The handler and the continue-booking button also force it to 5 before
     * calling close.
     */
    private int flag = 0;
    /**
     * Set to 1 for the title "挂号详情", 2 for "结算明细", 3 when type is "chufang", and 0 otherwise. Any
     * nonzero value enables status handling in initViews; the value 1 also enables the queue
     * number and the collapsible fee breakdown.
     */
    private int ghflag = 0;

    /**
     * Flipped by the detail toggle listener. It starts true, so the first tap shows the breakdown.
     */
    private boolean detailCollapsed = true;//是否已经折叠了明细

    /**
     * Modal, indeterminate progress dialog built once in onCreate. jxzf and qxgh show it, and
     * every handler case except 0 dismisses it.
     */
    private MaterialDialog mDialog;
    /**
     * Application object, supplying the account for runnews and the virtual bar height for ghxx.
     */
    public XuzhoussApplication app;

    @BindDimen(R.dimen.appbar_padding_top) int dp8;

    /**
     * Receives result codes from the worker threads. It is created on the main thread while the
     * activity is constructed, so handleMessage runs there and may touch views. Codes: 0 booking
     * info found, 2 continue-payment accepted, 3 cancellation done, -1 request failed, -2 other
     * server flag, 100 no flag or an exception.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the activity has begun finishing, so no dialog or
            // activity is started from a closing screen.
            if (isFinishing()) return;

            switch (msg.what) {
                case 0://查询预约消息成功

                    // Hands the server message to the booking info screen; this case does not
                    // touch the progress dialog.
                    Intent intent = new Intent(SocialSecurityPage3Activity.this, GuahaoXinxiActivity.class);
                    intent.putExtra("msg", msg1);
                    startActivity(intent);
                    // Forcing flag to 5 makes close finish the booking screens too, whatever
                    // status was rendered.
                    flag = 5;
                    close();
                    finish();

                    break;

                case 2://继续支付

                    mDialog.dismiss();

                    // Passes the server message and jxzf 2 to the payment detail screen, then
                    // finishes this screen.
                    Intent intent1 = new Intent(SocialSecurityPage3Activity.this, ZhifumingxiActivity.class);
                    intent1.putExtra("msg", msg1);
                    intent1.putExtra("jxzf", 2);
                    startActivity(intent1);
                    finish();

                    break;

                case 3://取消挂号成功

                    mDialog.dismiss();

                    new MaterialDialog.Builder(SocialSecurityPage3Activity.this)
                            .title("提示")
                            .content("取消挂号成功！")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> {
                                // After the user confirms, the booking info screen is finished if
                                // one is open, then this screen.
                                if (GuahaoXinxiActivity.instance != null) {
                                    GuahaoXinxiActivity.instance.finish();
                                }
                                finish();
                            })
                            .cancelable(false)
                            .show();

                    break;

                case -1://请求失败

                    mDialog.dismiss();

                    // A failure shows the server message. On confirmation it closes this screen
                    // and any open booking info screen.
                    new MaterialDialog.Builder(SocialSecurityPage3Activity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> {
                                if (GuahaoXinxiActivity.instance != null) {
                                    GuahaoXinxiActivity.instance.finish();
                                }
                                finish();
                            }).cancelable(false)
                            .show();

                    break;

                case -2:

                    mDialog.dismiss();
                    // Other non-empty flags show the server message but keep this screen open.
                    new MaterialDialog.Builder(SocialSecurityPage3Activity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();

                    break;

                case 100://后台存在问题

                    mDialog.dismiss();

                    // Shown when the flag is missing or any exception occurs while posting,
                    // decrypting or parsing; the screen stays open.
                    new MaterialDialog.Builder(SocialSecurityPage3Activity.this)
                            .title("温馨提示")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialsecurity_page);
        ButterKnife.bind(this);

        // Requires the extras "title", "data" and "type"; ghxx reads "id" later. Title and type
        // are compared with equals directly, so both must be present.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        data = bundle.getString("data");
        type = bundle.getString("type");

        // Example: the title "挂号详情" gives ghflag 1 and "结算明细" gives 2; any other title leaves it
        // 0.
        if (title.equals("挂号详情")) {
            ghflag = 1;
        } else if (title.equals("结算明细")) {
            ghflag = 2;
        }
        // A prescription type overrides the title choice, so ghflag is 3 even when the title is
        // "挂号详情".
        if (type.equals("chufang")) {
            ghflag = 3;
        }

        app = (XuzhoussApplication) getApplication();

        // This single progress dialog is reused by every request.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());

        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // Rendering must come before the type branches below, because it sets flag and both close
        // and ghxx read it.
        initViews();

        // For "guahao", close finishes the payment detail screen and, when the rendered status was
        // 5, the booking chain as well. For "guahaoxinxi", ghxx prepares the payment bar for
        // statuses 1 to 4.
        if (type.equals("guahao")) {
            bottom2.setVisibility(View.VISIBLE);
            close();
        } else if (type.equals("guahaoxinxi")) {
            ghxx();
        }

        // The continue-booking button is hidden at setup, although its listener is wired. Its
        // listener opens the booking type screen and closes the booking chain by setting flag to
        // 5.
        jxgh.setVisibility(View.GONE);
        jxgh.setOnClickListener(v -> {
            startActivity(new Intent(SocialSecurityPage3Activity.this, GuahaoTypeActivity.class));
            flag = 5;
            close();
            finish();
        });

        // Queries the user's booking info. Unlike jxzf and qxgh, runnews does not show the
        // progress dialog.
        ckghxx.setOnClickListener(v -> runnews());

        // The continue-payment button is also hidden at setup. Its listener calls jxzf, which
        // posts the record id.
        jxzf_btn.setVisibility(View.GONE);
        jxzf_btn.setOnClickListener(v -> jxzf());

        // Cancelling asks for confirmation first, and only the positive button calls qxgh.
        qxgh_btn.setOnClickListener(v -> new MaterialDialog.Builder(SocialSecurityPage3Activity.this)
                .title("提示")
                .content("是否取消挂号？")
                .positiveText(R.string.OK)
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .onPositive((dialog, which) -> qxgh())
                .cancelable(false)
                .show());
    }

    /**
     * Finishes other screens through their static instance fields; a null field means that screen
     * is not open. The payment detail screen is finished on every call, the booking chain only
     * when flag is 5.
     */
    private void close() {
        if (ZhifumingxiActivity.instance != null) {
            ZhifumingxiActivity.instance.finish();
        }
        if (flag == 5) {
            if (GuahaoTypeActivity.instance != null) {
                GuahaoTypeActivity.instance.finish();
            }
            if (GuahaoActivity.instance != null) {
                GuahaoActivity.instance.finish();
            }
            if (HospitalDetailActivity.instance != null) {
                HospitalDetailActivity.instance.finish();
            }
            if (KeshiActivity.instance != null) {
                KeshiActivity.instance.finish();
            }
            if (DoctorDetailActivity.instance != null) {
                DoctorDetailActivity.instance.finish();
            }
        }
    }

    /**
     * Prepares the continue-payment area when the rendered status is 1 to 4. Status 5, status 6 or
     * no status leaves it hidden and id null.
     */
    private void ghxx() {
        if (flag == 1 || flag == 2 || flag == 3 || flag == 4) {
            int top = app.getVirtualBarHeigh();
            LinearLayout jxzf = findViewById(R.id.jxzf_wc_ll);
            // On KitKat and later, the first layout's padding is cleared and the payment bar gets
            // bottom padding equal to the virtual navigation bar height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                first.setPaddingRelative(0, 0, 0, 0);
                jxzf.setPaddingRelative(0, 0, 0, top);
            }
            bottom3.setVisibility(View.VISIBLE);
            // The record id is read from the extras only here, so jxzf and qxgh send a null id
            // unless this branch ran.
            id = getIntent().getExtras().getString("id");
        }
    }

    /**
     * Builds rows from data into mylayout and sets flag, colours, barcode and queue number along
     * the way. Prescriptions are read with org.json over a fixed key list. Every other type is
     * read with Gson, walking each object's entries in document order.
     */
    private void initViews() {
        // Without data the screen shows only its static layout, and flag stays 0.
        if (data == null)
            return;

        if (type.equals("chufang")) {//处方
            try {
                // Each array element is re-parsed from its string form, and the same fixed keys
                // are rendered for every element in this order.
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = new JSONObject(array.get(i).toString());
                    // optString returns an empty string for a missing key, and putKeyValue skips
                    // those, so absent fields add no row. Putting 支付状态 first sets flag before
                    // 支付失败原因 is checked.
                    putKeyValue("支付状态", object.optString("支付状态"));
                    putKeyValue("支付失败原因", object.optString("支付失败原因"));
                    putKeyValue("缴费时间", object.optString("缴费时间"));
                    putKeyValue("缴费医院", object.optString("缴费医院"));
                    putKeyValue("本次医疗费用", object.optString("本次医疗费用"));
                    putKeyValue("其中", object.optString("其中"));
                    putKeyValue("本次统筹支出", object.optString("本次统筹支出"));
                    putKeyValue("本次大病支出", object.optString("本次大病支出"));
                    putKeyValue("本次账户支出", object.optString("本次账户支出"));
                    putKeyValue("本次现金支出", object.optString("本次现金支出"));
                    putKeyValue("本次公务员补助支出", object.optString("本次公务员补助支出"));
                    putKeyValue("本次其他支出", object.optString("本次其他支出"));

                    // The barcode area reflects the last element processed: an element without 收据号
                    // hides it, and continue skips the rest of the loop body.
                    if (!object.has("收据号")) {
                        tiaoxingma_ll.setVisibility(View.GONE);
                        continue;
                    }

                    String ddh = object.getString("收据号");
                    tiaoxingma_ll.setVisibility(View.VISIBLE);
                    // A non-empty receipt number is drawn as a one-dimensional barcode, and the
                    // label is produced by StringUtils.getFileAddSpace with 4. If encoding fails,
                    // the image is left unchanged but the label is still set.
                    if (!TextUtils.isEmpty(ddh)) {
                        try {
                            tiaoxingma_iv.setImageBitmap(BitmapUtils.createOneDCode(ddh));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        tiaoxingma_tv.setText(StringUtils.getFileAddSpace(ddh, 4));
                    } else {
                        tiaoxingma_ll.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any parse error stops rendering, but rows already added stay on screen.
                e.printStackTrace();
            }

            // Prescriptions never reach the Gson path below.
            return;
        }

        // Full-width row params shared by every row added in this path.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        try {
            // If the input is not an array, or an element is not an object, Gson throws and
            // control ends in the catch at the bottom.
            JsonArray array = JsonParser.parseString(data).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject object = array.get(i).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    String key = entry.getKey().toString();
                    // Primitive values become their string form, JSON null becomes an empty string
                    // (then skipped), and nested objects or arrays are shown as their JSON text.
                    String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : (entry.getValue().isJsonNull() ? "" : entry.getValue().toString());
                    TextView keyTv = new TextView(SocialSecurityPage3Activity.this);
                    TextView valueTv = new TextView(SocialSecurityPage3Activity.this);

                    // The receipt number becomes a barcode only for "guahaoxinxi", and an empty
                    // number hides the barcode area. For other types the area is made visible and
                    // the number falls through, rendering as an ordinary row.
                    if (key.equals("收据号")) {
                        tiaoxingma_ll.setVisibility(View.VISIBLE);
                        if (type.equals("guahaoxinxi")) {
                            if (!TextUtils.isEmpty(value)) {
                                try {
                                    tiaoxingma_iv.setImageBitmap(BitmapUtils.createOneDCode(value));
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                }
                                tiaoxingma_tv.setText(StringUtils.getFileAddSpace(value, 4));
                            } else {
                                tiaoxingma_ll.setVisibility(View.GONE);
                            }
                            continue;
                        }
                    }

                    // Blank keys and blank values never produce a row.
                    if ("".equals(key) || "".equals(value)) {
                        continue;
                    }
                    // Status handling applies only when ghflag is 1 to 3; with ghflag 0 every
                    // entry is shown as it is.
                    if (ghflag == 1 || ghflag == 2 || ghflag == 3) {
                        if (key.equals("序号") || key.equals("就诊序号")) {
                            valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.green));
                        }
                        // The queue number fills a fixed view instead of a row.
                        if (key.equals("排队号")) {
                            ((TextView) findViewById(R.id.pdxh_tv)).setText(value);
                            continue;
                        }
                        // Maps the numeric status to a label and recolours the value, toolbar and
                        // status bar. Unknown values keep their raw text and leave flag unchanged.
                        // Example: "2" shows "金融交易失败医保待支付" in red3 and sets flag to 2.
                        if (key.equals("支付状态")) {
                            switch (value) {
                                case "1":
                                    value = "未支付";
                                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.rred));
                                    mToolbar.setBackgroundColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.tabcolor));
                                    StatusBarUtil.setColorForSwipeBack(SocialSecurityPage3Activity.this, ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.tabcolor), 0);
                                    flag = 1;
                                    break;

                                case "2":
                                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                                    mToolbar.setBackgroundColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                                    StatusBarUtil.setColorForSwipeBack(SocialSecurityPage3Activity.this, ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3), 0);
                                    value = "金融交易失败医保待支付";
                                    flag = 2;
                                    break;

                                case "3":
                                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                                    mToolbar.setBackgroundColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                                    StatusBarUtil.setColorForSwipeBack(SocialSecurityPage3Activity.this, ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3), 0);
                                    value = "金融交易成功医保待支付";
                                    flag = 3;
                                    break;

                                case "4":
                                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                                    mToolbar.setBackgroundColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                                    StatusBarUtil.setColorForSwipeBack(SocialSecurityPage3Activity.this, ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3), 0);
                                    value = "金融交易成功医保支付失败";
                                    flag = 4;
                                    break;

                                case "5":
                                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.green));
                                    mToolbar.setBackgroundColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.green));
                                    StatusBarUtil.setColorForSwipeBack(SocialSecurityPage3Activity.this, ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.green), 0);
                                    value = "支付成功";
                                    flag = 5;

                                    // The queue number area is revealed only for a paid booking
                                    // detail, meaning status 5 with ghflag 1.
                                    if (ghflag == 1) {
                                        pdxh_ll.setVisibility(View.VISIBLE);
                                    }
                                    break;

                                case "6":
                                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.software_textColor_selected));
                                    mToolbar.setBackgroundColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.software_textColor_selected));
                                    StatusBarUtil.setColorForSwipeBack(SocialSecurityPage3Activity.this, ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.software_textColor_selected), 0);
                                    value = "支付取消";
                                    flag = 6;
                                    break;
                            }
                        }
                        // The failure reason row is hidden for statuses 1, 3 and 5. This works
                        // only when 支付状态 comes before 支付失败原因, since Gson keeps the key order of
                        // the JSON text. If the reason comes first, it is shown regardless of
                        // status.
                        if (flag == 5 && key.equals("支付失败原因")) {
                            continue;
                        }
                        if (flag == 1 && key.equals("支付失败原因")) {
                            continue;
                        }
                        if (flag == 3 && key.equals("支付失败原因")) {
                            continue;
                        }
                    }

                    // 水平线性布局
                    LinearLayout sublayoutH = new LinearLayout(SocialSecurityPage3Activity.this);
                    // Each row is a horizontal pair: the key on the left, the value beside it,
                    // both at 16sp and padded from dimension resources.
                    LinearLayout.LayoutParams paramsH = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    sublayoutH.setOrientation(LinearLayout.HORIZONTAL);
                    sublayoutH.setBackgroundColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.white));
                    keyTv.setTextSize(16);
                    keyTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.black));
                    keyTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    keyTv.setText(key);
                    keyTv.setPadding((int)getResources().getDimension(R.dimen.margin),
                            (int)getResources().getDimension(R.dimen.indicator_corner_radius),
                            0,
                            (int)getResources().getDimension(R.dimen.indicator_corner_radius));
                    // Limits the key column to the nav_header_height dimension, so long keys wrap
                    // within that width.
                    keyTv.setMaxWidth((int)getResources().getDimension(R.dimen.nav_header_height));
                    valueTv.setGravity(Gravity.CENTER_VERTICAL);
                    valueTv.setPadding((int)getResources().getDimension(R.dimen.margin),
                            (int)getResources().getDimension(R.dimen.indicator_corner_radius),
                            (int)getResources().getDimension(R.dimen.margin),
                            (int)getResources().getDimension(R.dimen.indicator_corner_radius));
                    valueTv.setTextSize(16);
                    valueTv.setText(value);

                    sublayoutH.addView(keyTv, paramsH);
                    sublayoutH.addView(valueTv, paramsH);

                    // For booking details, fee breakdown rows go into the collapsible mylayout2,
                    // and all other rows go into mylayout.
                    if (ghflag == 1) {
                        LinearLayout mylayout2 = findViewById(R.id.mylayout2);
                        // The total fee row also turns on the show/hide toggle. Its listener
                        // animates onelayout and switches mylayout2 visibility, the arrow icon,
                        // the label and detailCollapsed together. Seeing this key again only
                        // replaces the listener.
                        if (key.equals("本次医疗费用")) {
                            LinearLayout gh_show_detail = findViewById(R.id.gh_show_detail);
                            gh_show_detail.setVisibility(View.VISIBLE);
                            ImageView gh_zhankai = findViewById(R.id.gh_zhankai);
                            TextView gh_info_mingxi = findViewById(R.id.gh_info_mingxi);
                            gh_show_detail.setOnClickListener(v -> {
                                LinearLayout onelayout = findViewById(R.id.onelayout);
                                TransitionManager.beginDelayedTransition(onelayout);
                                if (detailCollapsed) {
                                    mylayout2.setVisibility(View.VISIBLE);
                                    gh_zhankai.setImageResource(R.drawable.ic_up);
                                    gh_info_mingxi.setText("收起");
                                    detailCollapsed = false;
                                } else {
                                    mylayout2.setVisibility(View.GONE);
                                    gh_zhankai.setImageResource(R.drawable.ic_down);
                                    gh_info_mingxi.setText("点击查看详情");
                                    detailCollapsed = true;
                                }
                            });
                        }
                        // Breakdown keys are added to mylayout2 and skip the main list, in JSON
                        // order.
                        if (key.equals("本次统筹支出")) {
                            mylayout2.addView(sublayoutH, layoutParams);
                            continue;
                        } else if (key.equals("本次大病支出")) {
                            mylayout2.addView(sublayoutH, layoutParams);
                            continue;
                        } else if (key.equals("本次账户支出")) {
                            mylayout2.addView(sublayoutH, layoutParams);
                            continue;
                        } else if (key.equals("本次现金支出")) {
                            mylayout2.addView(sublayoutH, layoutParams);
                            continue;
                        } else if (key.equals("本次公务员补助支出")) {
                            mylayout2.addView(sublayoutH, layoutParams);
                            continue;
                        } else if (key.equals("本次其他支出")) {
                            mylayout2.addView(sublayoutH, layoutParams);
                            continue;
                        }
                    }
                    // All remaining rows are appended to the main list in JSON order.
                    mylayout.addView(sublayoutH, layoutParams);
                }
            }
        } catch (Throwable e) {
            // Any failure while parsing or building rows is reported to the crash reporter, and
            // the screen is closed.
            CrashReport.postCatchedException(e);

            finish();
        }
    }

    /**
     * Adds one key/value row to mylayout for the prescription path. It uses the same status
     * mapping as the Gson path but does not change the toolbar or status bar colours.
     */
    private void putKeyValue(String key, String value) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        // The views are created before the blank check, so a skipped pair just discards them.
        TextView keyTv = new TextView(SocialSecurityPage3Activity.this);
        TextView valueTv = new TextView(SocialSecurityPage3Activity.this);

        // Blank keys or values add no row; with optString this also covers fields missing from the
        // record.
        if ("".equals(key) || "".equals(value)) {
            return;
        }
        // Status 3 is labelled "金融交易成功医保支付确认中" here, while the Gson path uses "金融交易成功医保待支付".
        if (key.equals("支付状态")) {
            switch (value) {
                case "1":
                    value = "未支付";
                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.rred));
                    flag = 1;
                    break;

                case "2":
                    value = "金融交易失败医保待支付";
                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                    flag = 2;
                    break;

                case "3":
                    value = "金融交易成功医保支付确认中";
                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                    flag = 3;
                    break;

                case "4":
                    value = "金融交易成功医保支付失败";
                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.red3));
                    flag = 4;
                    break;

                case "5":
                    value = "支付成功";
                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.green));
                    flag = 5;
                    break;

                case "6":
                    value = "支付取消";
                    valueTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.software_textColor_selected));
                    flag = 6;
                    break;
            }
        }
        // Hiding the failure reason depends on the flag set by the status row, which initViews'
        // fixed order renders just before it.
        if (flag == 5 && key.equals("支付失败原因")) {
            return;
        }
        if (flag == 1 && key.equals("支付失败原因")) {
            return;
        }
        if (flag == 3 && key.equals("支付失败原因")) {
            return;
        }

        // 水平线性布局
        LinearLayout sublayoutH = new LinearLayout(SocialSecurityPage3Activity.this);
        LinearLayout.LayoutParams paramsH = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        sublayoutH.setOrientation(LinearLayout.HORIZONTAL);
        sublayoutH.setBackgroundColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.white));
        keyTv.setTextSize(16);
        keyTv.setTextColor(ContextCompat.getColor(SocialSecurityPage3Activity.this, R.color.black));
        keyTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        keyTv.setText(key);
        keyTv.setPadding((int)getResources().getDimension(R.dimen.margin),
                (int)getResources().getDimension(R.dimen.indicator_corner_radius),
                0,
                (int)getResources().getDimension(R.dimen.indicator_corner_radius));
        keyTv.setMaxWidth((int)getResources().getDimension(R.dimen.nav_header_height));
        valueTv.setGravity(Gravity.CENTER_VERTICAL);
        valueTv.setPadding((int)getResources().getDimension(R.dimen.margin),
                (int)getResources().getDimension(R.dimen.indicator_corner_radius),
                (int)getResources().getDimension(R.dimen.margin),
                (int)getResources().getDimension(R.dimen.indicator_corner_radius));
        valueTv.setTextSize(16);
        valueTv.setText(value);

        sublayoutH.addView(keyTv, paramsH);
        sublayoutH.addView(valueTv, paramsH);

        // Rows go straight into the main list, since this path has no collapsible breakdown.
        mylayout.addView(sublayoutH, layoutParams);
    }

    /**
     * 查询预约消息
     */
    public void runnews() {
        // Queries the first page of the signed-in user's bookings. The JSON body is encrypted with
        // BackAES and sent as the "postData" form field. The reply is handled on a new thread and
        // reported through handler.
        requestData = new HashMap<>();
        try {
            JSONObject jb = new JSONObject();
            jb.put("username", app.account);
            jb.put("pageNum", 1);
            // The ciphertext bytes are turned into a String with the platform default charset
            // before being sent.
            byte[] s2 = BackAES.encrypt(jb.toString(), "AES_KEY_16_BYTES", 1);
            String s = new String(s2);
            requestData.put("postData", s);
            // Network work runs on a plain background thread, and only handler touches the UI.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits one second before posting.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The outer reply is JSON whose "resultData" holds the encrypted payload.
                        // It is decrypted with the same key and mode as the request, and the inner
                        // JSON carries "msgflag" and "msg".
                        result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSearchreserves());
                        JSONObject xx = new JSONObject(result);
                        String data = "";
                        if (xx.has("resultData")) {
                            data = xx.get("resultData").toString();
                        }

                        data = BackAES.decrypt(data, "AES_KEY_16_BYTES", 1);
                        JSONObject xx1 = new JSONObject(data);
                        String msgflag = "";
                        if (xx1.has("msgflag")) {
                            msgflag = xx1.get("msgflag").toString();
                        }
                        // msg1 is written before the handler message is sent, so handleMessage
                        // sees this reply's message.
                        if (xx1.has("msg")) {
                            msg1 = xx1.get("msg").toString();
                        } else {
                            msg1 = "";
                        }
                        // Example: a decrypted {"msgflag":"0"} sends 0 and opens the booking info
                        // screen, "-1" sends -1, and a missing or empty flag sends 100. Any other
                        // flag sends nothing, leaving the screen unchanged.
                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {
                                handler.sendEmptyMessage(0);//预约消息
                            } else if (msgflag.equals("-1")) {
                                handler.sendEmptyMessage(-1);//请求失败
                            }
                        } else {
                            // 没有msgflag
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 解析、或者后台有问题
                        handler.sendEmptyMessage(100);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续支付
     */
    private void jxzf() {
        // Asks the server to resume payment for the record id, showing the progress dialog until
        // handler dismisses it.
        mDialog.show();
        requestData = new HashMap<>();
        try {
            JSONObject jb = new JSONObject();
            // The id comes from ghxx, and the body is encrypted and sent the same way as in
            // runnews.
            jb.put("id", id);
            byte[] s2 = BackAES.encrypt(jb.toString(), "AES_KEY_16_BYTES", 1);
            String s = new String(s2);
            requestData.put("postData", s);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getResendreserve());
                        JSONObject xx = new JSONObject(result);
                        String data = "";
                        if(xx.has("resultData")){
                            data = xx.get("resultData").toString();
                        }
                        data = BackAES.decrypt(data, "AES_KEY_16_BYTES", 1);
                        JSONObject xx1 = new JSONObject(data);
                        String msgflag = "";
                        if(xx1.has("msgflag")){
                            msgflag = xx1.get("msgflag").toString();
                        }
                        if(xx1.has("msg")){
                            msg1 = xx1.get("msg").toString();
                        } else {
                            msg1 = "";
                        }
                        // Unlike runnews, an unknown non-empty flag sends -2, which shows the
                        // message without closing.
                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {
                                handler.sendEmptyMessage(2);//继续支付
                            } else if (msgflag.equals("-1")) {
                                handler.sendEmptyMessage(-1);//请求失败
                            } else {
                                handler.sendEmptyMessage(-2);
                            }
                        } else {
                            // 没有msgflag
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 解析、或者后台有问题
                        handler.sendEmptyMessage(100);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消挂号
     */
    private void qxgh() {
        // Cancels the booking for the record id after the user confirms; the request and reply
        // format match jxzf.
        mDialog.show();
        requestData = new HashMap<>();
        try {
            JSONObject jb = new JSONObject();
            jb.put("id", id);
            byte[] s2 = BackAES.encrypt(jb.toString(), "AES_KEY_16_BYTES", 1);
            String s = new String(s2);
            requestData.put("postData", s);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getCancelreserve());
                        JSONObject xx = new JSONObject(result);
                        String data = "";
                        if(xx.has("resultData")){
                            data = xx.get("resultData").toString();
                        }
                        data = BackAES.decrypt(data, "AES_KEY_16_BYTES", 1);
                        JSONObject xx1 = new JSONObject(data);
                        String msgflag = "";
                        if (xx1.has("msgflag")) {
                            msgflag = xx1.get("msgflag").toString();
                        }
                        if(xx1.has("msg")){
                            msg1 = xx1.get("msg").toString();
                        } else {
                            msg1 = "";
                        }
                        if (!msgflag.equals("")) {
                            // Success shows a confirmation dialog, which on confirmation closes
                            // this screen and any open booking info screen.
                            if (msgflag.equals("0")) {
                                handler.sendEmptyMessage(3);//取消挂号
                            } else if (msgflag.equals("-1")) {
                                handler.sendEmptyMessage(-1);//请求失败
                            } else {
                                handler.sendEmptyMessage(-2);
                            }
                        } else {
                            // 没有msgflag
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 解析、或者后台有问题
                        handler.sendEmptyMessage(100);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
