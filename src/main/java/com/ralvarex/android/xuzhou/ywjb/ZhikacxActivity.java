/*
 * Lets the user enter an ID number, checks it, and runs QueryThread while a progress dialog is
 * showing. The activity and the thread share the package-private fields requestData, mObject, msg
 * and handler. The click handler fills mObject, and the thread writes msg and then posts 0, -1 or
 * 100 to handler. On the main thread, handler dismisses the progress dialog and shows one of three
 * things: the result dialog filled from msg, the server's msg text, or a network-error dialog.
 */
package com.ralvarex.android.xuzhou.ywjb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.util.Validator;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhikacxActivity extends BaseActivity {

    @BindView(R.id.layout)
    CoordinatorLayout layout;
    @BindView(R.id.zkcx_ll)
    LinearLayout zkcx_ll;
    @BindView(R.id.toolbar_zkcx)
    Toolbar mToolbar;
    @BindView(R.id.zkzt_sfz)
    AppCompatEditText sfz;
    @BindView(R.id.zkcx)
    MaterialButton chaxun;
    private String sfzhm;
    private MaterialDialog mDialog, dialog;

    /**
     * Replaced by a new map on each valid query; QueryThread adds the encrypted "postData" entry
     * to it.
     */
    Map<String, String> requestData = new HashMap<>();
    /**
     * Holds one entry, "sfzhm", with the trimmed input; QueryThread encrypts its toString() form.
     */
    JSONObject mObject = new JSONObject();
    /**
     * Written by QueryThread just before it posts to handler; for code 0 it holds the JSON array
     * text that setData reads.
     */
    String msg;//提示信息

    TSnackbar snackbar;//snackbar

    /**
     * Parses msg as a JSON array of objects and copies the values of the two known keys into the
     * result dialog's text views. Other keys are ignored, and a later element overwrites an
     * earlier one. For example, [{"制卡状态":"X"}] sets only the status view to X. On a parse error
     * the views keep their previous text.
     */
    private void setData(String string) {
        try {
            JSONArray mJSONArray = new JSONArray(string);
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                Iterator<String> iterator = mJSONObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = mJSONObject.getString(key);
                    switch (key) {
                        case "身份证号码":
                            TextView sfz = dialog.getCustomView().findViewById(R.id.zkcx_sfzhm);
                            sfz.setText(value);
                            break;
                        case "制卡状态":
                            TextView zkzt = dialog.getCustomView().findViewById(R.id.zkcx_zkzt);
                            zkzt.setText(value);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive while the activity is finishing are dropped, so no dialog is
            // shown on a closing window.
            if (isFinishing()) return;
            // Each handled code dismisses mDialog first; any other code is ignored.
            switch (msg.what) {
                case 0:
                    mDialog.dismiss();
                    setData(ZhikacxActivity.this.msg);
                    dialog.show();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZhikacxActivity.this)
                            .title("温馨提示")
                            .content(ZhikacxActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZhikacxActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };

    /**
     * 创建Snackbar
     */
    private void showSnackbar(String msg) {
        // The field is assigned before the action can be tapped, so the lambda can dismiss the
        // snackbar through it.
        snackbar = TSnackbar
                .make(layout, msg, -2, 1)
                .setAction("好的", v -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhikacx);
        ButterKnife.bind(this);
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitle("社保卡制卡进度查询");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // Built once and reused: it is shown when a query starts and dismissed by handler. It is
        // not cancelable, so the user cannot close it while the thread runs.
        mDialog = new MaterialDialog.Builder(ZhikacxActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        // The result dialog is also built once; setData writes into its custom view before each
        // show.
        dialog = new MaterialDialog.Builder(ZhikacxActivity.this)
                .title("进度查询")
                .customView(R.layout.zkcx_dialog, true)
                .positiveText(R.string.OK)
                .cancelable(false)
                .build();
        chaxun.setOnClickListener(v -> {
            // The input is trimmed, so a field holding only spaces counts as empty.
            sfzhm = sfz.getText().toString().trim();
            if (TextUtils.isEmpty(sfzhm)) {
                showSnackbar("请输入身份证号码");
                sfz.requestFocus();
            } else if (!Validator.isIDCard(sfzhm)) {
                showSnackbar("身份证号码格式错误");
                sfz.requestFocus();
            } else {
                // Fresh containers are created for each query before the new thread reads them.
                requestData = new HashMap<>();
                mObject = new JSONObject();
                try {
                    mObject.put("sfzhm", sfzhm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mObject != null) {
                    mDialog.show();
                    // A new thread starts for each accepted click; it reads mObject and
                    // requestData after its one-second pause.
                    new QueryThread(ZhikacxActivity.this).start();
                }
            }
        });
    }
}
