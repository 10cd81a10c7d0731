/*
 * Lets the user type an amount, shows it padded to two decimals along with its Chinese capital
 * form, and on submit sends it with the ids from the Intent to the server. The request JSON is
 * encrypted with BackAES and posted from a worker thread; the reply is decrypted and its msgflag
 * picks a Handler message. On the main thread the Handler either shows a dialog or hands the
 * reply's msg to startPay, which opens the payment screen for pay type 2. jine carries the
 * formatted amount from the text watcher to the submit checks.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.CashierInputFilter;
import com.ralvarex.android.xuzhou.base.MyEditText;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.NumberToCN;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputMoneyActivity extends Activity {
    MyEditText et;
    TextView tv;
    TextView dx_tv;
    private String zydjlsh;
    private String yyid;
    private String zflx;
    private XuzhoussApplication app;
    private MaterialDialog mDialog;
    private Map<String, String> requestData = null;
    /**
     * Padded amount; it starts at 0.00 so submitting untouched input is rejected as zero.
     */
    private String jine = "0.00";
    /**
     * Server message from the latest reply, written by the worker thread before it sends to the
     * Handler, which then reads it.
     */
    private String msg1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_money);
        app = (XuzhoussApplication) getApplication();
        // The extras must be present: getExtras returns null when there are none, and the next
        // line would then throw.
        Bundle bundle = this.getIntent().getExtras();
        zydjlsh = bundle.getString("zydjlsh");
        yyid = bundle.getString("yyid");
        zflx = bundle.getString("zflx");
        Toolbar toolbar = findViewById(R.id.toolbar_inputmoney);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle("金额输入");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        et = findViewById(R.id.input_money_et);
        tv = findViewById(R.id.input_money_tv);
        dx_tv = findViewById(R.id.daxieshuzi);

        InputFilter[] filters = {new CashierInputFilter()};
        et.setFilters(filters);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                et.setSelection(et.getText().length());//保持光标在editText文字的最后
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et.setSelection(et.getText().length());//保持光标在editText文字的最后
                String string = s.toString();
                // Empty input resets the amount to 0.00.
                if (string.equals("")) {
                    tv.setText("0.00");
                    jine = "0.00";
                } else {
                    if (string.contains(".")) {

                        // Pads the amount to two decimals: 12. becomes 12.00, 12.5 becomes 12.50
                        // because its last two characters hold the dot, and 12.34 stays as it is.
                        if (string.endsWith(".")) {
                            jine = string + "00";
                            tv.setText(jine);
                        } else {
                            if (string.length() > 2) {

                                String substring = string.substring(string.length() - 2);
                                if (substring.contains(".")) {
                                    jine = string + "0";
                                    tv.setText(jine);
                                } else {
                                    jine = string;
                                    tv.setText(jine);
                                }
                            } else {
                                jine = string;
                                tv.setText(jine);
                            }
                        }
                    } else {
                        // Whole numbers get .00, so 12 becomes 12.00.
                        jine = string + ".00";
                        tv.setText(jine);
                    }
                }
                //设置大写金额
                double jindu = Double.parseDouble(jine);
                BigDecimal bb = new BigDecimal(jindu);

                String str = NumberToCN.number2CNMonetaryUnit(bb);
                dx_tv.setText(str);
            }

            @Override
            public void afterTextChanged(Editable s) {
                et.setSelection(et.getText().length());
            }
        });

        // Spinner that can't be cancelled, shown while the request runs; each of the three
        // messages the worker sends dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        MaterialButton tijiao_money_btn = findViewById(R.id.jiaona_btn);
        tijiao_money_btn.setOnClickListener(v -> run());


    }


    private void run() {
        // Rejects zero written as 0.00, 0., 0.0 or 0, and empty input.
        if (jine.equals("0.00") || jine.equals("0.") || jine.equals("0.0") || jine.equals("0") || jine.equals(""))
            Toast.makeText(getApplication(), "金额不能为零", Toast.LENGTH_SHORT).show();
        else {
            // The dot must sit three places from the end, meaning exactly two decimals: 12.50
            // passes and 12.5 fails, though the watcher normally pads it first.
            if (jine.contains(".") && jine.indexOf(".") != (jine.length() - 3)) {
                Toast.makeText(getApplication(), "金额格式输入错误", Toast.LENGTH_SHORT).show();
            } else {

                // A leading 0 must be followed by the dot, so 0.50 passes and 012.00 fails.
                if (jine.charAt(0) == '0' && jine.charAt(1) != '.') {
                    Toast.makeText(getApplication(), "金额格式输入错误", Toast.LENGTH_SHORT).show();
                } else {
                    mDialog.show();
                    requestData = new HashMap<>();

                    try {
                        JSONObject json = new JSONObject();
                        json.put("yyid", yyid);
                        json.put("jine", jine);
                        json.put("zflx", zflx);
                        json.put("zydjid", zydjlsh);
                        json.put("username", app.account);
                        // The same key string and mode 1 are used to decrypt the reply, so the two
                        // calls must change together; the bytes become a String in the platform
                        // charset and are sent as form field postData.
                        byte[] temp = BackAES.encrypt(json.toString(), "YOUR_AES_KEY_16B", 1);
                        String content = new String(temp);
                        requestData.put("postData", content);
                        // The network call runs off the main thread, and its result reaches the UI
                        // only through Handler messages.
                        new Thread() {
                            @Override
                            public void run() {

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                String msgflag = "";
                                JSONObject jsonObject1;
                                JSONObject jsonObject2;
                                String temp = "";
                                try {
                                    String result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getCreateyajinjiaofei());

                                    jsonObject1 = new JSONObject(result);
                                    if (jsonObject1.has("resultData"))
                                        temp = jsonObject1.get("resultData").toString();

                                    String test = BackAES.decrypt(temp, "YOUR_AES_KEY_16B", 1);
                                    jsonObject2 = new JSONObject(test);


                                    if (jsonObject2.has("msgflag"))
                                        msgflag = jsonObject2.get("msgflag").toString();
                                    // Set before any message is sent, so the Handler shows or
                                    // parses this reply's text.
                                    msg1 = jsonObject2.has("msg") ? jsonObject2.get("msg").toString() : "";

                                    // "0" goes to payment, "-1" shows the server message, and an
                                    // absent msgflag or any exception shows the network error. Any
                                    // other value does the same.
                                    if (!msgflag.equals("")) {
                                        if (msgflag.equals("0"))
                                            handler.sendEmptyMessage(0);
                                        else {
                                            if (msgflag.equals("-1"))
                                                handler.sendEmptyMessage(-1);
                                            else
                                                handler.sendEmptyMessage(100);
                                        }
                                    } else handler.sendEmptyMessage(100);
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
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the screen has begun finishing are dropped, so no dialog
            // is built on a closing activity.
            if (isFinishing()) return;
            switch (msg.what) {
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(InputMoneyActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    // The reply's msg carries the payment JSON, and this screen closes after
                    // startPay whatever pay type it holds.
                    startPay(msg1);
                    InputMoneyActivity.this.finish();
                    break;

                case -1:
                    mDialog.dismiss();
                    // On -1 the server's own message text is shown.
                    new MaterialDialog.Builder(InputMoneyActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };

    /**
     * Reads payUrl and payType from the reply; if parsing fails or payUrl is missing, type stays
     * empty and matches no case, so nothing more happens here.
     */
    private void startPay(String jsonDate) {
        JSONObject object = null;
        String links = "";
        String type = "";
        try {
            object = new JSONObject(jsonDate);
            links = object.getString("payUrl");
            type = object.getString("payType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type) {
            // Pay types 1 and 3 show a retry message and close the screen.
            case "1":
                Toast.makeText(getApplication(), "出现未知问题，请退出重试", Toast.LENGTH_SHORT).show();
                this.finish();
                break;
            case "2":
                // Pay type 2 opens the payment page, passing the URL as linkPath and yyid
                // unchanged.
                Intent intent = new Intent(this, JiaofeiPayActivity.class);
                intent.putExtra("linkPath", links);
                intent.putExtra("yyid", yyid);
                startActivity(intent);
                break;
            case "3":
                Toast.makeText(getApplication(), "出现未知问题，请退出重试", Toast.LENGTH_SHORT).show();
                this.finish();
                break;
        }
    }
}
