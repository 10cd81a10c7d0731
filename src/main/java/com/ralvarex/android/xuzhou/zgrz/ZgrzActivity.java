/*
 * Collects an ID number or personal number through an on-screen digit keypad and sends it,
 * encrypted, to a lookup service. On success it checks location permissions and then opens the
 * matching information screen. onCreate reads title, flag and type from the launching intent: flag
 * picks the service url, and type picks the input hint, the validation messages and the next
 * activity. submit posts from a background thread and reports back to the main-thread handler with
 * code 0, -1 or 100. Code 0 leads to permission and then start; the other codes show dialogs. The
 * msg and sfz fields carry data from the request to the next screen.
 */
package com.ralvarex.android.xuzhou.zgrz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.jaeger.library.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ZgrzActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.zgrz_sfz)
    AppCompatEditText zgrz_sfz;
    @BindView(R.id.layout)
    CoordinatorLayout layout;
    @BindView(R.id.toolbar_zgrz)
    Toolbar mToolbar;
    @BindView(R.id.zgrz_btn)
    MaterialButton next;
    @BindView(R.id.sfz_layout)
    TextInputLayout textInputLayout;
    /**
     * Stored so that the action button's lambda in showSnackbar can dismiss the snackbar currently
     * held here.
     */
    TSnackbar snackbar;
    public XuzhoussApplication app;//application公共类
    private String sfz;//身份证号
    /**
     * Raw response body, written on the request thread.
     */
    private String result;//返回值
    /**
     * Written on the request thread from the decrypted reply's msg key; read by the -1 dialog and
     * passed as the msg extra in start.
     */
    private String msg;//人员信息
    /**
     * Set in onCreate from flag; only app401 and app402 assign it.
     */
    private String url;//接口地址
    private String flag;//app代码
    private String type;
    /**
     * Built once in onCreate. submit shows it and every handler case dismisses it.
     */
    private MaterialDialog mDialog;
    /**
     * Rebuilt by each submit call; holds the encrypted JSON text under the key postData.
     */
    private Map<String, String> requestData = null;//加密参数

    /**
     * Holds the field's text after each keypad action; a long press on delete resets it together
     * with the field.
     */
    private String value = "";

    //联网异步请求
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        // Runs on the main thread, because the Handler is created in a field initializer while the
        // activity is built there. Codes sent by submit's thread are 0 for success, -1 for a
        // refusal that carries a message, and 100 for any other outcome.
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Shows no dialog once the activity is finishing, since the reply can arrive after the
            // user has left the screen.
            if (isFinishing()) return;
            switch (message.what) {
                case 100:
                    // Closes the progress dialog that submit opened before the request.
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZgrzActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case -1:
                    // Here msg holds the text the server sent along with msgflag -1.
                    mDialog.dismiss();
                    //网络通信成功，数据获取失败
                    new MaterialDialog.Builder(ZgrzActivity.this)
                            .title("温馨提示")
                            .content(msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    // Success: the lookup text in msg is forwarded only after location permission
                    // is settled.
                    permission();
                    break;
            }
        }
    };

    /**
     * Wires the custom keypad: ten digit keys, a delete key and a key that types X. All of them
     * share onClick, and the delete key also has a long press that empties the field.
     */
    private void initNumberView() {
        TextView mPayKeyboardNumber0 = findViewById(R.id.pay_keyboard_zero);
        TextView mPayKeyboardNumber1 = findViewById(R.id.pay_keyboard_one);
        TextView mPayKeyboardNumber2 = findViewById(R.id.pay_keyboard_two);
        TextView mPayKeyboardNumber3 = findViewById(R.id.pay_keyboard_three);
        TextView mPayKeyboardNumber4 = findViewById(R.id.pay_keyboard_four);
        TextView mPayKeyboardNumber5 = findViewById(R.id.pay_keyboard_five);
        TextView mPayKeyboardNumber6 = findViewById(R.id.pay_keyboard_sex);
        TextView mPayKeyboardNumber7 = findViewById(R.id.pay_keyboard_seven);
        TextView mPayKeyboardNumber8 = findViewById(R.id.pay_keyboard_eight);
        TextView mPayKeyboardNumber9 = findViewById(R.id.pay_keyboard_nine);
        LinearLayout mPayKeyBoardDel = findViewById(R.id.pay_keyboard_del);
        TextView mPayClear = findViewById(R.id.pay_keyboard_clear);

        TextView[] tvList = new TextView[]{mPayKeyboardNumber0, mPayKeyboardNumber1,
                mPayKeyboardNumber2, mPayKeyboardNumber3, mPayKeyboardNumber4,
                mPayKeyboardNumber5, mPayKeyboardNumber6, mPayKeyboardNumber7,
                mPayKeyboardNumber8, mPayKeyboardNumber9};

        // The array index equals the digit, so key i is labelled i. The key with id
        // `pay_keyboard_sex` sits at index 6 and is handled as 6 in onClick.
        for (int i = 0; i <= 9; i++) {
            tvList[i].setText(String.valueOf(i));
            tvList[i].setOnClickListener(this);
        }
        mPayKeyBoardDel.setOnClickListener(this);
        // Returning true consumes the long press, so the delete click does not also fire.
        mPayKeyBoardDel.setOnLongClickListener(v -> {
            value = "";
            zgrz_sfz.setText("");
            return true;
        });
        mPayClear.setOnClickListener(this);
    }

    /**
     * Goes straight to start when both location permissions are held. Otherwise it shows a top
     * snackbar and requests five permissions together.
     */
    @SuppressLint("CheckResult")
    private void permission() {
        // The check covers only the two location permissions, while the request below asks for
        // five.
        if (new RxPermissions(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && new RxPermissions(this).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            start();

        } else {
            // A local snackbar, separate from the field used by showSnackbar. It stays up until
            // the request succeeds.
            TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), "允许应用程序获取地理位置，用于确认当然所在区域", TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_TOP_TO_DOWN)
                    .setPromptThemBackground(Prompt.WARNING);
            snackbar.show();
            new RxPermissions(this)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            snackbar.dismiss();
                            start();
                            // All requested permissions are granted
                        } else {
                            // On any denial the dialog's positive button calls permission again,
                            // which re-checks and requests once more; the negative button only
                            // closes the dialog.
                            new MaterialDialog.Builder(this)
                                    .title("警告")
                                    .content("使用此功能必须获取定位权限，请给予权限后重试")
                                    .positiveText(R.string.OK)
                                    .onPositive((dialog1, action) -> permission())
                                    .negativeText(R.string.NO)
                                    .negativeColor(ContextCompat.getColor(ZgrzActivity.this, R.color.NO))
                                    .cancelable(false)
                                    .show();
                        }
                    });
        }
    }

    /**
     * Shows an indefinite bottom snackbar in the coordinator layout, which stays until its 好的
     * action is tapped.
     */
    private void showSnackbar(String text) {
        snackbar = TSnackbar.make(layout, text, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP)
                .setAction("好的", view -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(ZgrzActivity.this, R.color.colorAccent));
        snackbar.show();
    }

    private void start() {
        Intent i = null;
        switch (type) {
            case "txrz":
                i = new Intent(ZgrzActivity.this, ZgxinxiYLActivity.class);
                break;
            case "gscj":
                i = new Intent(ZgrzActivity.this, ZgxinxiActivity.class);
                break;
        }
        // Extras for the next screen: msg is the server's reply text, sbh is the entered number,
        // rysbh is fixed at "0", and type and flag are passed on unchanged.
        i.putExtra("msg", msg);
        i.putExtra("sbh", sfz);
        i.putExtra("rysbh", "0");
        i.putExtra("type", type);
        i.putExtra("flag", flag);
        startActivity(i);
    }


    /**
     * Builds and encrypts the request on the main thread, then runs the network call on a new
     * thread and reports the outcome to handler as a message code.
     */
    private void submit() {
        requestData = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body has three keys: shenfenzhenghao holds the entered number, gerenbianma is
            // always "0", and flag passes the app code through.
            jsonObject.put("shenfenzhenghao", sfz);
            jsonObject.put("gerenbianma", "0");
            jsonObject.put("flag", flag);
            // Encrypts with the given key string and mode value 1; the reply is decrypted below
            // with the same key and mode.
            byte[] data = BackAES.encrypt(jsonObject.toString(), "YOUR_AES_KEY_16B", 1);
            // `new String(byte[])` decodes the encrypted bytes with the platform default charset.
            String result1 = new String(data);
            requestData.put("postData", result1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestData != null) {
            // Shown before the thread starts; every message code that comes back dismisses it.
            mDialog.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits one second before the request. An interrupt only prints a trace,
                        // and the request still goes ahead.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Blocking HTTPS post of requestData to url with UTF-8. Any exception from
                        // here on, including JSON parse errors, ends in code 100.
                        result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", url);
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing resultData key passes an empty string to decrypt.
                        String data = jsonObject.has("resultData") ? jsonObject.get("resultData").toString() : "";
                        String deData = BackAES.decrypt(data, "YOUR_AES_KEY_16B", 1);
                        JSONObject jsonObject1 = new JSONObject(deData);
                        String msgflag = jsonObject1.has("msgflag") ? jsonObject1.get("msgflag").toString() : "";
                        msg = jsonObject1.has("msg") ? jsonObject1.get("msg").toString() : "";

                        // Example: a decrypted msgflag of "0" sends code 0 (continue to
                        // permission), "-1" sends -1 (show msg), and "1" or an absent msgflag
                        // sends 100 (network error dialog).
                        if (!msgflag.equals("")) {
                            switch (msgflag) {
                                case "0":
                                    handler.sendEmptyMessage(0);
                                    break;
                                case "-1":
                                    //网络通信成功，数据获取失败
                                    handler.sendEmptyMessage(-1);
                                    break;
                                default:
                                    //网络通信失败，数据获取失败
                                    handler.sendEmptyMessage(100);
                                    break;
                            }
                        } else {
                            //网络通信失败，数据获取失败
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        //网络通信失败，数据获取失败
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                    }
                }
            }.start();
        }
    }

    /**
     * The launching intent must carry extras with flag and type, since both are dereferenced
     * below; title becomes the toolbar text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgrz);
        ButterKnife.bind(this);
        //application
        app = ((XuzhoussApplication) getApplication());
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        flag = bundle.getString("flag");
        type = bundle.getString("type");
        // app401 selects getCheckuser and app402 selects getCheckusergs. The same flag is also
        // sent in the request body and forwarded by start.
        if (flag.equals("app401")) {
            url = URLget.getCheckuser();
        } else if (flag.equals("app402")) {
            url = URLget.getCheckusergs();
        }
        //退出当前activity
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // Tints the status bar with colorPrimary at alpha 0.
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // An indeterminate, non-cancelable progress dialog that every submit reuses.
        mDialog = new MaterialDialog.Builder(ZgrzActivity.this)
                .content("正在查询，请稍候...")
                .progress(true, 0)
                .cancelable(false)
                .build();
        initNumberView();

        // gscj takes only an ID number, while txrz takes an ID number or a personal number. The
        // same split drives the validation messages and, in start, the target screen.
        if (type.equals("gscj")) {
            textInputLayout.setHint("身份证号");
        } else if (type.equals("txrz")) {
            textInputLayout.setHint("身份证号/个人编号");
        }

        //输入框授权--系统键盘失焦
        zgrz_sfz.setInputType(InputType.TYPE_NULL);
        // With TYPE_NULL the system keyboard does not open, and this listener drops focus as soon
        // as it is gained, so text arrives only through the keypad.
        zgrz_sfz.setOnFocusChangeListener((v, hasFocus) -> zgrz_sfz.clearFocus());

        next.setOnClickListener(v -> {
            // Empty input, or input longer than 18 characters, shows a snackbar and refocuses the
            // field. Any length from 1 to 18 goes to submit; for example, a 15-character entry is
            // sent as is.
            sfz = zgrz_sfz.getText().toString().trim();
            if (sfz.equals("")) {
                if (type.equals("gscj")) {
                    showSnackbar("请输入身份证号");
                } else if (type.equals("txrz")) {
                    showSnackbar("请输入身份证号或个人编号");
                }
                zgrz_sfz.requestFocus();
            } else if (sfz.length() > 18) {
                if (type.equals("gscj")) {
                    showSnackbar("身份证号格式错误");
                } else if (type.equals("txrz")) {
                    showSnackbar("身份证号或个人编号格式错误");
                }
                zgrz_sfz.requestFocus();
            } else {
                submit();
            }
        });
    }


    /**
     * Each key rebuilds the text from the field's current content: append changes the field's
     * Editable, trim strips surrounding whitespace, and setText writes the result back. value is
     * updated along the way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_keyboard_one:
                value = zgrz_sfz.getText().append("1").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_two:
                value = zgrz_sfz.getText().append("2").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_three:
                value = zgrz_sfz.getText().append("3").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_four:
                value = zgrz_sfz.getText().append("4").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_five:
                value = zgrz_sfz.getText().append("5").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_sex:
                value = zgrz_sfz.getText().append("6").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_seven:
                value = zgrz_sfz.getText().append("7").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_eight:
                value = zgrz_sfz.getText().append("8").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_nine:
                value = zgrz_sfz.getText().append("9").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_zero:
                value = zgrz_sfz.getText().append("0").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_clear:
                // This key appends the letter X rather than clearing the field; emptying is done
                // by long-pressing delete.
                value = zgrz_sfz.getText().append("X").toString().trim();
                zgrz_sfz.setText(value);
                break;
            case R.id.pay_keyboard_del:
                // Removes the last character of the trimmed text, so 32038 becomes 3203; empty
                // text stays empty.
                value = zgrz_sfz.getText().toString().trim();
                if (value.length() > 0) {
                    value = value.substring(0, value.length() - 1);
                } else {
                    value = "";
                }
                zgrz_sfz.setText(value);
                break;
        }
    }
}
