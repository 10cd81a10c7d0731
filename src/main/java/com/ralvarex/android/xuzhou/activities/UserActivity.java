/*
 * Runs the account screen: it shows either a login entry or the logged-in actions, depending on
 * the application-wide login flag, and manages a fingerprint preference and logout.
 * updateInfomation holds all the visibility rules and runs from both onCreate and onResume, so the
 * screen is rebuilt each time it comes back to the front. It shares the "username" preferences
 * file with the logout handler: blanking the cached username there is what hides the fingerprint
 * row later. Logout clears the stored login state, unregisters the push account, resets the
 * in-memory flag and closes the screen.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.ywjb.SbkGuashiActivity;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

public class UserActivity extends BaseActivity {

    static {
        // Runs once, when the class loads. It sets a process-wide AppCompat flag before any
        // instance inflates its layout, so vector drawables referenced from resources load through
        // the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @BindView(R.id.toolbar_user)
    Toolbar mToolbar;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.findPwd)
    TextView findPwd;
    @BindView(R.id.unbind)
    TextView unbind;
    @BindView(R.id.guashi)
    TextView guashi;
    @BindView(R.id.switch_finger)
    SwitchCompat aSwitch;
    @BindView(R.id.finger_setting)
    LinearLayout finger_setting;
    @BindView(R.id.linear)
    LinearLayout layout;
    /**
     * Assigned in onCreate before updateInfomation first runs; its loginFlag, mainAccount and
     * account fields drive every visibility decision and the push unregister.
     */
    public XuzhoussApplication app;
    @SuppressLint("StaticFieldLeak")
    public static UserActivity instance = null;

    private void updateInfomation() {
        // Only the value 1 counts as logged in; 0 or any other value falls through to the
        // logged-out layout.
        if (app.loginFlag == 1) {
            login.setVisibility(View.GONE);
            logout.setVisibility(View.VISIBLE);
            findPwd.setVisibility(View.VISIBLE);
            guashi.setVisibility(View.VISIBLE);
            mToolbar.setSubtitle(app.mainAccount);

            // 1.实例化
            final FingerprintIdentify fingerprintIdentify =new FingerprintIdentify(this);
            // 2.初始化
            fingerprintIdentify.setSupportAndroidL(true);
            fingerprintIdentify.init();
            // This is the same file the logout handler writes, and its "finger" key is never
            // cleared there, so the switch position survives a logout and login.
            final SharedPreferences prefs = this.getSharedPreferences("username", Context.MODE_PRIVATE);
            boolean used = prefs.getBoolean("finger",false);
            String namecache = prefs.getString("username","");
            // The fingerprint row needs two things: usable hardware, as the library reports it,
            // and a non-empty cached username. After logout the username is "", so the row stays
            // hidden even on capable devices.
            if (fingerprintIdentify.isFingerprintEnable() && !"".equals(namecache)) {
                finger_setting.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = prefs.edit();
                // Restores the saved state before this call's listener is attached, so this
                // setChecked does not itself write back or buzz through the new listener.
                aSwitch.setChecked(used);
                // Every run of updateInfomation, including each onResume, replaces the listener.
                // Each toggle gives a short buzz and persists the new state.
                aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    if (vib != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // A 30 ms pulse at amplitude 20 on the 1–255 scale. Before API 26
                            // there is no amplitude control, so the plain 30 ms call uses the
                            // device default strength.
                            vib.vibrate(VibrationEffect.createOneShot(30,20));
                        } else {
                            vib.vibrate(30); //ms
                        }
                    }
                    // The editor is created once, outside the lambda, and reused by every toggle;
                    // apply writes asynchronously without blocking the UI thread.
                    editor.putBoolean("finger", isChecked);
                    editor.apply();
                });
            } else {
                finger_setting.setVisibility(View.GONE);
            }
        } else {
            login.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
            findPwd.setVisibility(View.GONE);
            guashi.setVisibility(View.GONE);
            // The subtitle is replaced with a fixed not-logged-in label in place of the account
            // name.
            mToolbar.setSubtitle("未登录");
            finger_setting.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Must come after setContentView and before anything touches the view fields; it fills
        // them through UserActivity_ViewBinding.
        ButterKnife.bind(this);
        app = (XuzhoussApplication)getApplication();
        instance = this;
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener((view) -> finish());
        mToolbar.setTitle("个人信息");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this,R.color.colorPrimary),0);
        // First pass of the visibility rules; onResume runs it again right after, during the same
        // start.
        updateInfomation();
        login.setOnClickListener((v) -> {
            Intent intent = new Intent(this, LoginActivity.class);
            // The cast picks the Parcelable[] overload so a null literal compiles, leaving the
            // "activity" extra present with a null value.
            intent.putExtra("activity", (Parcelable[]) null);
            startActivity(intent);
        });
        logout.setOnClickListener((v) -> {
            // The dialog cannot be dismissed by back or an outside tap; only the positive button
            // runs the logout steps, and the negative button just closes the dialog.
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("是否要退出登录")
                    .positiveText(R.string.OK)
                    .negativeText(R.string.NO)
                    .negativeColor(ContextCompat.getColor(this,R.color.NO))
                    .onPositive((dialog1, action) -> {
                                //注销 XG push
                                XGPushManager.delAccount(this, app.account, new XGIOperateCallback() {
                                    // Unregistering is asynchronous and both callbacks only log,
                                    // so the local logout below goes ahead whatever the push
                                    // service answers.
                                    @Override
                                    public void onSuccess(Object data, int flag) {
                                        Log.d("TPush", "取消注册成功，设备token为：" + data);
                                    }

                                    @Override
                                    public void onFail(Object data, int errCode, String msg) {
                                        Log.d("TPush", "取消注册失败，错误码：" + errCode + "，错误信息：" + msg);
                                    }
                                });

                                // Zeroes the persisted login flag and blanks the card and
                                // username; the blank username is what updateInfomation later
                                // checks to hide the fingerprint row.
                                SharedPreferences.Editor editor = getSharedPreferences("username", Context.MODE_PRIVATE).edit();
                                editor.putInt("loginFlag2", 0);
                                editor.putString("card", "");
                                editor.putString("username", "");
                                editor.apply();
                                // Resets the shared in-memory flag so other screens reading
                                // app.loginFlag see the logged-out state right away.
                                app.loginFlag = 0;
                                login.setVisibility(View.VISIBLE);
                                logout.setVisibility(View.GONE);
                                Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                                if (vib != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // 100 ms, longer than the 30 ms toggle buzz, so logout
                                        // feels distinct.
                                        vib.vibrate(VibrationEffect.createOneShot(100,20));
                                    } else {
                                        vib.vibrate(100); //ms
                                    }
                                }
                                // Uses the application context because the activity finishes on
                                // the next line while the toast is still showing.
                                Toast.makeText(this.getApplication(), "退出成功", Toast.LENGTH_LONG).show();
                                finish();
                            })
                    .cancelable(false).build();
            dialog.show();
        });
        findPwd.setOnClickListener((v1) -> {
            Intent i = new Intent(this, FindPwdActivity.class);
            i.putExtra("title", "修改密码");
            startActivity(i);
        });
        unbind.setOnClickListener((v1) -> {
            startActivity(new Intent(this, UnbindActivity.class));
        });

        guashi.setOnClickListener((v1) -> {
            startActivity(new Intent(this, SbkGuashiActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the visibility rules so a login completed in LoginActivity shows up when the
        // user returns here.
        updateInfomation();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
