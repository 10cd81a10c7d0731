/*
 * Lets the user pick a start and an end year-month, then queries a remote service for that range
 * and opens YjsjAllActivity with the reply. onCreate shows the name and masked sfzhm from the
 * "data" extra and wires two TimePickerDialogs whose results reach onDateSet, where flag tells
 * which picker fired. getMsg validates the range, encrypts a JSON body with BackAES, posts it on a
 * background thread and decrypts the response; the thread leaves the text in msg and signals the
 * main-thread handler with 0, -1 or 100. The end picker is bounded by start and second, which only
 * a start choice sets.
 */
package com.ralvarex.android.xuzhou.chaxun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.trycatch.mysnackbar.TSnackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YingjiaoshijiaoActivity extends BaseActivity implements OnDateSetListener {

    public XuzhoussApplication app;
    String data;
    /**
     * 1 while the start picker is open and 2 for the end picker; onDateSet stores the chosen time
     * by this value and ignores 0.
     */
    int flag = 0;
    MaterialDialog dialog;
    String sfzhm, name, msg;
    /**
     * start is the chosen start instant and second the latest allowed end, 360 days later or now,
     * whichever is earlier.
     */
    long start, second;
    Button endBtn, startBtn;
    /**
     * Year and month only, so parsing and formatting drop the day and time; "199601" parses to the
     * first of January 1996 in the default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.next_ll)
    LinearLayout next_ll;
    @BindView(R.id.name)
    TextView nameTV;
    @BindView(R.id.sfzhm)
    TextView sfzhmTV;
    @BindView(R.id.all_layout)
    CoordinatorLayout layout;
    TSnackbar snackbar;
    //起始时间
    private String startTime = "";
    //截止时间
    private String endTime = "";
    /**
     * Holds the encrypted body under the postData key for submitPostMapDataHttps.
     */
    private final Map<String, String> requestData = new HashMap<>();
    private final JSONObject mObject = new JSONObject();
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg_get) {
            super.handleMessage(msg_get);
            // Skips the dialogs and navigation when the activity is already closing, since the
            // worker may finish after the user leaves.
            if (isFinishing()) return;
            switch (msg_get.what) {
                case 0://查询成功
                    dialog.dismiss();
                    Intent intent = new Intent(YingjiaoshijiaoActivity.this, YjsjAllActivity.class);
                    // msg was set by the worker thread before it posted this message.
                    intent.putExtra("msg", msg);
                    startActivity(intent);
                    break;
                case -1://查询失败
                    dialog.dismiss();
                    new MaterialDialog.Builder(YingjiaoshijiaoActivity.this)
                            .title("温馨提示")
                            .content(msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                // Sent when the reply has no msgflag or when any step of the request throws.
                case 100:
                    dialog.dismiss();
                    new MaterialDialog.Builder(YingjiaoshijiaoActivity.this)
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
    TimePickerDialog timePickerDialog;
    TimePickerDialog timePickerDialog2;

    private void getMsg() throws ParseException {
        if (startTime.equals("")) {//没选时间
            showSnackbar("请选择起始年月");
        } else if (endTime.equals("")) {
            showSnackbar("请选择终止年月");
        } else {
            // Both strings are yyyyMM, so equal months pass and a start month after the end month
            // is refused.
            if (simpleDateFormat.parse(startTime).getTime() > simpleDateFormat.parse(endTime).getTime()) { //起始在截止之后
                showSnackbar("起始年月不能晚于终止年月");
            } else {
                try {
                    // mObject is one field reused across taps; put replaces the three keys each
                    // time.
                    mObject.put("username", app.account);
                    mObject.put("startTime", startTime);
                    mObject.put("endTime", endTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mObject != null) {
                    dialog.show();
                    new Thread() {
                        public void run() {
                            try {
                                // Waits one second, with the progress dialog already shown, before
                                // encrypting and posting.
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Uses the same key and third argument as the decrypt call that
                                // reads the reply below.
                                byte[] encryptResult = BackAES.encrypt(mObject.toString(), "AES_KEY_16_CHARS", 1);
                                String newEncryptData = new String(encryptResult);
                                requestData.put("postData", newEncryptData);
                                String result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getCxsbjfmx());
                                JSONObject newJsonObject = new JSONObject(result);
                                String newEncrypData = "";
                                // A missing resultData leaves an empty string to decrypt; an
                                // exception there or in parsing falls to the catch below, which
                                // sends 100.
                                if (newJsonObject.has("resultData")) {
                                    newEncrypData = newJsonObject.get("resultData").toString();
                                }
                                newEncrypData = BackAES.decrypt(newEncrypData, "AES_KEY_16_CHARS", 1);
                                JSONObject json = new JSONObject(newEncrypData);
                                String msgFlag = "";
                                if (json.has("msgflag")) {
                                    msgFlag = json.get("msgflag").toString();
                                }
                                msg = "";
                                if (json.has("msg")) {
                                    msg = json.get("msg").toString();
                                }
                                // msgflag "0" sends 0; any other non-empty value sends -1 so msg
                                // is shown in a dialog; an absent or empty flag sends 100.
                                if (!msgFlag.equals("")) {
                                    if (msgFlag.equals("0")) {//成功
                                        handler.sendEmptyMessage(0);
                                    } else if (msgFlag.equals("-1")) {//系统错误
                                        handler.sendEmptyMessage(-1);
                                    } else {
                                        handler.sendEmptyMessage(-1);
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
        }
    }

    //将成功收到的数据进行展示
    private void setData(String msg_get) {
        try {
            JSONObject jsonObject = new JSONObject(msg_get);
            sfzhm = "";
            name = "";
            // Missing keys leave the empty strings set above; a parse failure leaves the views
            // unchanged.
            if (jsonObject.has("aab003")) {
                sfzhm = jsonObject.get("aab003").toString();
            }
            if (jsonObject.has("aab002")) {
                name = jsonObject.get("aab002").toString();
            }
            //根据长度判断
            if (sfzhm.length() == 18) {
                // An 18-character value keeps its first five and last two characters with eleven
                // asterisks between, so "123456789012345678" becomes "12345***********78"; other
                // lengths are shown unmasked.
                sfzhm = sfzhm.substring(0, 5) + "***********" + sfzhm.substring(16);
            }
            nameTV.setText(name);
            sfzhmTV.setText(sfzhm);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showSnackbar(String msg_get) {
        // LENGTH_INDEFINITE keeps the message up until its action is tapped; each call replaces
        // the stored snackbar that the action dismisses.
        snackbar = TSnackbar.make(layout, msg_get, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
        snackbar.setAction("好的", view -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(YingjiaoshijiaoActivity.this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * 将Date转String类型
     */
    public String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        // Formats in the default time zone, so a picker time maps to its local year and month.
        return simpleDateFormat.format(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yingjiaoshijiao2);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();

        dialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("应缴实缴明细查询");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Needs the launching intent to carry extras; setData parses the "data" string as JSON.
        data = bundle.getString("data");
        setData(data);
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        //选择时间
        startBtn = findViewById(R.id.startBtn);
        endBtn = findViewById(R.id.endBtn);
        MaterialButton nextBtn = findViewById(R.id.next);
        //首次选择时间
        long chooseTime = 0;
        try {
            // Earliest selectable start month; if parsing failed the minimum would stay at 0 ms.
            chooseTime = simpleDateFormat.parse("199601").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timePickerDialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH)
                .setTitleStringId("起始时间")
                .setCyclic(false)
                .setMinMillseconds(chooseTime)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setCallBack(this)
                .setWheelItemTextSize(20)
                .build();
        startBtn.setOnClickListener(view -> {
            flag = 1;
            timePickerDialog.show(getSupportFragmentManager(), "year_month");
        });
        endBtn.setOnClickListener(view -> {
            flag = 2;
            // Rebuilt on every tap so it picks up the current start and second as its range,
            // opening at the start month.
            timePickerDialog2 = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH)
                    .setTitleStringId("终止时间")
                    .setCyclic(false)
                    .setMinMillseconds(start)
                    .setMaxMillseconds(second)
                    .setCurrentMillseconds(start)
                    .setThemeColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setCallBack(this)
                    .setWheelItemTextSize(20)
                    .build();
            timePickerDialog2.show(getSupportFragmentManager(), "year_month");
        });

        // Must follow setOnClickListener, which makes a view clickable again; endBtn stays inert
        // until onDateSet handles a start choice.
        endBtn.setClickable(false);
        nextBtn.setOnClickListener(view -> {
            try {
                // getMsg only throws ParseException from parsing the two dates, which is reported
                // in a snackbar.
                getMsg();
            } catch (ParseException e) {
                e.printStackTrace();
                showSnackbar("发生异常:" + e);
            }
        });
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        switch (flag) {
            case 1:
                start = millseconds;
                // 2592000000 ms is 30 days, so times 12 allows an end up to 360 days after the
                // start, clipped to now.
                second = millseconds + 2592000000L * 12;
                if (second > System.currentTimeMillis()) {
                    second = System.currentTimeMillis();
                }
                startTime = getDateToString(millseconds);
                startBtn.setText(startTime);
                // A new start clears any earlier end, so the end must be chosen again within the
                // new range.
                endTime = "";
                endBtn.setClickable(true);
                endBtn.setText("终止年月");
                break;
            case 2:
                // Keeps the end from lying in the future even if the picker returns a later time.
                if (millseconds > System.currentTimeMillis()) {
                    millseconds = System.currentTimeMillis();
                }
                endTime = getDateToString(millseconds);
                endBtn.setText(endTime);
                break;
        }
    }
}
