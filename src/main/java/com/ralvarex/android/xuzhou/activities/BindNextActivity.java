/*
 * Collects a username and a twice-entered password, checks them on the UI thread, and starts a
 * BindRequestThread that sends them with the id, device code and phone model from the launching
 * Intent. The worker thread reads the shared fields object and createUrl, writes msg and
 * requestData, and reports back by posting 0, -1 or 100 to handler. The handler closes the
 * progress dialog and then either finishes this screen together with PayActivity and BindActivity,
 * or shows a dialog. Leaving by the back key or the toolbar arrow always goes through a
 * confirmation dialog whose positive button closes the same three screens.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.pay.PayActivity;
import com.ralvarex.android.xuzhou.util.Validator;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindNextActivity extends AppCompatActivity {

    public XuzhoussApplication app;


    @BindView(R.id.password_1_et)
    AppCompatEditText password_1_et;
    @BindView(R.id.password_2_et)
    AppCompatEditText password_2_et;
    @BindView(R.id.username_set)
    AppCompatEditText username_set;
    @BindView(R.id.toolbar_bindnext)
    Toolbar mToolbar;
    @BindView(R.id.submit_btn_ll)
    LinearLayout submit_btn_ll;
    @BindView(R.id.submit_btn)
    MaterialButton submit_btn;
    @BindView(R.id.bind_next_layout)
    CoordinatorLayout layout;

    private MaterialDialog mDialog;

    String createUrl;//注册链接

    /**
     * Written by BindRequestThread before it posts -1, then read by the handler's failure dialog.
     */
    String msg;//返回的消息提示
    /**
     * Filled by the worker thread with the encrypted payload under the key postData; it stays null
     * until the first request runs.
     */
    Map<String, String> requestData = null;
    /**
     * Holds the most recently shown snackbar so that its action button can dismiss it.
     */
    TSnackbar snackbar;

    /**
     * Last result of getMapRequestData; null after a failed validation, which stops the submit
     * listener from starting a request. The worker thread serializes this object.
     */
    JSONObject object = null;
    /**
     * Taken in onCreate from the Intent extras id, codeid and sjxh, and copied into the request
     * JSON.
     */
    private String id;
    private String deviceid;
    private String phoneModel;

    /**
     * Validates the inputs in a fixed order and returns the request JSON, or returns null after
     * showing a snackbar and focusing the offending field. Only the first failing check is
     * reported: with password abc12 and confirmation xyz, the length check fires and the mismatch
     * is never mentioned. Values are trimmed first, so a field of only spaces counts as empty.
     */
    private JSONObject getMapRequestData() throws JSONException {
        String password1 = password_1_et.getText().toString().trim();
        String password2 = password_2_et.getText().toString().trim();
        String username = username_set.getText().toString().trim();
        if ("".equals(username)) {
            showSnackbar("请设置用户名");
            username_set.requestFocus();
        } else if ("".equals(password1)) {
            showSnackbar("请设置登录密码");
            password_1_et.requestFocus();
        } else if ("".equals(password2)) {
            showSnackbar("请输入确认密码");
            password_2_et.requestFocus();
        } else if (password1.length()<6) {
            showSnackbar("登录密码长度不足");
            password_1_et.requestFocus();
        } else if (!password1.equals(password2)) {
            showSnackbar("两次输入的密码不一致，请重新输入！");
            password_2_et.requestFocus();
        }else if(!Validator.isUserName(username)){
            showSnackbar("用户名格式错误");
            username_set.requestFocus();
        } else if(username.matches("[0-9]+")){
            showSnackbar("用户名不能为纯数字");
            username_set.requestFocus();
        }
        else if(Validator.isPassword(password1)){
            JSONObject object = new JSONObject();
            object.put("sfzhm", id);
            object.put("codeid", deviceid);
            object.put("username", username);
            object.put("cpassword", password1);
            object.put("sjxh",phoneModel);
            return object;
        } else {
            showSnackbar("登录密码格式错误");
            password_1_et.requestFocus();
        }
        return null;
    }

    private void showSnackbar(String str){
        // An indefinite duration keeps the message on screen until the user taps the action.
        snackbar = TSnackbar.make(layout,str,TSnackbar.LENGTH_INDEFINITE,1);
        snackbar.setAction("好的", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses through the field, which means whichever snackbar was shown last.
                snackbar.dismiss();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(this,R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Created during construction on the main thread, so messages run there. Codes from
     * BindRequestThread: 0 success, -1 refusal carrying the server's msg, 100 for network, parse
     * or unexpected-flag errors.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips dialogs and toasts once the activity is closing.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0://注册成功
                    mDialog.dismiss();
                    Toast.makeText(getApplication(), "注册成功", Toast.LENGTH_LONG).show();
                    // Closes the earlier screens of the flow too, so a successful registration
                    // does not return the user to them.
                    if (PayActivity.instance != null) {
                        PayActivity.instance.finish();
                    }
                    if (BindActivity.instance != null) {
                        BindActivity.instance.finish();
                    }
                    finish();
                    break;
                case -1://注册失败
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindNextActivity.this)
                            .title("温馨提示")
                            .content(BindNextActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindNextActivity.this)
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
     * Consumes the back key on release and asks for confirmation instead; returning true blocks
     * the default back handling, so the screen closes only from the dialog's positive button.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // 判断按下的返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {

            new MaterialDialog.Builder(this)
                    .title("警告！")
                    .content("您正试图离开此界面，这意味着您要放弃注册。确定继续吗？")
                    .positiveText(R.string.OK)
                    .negativeText(R.string.NO)
                    .negativeColor(ContextCompat.getColor(this, R.color.NO))
                    .onPositive((dialog1, action) -> {
                        //正常退出
                        finish();
                        if (PayActivity.instance != null) {
                            PayActivity.instance.finish();
                        }
                        if (BindActivity.instance != null) {
                            BindActivity.instance.finish();
                        }
                    })
                    .cancelable(false)
                    .show();
            return true;
        }
        // Other keys, and the back key's press event, go through normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_next);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        // Same confirmation as the back key, so both ways out abandon the whole flow.
        mToolbar.setNavigationOnClickListener(v -> new MaterialDialog.Builder(this)
                .title("警告！")
                .content("您正试图离开此界面，这意味着您要放弃注册。确定继续吗？")
                .positiveText(R.string.OK)
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .onPositive((dialog1, action) -> {
                    //正常退出
                    finish();
                    if (PayActivity.instance != null) {
                        PayActivity.instance.finish();
                    }
                    if (BindActivity.instance != null) {
                        BindActivity.instance.finish();
                    }
                })
                .cancelable(false)
                .show());
        mToolbar.setTitle("用户名及密码设置");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // Built once and reused; the submit listener shows it and the handler dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);//侧滑引起状态栏颜色改变

        createUrl = URLget.getCreateUrl();

        // Requires the Intent to carry extras; a null result from getExtras would throw here.
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        deviceid = extras.getString("codeid");
        phoneModel = extras.getString("sjxh");

        // Starts the request only when validation produced a JSON object; the progress dialog
        // stays up until the handler dismisses it.
        submit_btn.setOnClickListener(v -> {
            try {
                object = getMapRequestData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(object!=null){
                mDialog.show();
                Thread thread = new BindRequestThread(BindNextActivity.this);
                thread.start();
            }
        });
    }
}
