/*
 * Shows the schedule details of one doctor, taken from the launching Intent, and lets the user
 * submit a registration or a reservation for it. onCreate reads the extras and builds two dialogs.
 * setData then parses the JSON array string from the "msg" extra into fields and text views, and
 * initView enables or disables the action button from those fields. Pressing the button asks for a
 * payment type and calls submit, which posts an encrypted payload on a worker thread and reports
 * back to the main thread through handler message codes. After any pause, onResume calls
 * initData2, which fetches the schedule again and reruns setData and initView through message 0.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.GlideApp;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.listener.AppBarStateChangeListener;
import com.ralvarex.android.xuzhou.util.BitmapToRoundUtil;
import com.ralvarex.android.xuzhou.util.FastBlurUtil;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailActivity extends BaseActivity {

    /**
     * Set in onCreate and set to null in onDestroy. If a second instance is created before the
     * first is destroyed, it replaces the first here, and the first one's onDestroy then clears
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    public static DoctorDetailActivity instance;

    private Toolbar mToolbar;
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * The first nine names are filled from Intent extras in onCreate; dizhi through gh_flag stay
     * null until setData meets their keys. initView calls equals on gh_flag and shengyu, so it
     * needs setData to have set both.
     */
    private String Id, Name, Img, Level, Keshi, Yiyuan,keshiid,
            Yuyueliang, HospitalImg, dizhi, yigua, shengyu, leixing, feiyong, zhuanjia, zhenliao , gh_flag;
    /**
     * mDialog is the indeterminate progress dialog shown while either request runs, and each
     * handler case dismisses it. dialog is the fee-detail dialog: setData fills its custom view
     * and a click on linear_dd shows it.
     */
    private MaterialDialog mDialog, dialog;
    private TextView yigua_tv, shengyu_tv, leixing_tv, amount_tv, keshi_tv, yiyuan_tv, dizhi_tv, gh_info_tv;
    private TextView today_tv, day_tv;
    private RelativeLayout doctor_all;
    private AppBarLayout appBarLayout;
    /**
     * Holds the single form field "postData" with the encrypted JSON. The worker threads read this
     * field only after their sleep, when they post it.
     */
    private Map<String, String> requestData = null;
    private String today,yyid;
    private MaterialButton guahao_btn;
    /**
     * Comes from the int extra "flag", which Bundle.getInt reads as 0 when absent. A value of 1
     * shows the registration card and 0 shows the reservation card; any other value leaves both
     * cards hidden and the button state untouched.
     */
    private int flag;
    private String ywid;
    public XuzhoussApplication app;
    /**
     * account is copied from app.account in onCreate and used by submit, while initData2 reads
     * app.account directly. msg starts as the "msg" extra and is overwritten by each initData2
     * reply. result keeps the raw initData2 response.
     */
    private String account,msg,result;
    /**
     * Payment type sent by submit. The dialog in initView sets it to "0" or "1" from the chosen
     * item index; any other index keeps the previous value.
     */
    private String zflx = "0";
    /**
     * Server message from the submit reply. Case -2 shows it, and case 1 passes it on to
     * ZhifumingxiActivity.
     */
    private String msg1;
    /**
     * Starts at 1 and is raised by each onPause, so only the first onResume after creation skips
     * the refresh. It is never reset, so every later resume fetches again.
     */
    private int count = 1;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive once the activity is finishing are dropped, so no dialog or new
            // activity is started from it.
            if (isFinishing()) return;
            switch (msg.what) {
                //1 挂号成功
                case 1:
                    mDialog.dismiss();
                    // On a successful submit this opens the payment details screen with the server
                    // message, yyid and a jxzf of 1; this activity stays underneath it on the back
                    // stack.
                    Intent intent = new Intent(DoctorDetailActivity.this, ZhifumingxiActivity.class);

                    intent.putExtra("msg", msg1);
                    intent.putExtra("yyid", yyid);
                    intent.putExtra("jxzf", 1);
                    startActivity(intent);

                    break;
                case 0://获取挂号信息  msg
                    mDialog.dismiss();
                    // The qualified name reads the field that initData2 just wrote, because the
                    // parameter msg hides it here.
                    setData(DoctorDetailActivity.this.msg);
                    initView();
                    break;
                case 101://NetworkError!
                    mDialog.dismiss();
                    // Raised by initData2 for any msgflag other than "0" or "-1", a missing
                    // msgflag, or any exception; pressing OK closes the screen.
                    new MaterialDialog.Builder(DoctorDetailActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .onPositive((dialog, which) -> finish())
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 100://submitFailure!
                    mDialog.dismiss();
                    // Raised by submit on an unknown or missing msgflag or any exception. Pressing
                    // OK runs initData2, which refreshes the schedule and button state instead of
                    // resending the submission.
                    new MaterialDialog.Builder(DoctorDetailActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> initData2())
                            .cancelable(false)
                            .show();
                    break;
                // The server refused the submission with msgflag "-1"; its message is shown and
                // the schedule is then fetched again.
                case -2:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(DoctorDetailActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> initData2())
                            .cancelable(false)
                            .show();
                    break;
                // initData2 got msgflag "-1"; the server's message is shown and the screen closes
                // on OK.
                case -1://挂号信息
                    mDialog.dismiss();
                    new MaterialDialog.Builder(DoctorDetailActivity.this)
                            .title("温馨提示")
                            .content(DoctorDetailActivity.this.msg)
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> finish())
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };

    /**
     * Fetches the current schedule for this doctor and department by posting ksid, ysid, ywid,
     * username and flag. A reply with msgflag "0" goes to case 0, which reruns setData and
     * initView; "-1" goes to case -1; anything else goes to 101. The progress dialog is shown
     * first and dismissed by whichever handler case runs.
     */
    private void initData2() {
        mDialog.show();


        requestData = new HashMap<>();
        try {
            JSONObject json1 = new JSONObject();
            json1.put("ksid",keshiid);
            json1.put("ysid",Id);
            json1.put("ywid",ywid);
            json1.put("username",app.account);
            // flag travels as text, so 1 becomes "1".
            json1.put("flag",String.valueOf(flag));


            // BackAES.encrypt runs with mode argument 1, and the resulting bytes become the
            // postData string through the platform default charset. The reply is decrypted with
            // the same key and mode.
            byte[] encrypt = BackAES.encrypt(json1.toString(), "YOUR_AES_KEY_16B", 1);
            String s = new String(encrypt);
            requestData.put("postData", s);
            // This check runs after the payload is built. When a required value is empty, a
            // toast appears and no request is made.
            if(app.account.equals("")||keshiid.equals("")||
                    Id.equals("")||String.valueOf(flag).equals("")  ){

                Toast.makeText(getApplication(), "系统异常，请重新登录",
                        Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }else {
                // The request runs off the main thread because network calls there are rejected by
                // the platform. An interrupted sleep is only logged, and the request still goes
                // out.
                new Thread() {
                    public void run() {
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getHuoquguahaoURL());
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing resultData key gives an empty string. If decrypting or
                            // parsing it fails, the catch below sends 101.
                            String resultData= jsonObject.has("resultData") ? jsonObject.get("resultData").toString() : "";
                            String newResultData = BackAES.decrypt(resultData, "YOUR_AES_KEY_16B", 1);
                            JSONObject jsonObject1 = new JSONObject(newResultData);
                            String msgflag = jsonObject1.has("msgflag") ? jsonObject1.get("msgflag").toString() : "";
                            // msg is stored before the message is sent, so case 0 or -1 reads this
                            // reply.
                            msg = jsonObject1.has("msg") ? jsonObject1.get("msg").toString() : "";
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(0);
                                } else if (msgflag.equals("-1")) {
                                    handler.sendEmptyMessage(-1);
                                } else {
                                    handler.sendEmptyMessage(101);
                                }
                            } else {
                                handler.sendEmptyMessage(101);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(101);
                        }

                    }
                }.start();
            }

            } catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Sets the hospital name, wires the button and picks which info card to show. The button is
     * enabled only when gh_flag is "0" and shengyu is either "不限" or parses to a positive int. For
     * example, gh_flag "0" with shengyu "3" enables it, shengyu "0" disables it, and gh_flag "1"
     * disables it whatever shengyu holds.
     */
    private void initView() {
        yiyuan_tv.setText(Yiyuan);

        // setOnClickListener replaces any earlier listener, so rerunning initView after a refresh
        // still leaves a single handler on the button.
        guahao_btn.setOnClickListener(v -> {

            new MaterialDialog.Builder(DoctorDetailActivity.this)
                    .title("支付类型")
                    .items(R.array.items2)
                    .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
                        // Index 0 is preselected. Indexes 0 and 1 map to zflx "0" and "1", and
                        // submit runs from this callback with that value.
                        if (which == 0) {
                            zflx = "0";
                        } else if (which == 1) {
                            zflx = "1";
                        }

                        // 挂号啦
                        submit();
                        return true;
                    })
                    .positiveText(R.string.OK)
                    .negativeText(R.string.NO)
                    .negativeColor(ContextCompat.getColor(this, R.color.NO))
                    .cancelable(false)
                    .show();


        });
        //只有挂号 , 没有预约 则这么操作
        if (flag==1){
            // The card is only made visible here and never hidden again, so a refresh keeps it
            // shown.
            CardView cardView = findViewById(R.id.guahao_info);
            cardView.setVisibility(View.VISIBLE);
            guahao_btn.setText("立即挂号");
            if (gh_flag.equals("0")){
                if (!shengyu.equals("不限")){
                    // setData substitutes "不限" for an empty count, so only non-empty counts reach
                    // parseInt. For example, "12" gives 12 and enables the button.
                    int parseInt = Integer.parseInt(shengyu);
                    if (parseInt<=0){
                        guahao_btn.setClickable(false);
                        guahao_btn.setEnabled(false);
                    }else {
                        guahao_btn.setEnabled(true);
                        guahao_btn.setClickable(true);
                    }
                }else {
                    guahao_btn.setEnabled(true);
                    guahao_btn.setClickable(true);
                }
            }else {
                guahao_btn.setClickable(false);
                    guahao_btn.setEnabled(false);
            }
        }else if (flag==0){
            CardView cardView = findViewById(R.id.yuyue_info);
            cardView.setVisibility(View.VISIBLE);
            guahao_btn.setText("立即预约");
            // Same enabling rule as the registration branch, applied to the reservation card.
            if (gh_flag.equals("0")){
                if (!shengyu.equals("不限")){
                    int parseInt = Integer.parseInt(shengyu);
                    if (parseInt<=0){
                        guahao_btn.setClickable(false);
                        guahao_btn.setEnabled(false);
                    }else {
                        guahao_btn.setEnabled(true);
                        guahao_btn.setClickable(true);
                    }
                }else {
                    guahao_btn.setEnabled(true);
                    guahao_btn.setClickable(true);
                }
            }else {
                guahao_btn.setClickable(false);
                guahao_btn.setEnabled(false);
            }
        }
    }

    /**
     * Loads Img as a bitmap and rounds it with BitmapToRoundUtil before setting it on
     * doctor_img_dt. Because the target is a SimpleTarget, the image view changes only through
     * these two callbacks. On failure, the error drawable R.mipmap.doctor_img is unwrapped as a
     * BitmapDrawable and rounded the same way.
     */
    private void loadBackdrop() {
        final ImageView imageView1 = findViewById(R.id.doctor_img_dt);
        GlideApp.with(this)
                .asBitmap()
                .load(Img)
                .centerCrop()
                .error(R.mipmap.doctor_img)
                .placeholder(R.mipmap.loading)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {


                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Bitmap bitmap = BitmapToRoundUtil.toRoundBitmap(((BitmapDrawable) errorDrawable).getBitmap());
                        imageView1.setImageBitmap(bitmap);

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        Bitmap bitmap = BitmapToRoundUtil.toRoundBitmap(resource);
                        imageView1.setImageBitmap(bitmap);

                    }
                });
    }

    /**
     * Loads HospitalImg, blurs it with FastBlurUtil.doBlur and uses the result as the collapsing
     * toolbar background. Only on success does it switch to the grey back icon, the light status
     * bar and black text, and register the listener that swaps them as the app bar moves. On
     * failure the background becomes the error drawable, and the white-on-dark setup from onCreate
     * stays.
     */
    private void setBackground() {
        GlideApp.with(this)
                .asBitmap()
                .load(HospitalImg)
                .centerCrop()
                .error(R.mipmap.background)
                .placeholder(R.mipmap.loading)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        collapsingToolbar.setBackground(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap blurBitmap = FastBlurUtil.doBlur(resource, 20, false);
                        Drawable drawable = new BitmapDrawable(getResources(), blurBitmap);
                        collapsingToolbar.setBackground(drawable);

                        //先设置浅色状态栏,再根据 AppBarLayout 状态改变
                        mToolbar.setNavigationIcon(R.drawable.ic_back_grey_700);
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M), so older devices
                        // keep the default status bar.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }

                        //修改 Navigation图标颜色 的状态与 AppBarLayout 的滑动状态相关
                        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                            @Override
                            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                                //展开
                                if (state == State.EXPANDED) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                    }

                                    mToolbar.setNavigationIcon(R.drawable.ic_back_grey_700);
                                } else if (state == State.COLLAPSED) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        // Passing 0 clears every system UI flag, including the
                                        // light status bar, so the status icons turn light against
                                        // the collapsed toolbar that pairs with ic_back.
                                        getWindow().getDecorView().setSystemUiVisibility(0);
                                    }

                                    mToolbar.setNavigationIcon(R.drawable.ic_back);
                                } else {
                                    // Any state between expanded and collapsed is treated like
                                    // expanded.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                    }

                                    mToolbar.setNavigationIcon(R.drawable.ic_back_grey_700);

                                }
                            }
                        });
                        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(DoctorDetailActivity.this, R.color.black));
                        yiyuan_tv.setTextColor(ContextCompat.getColor(DoctorDetailActivity.this, R.color.black));
                        keshi_tv.setTextColor(ContextCompat.getColor(DoctorDetailActivity.this, R.color.black));
                        dizhi_tv.setTextColor(ContextCompat.getColor(DoctorDetailActivity.this, R.color.black));

                    }
                });
    }



    /**
     * Walks every object in the JSON array and copies the listed keys into fields; unknown keys
     * are ignored. When two objects carry the same key, the later one wins. getString also turns
     * numeric values into text. Once the fields are set, it fills the text views and the three fee
     * rows in the dialog's custom view.
     */
    private void setData(String msg) {
        try {
            JSONArray jsonArray = new JSONArray(msg);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                //遍历jsonObject数据，赋值给对应字段
                Iterator<String> iterator = jsonObject1.keys();
                String key1 = "";
                String value = "";
                while (iterator.hasNext()){
                    key1 = iterator.next();
                    value = jsonObject1.getString(key1);
                    switch(key1){
                        case "yyb003":
                            dizhi = value;
                            break;
                        case "yyc001":
                            today = value;
                            break;
                        case "yyc005":
                            leixing = value;
                            break;
                        case "yyc006":
                            feiyong = value;
                            break;
                        case "yyc007":
                            zhenliao = value;
                            break;
                        case "yyc008":
                            zhuanjia = value;
                            break;
                        case "yyc009":
                            shengyu = value;
                            // An empty count becomes "不限", which initView treats as unlimited and
                            // so leaves the button enabled.
                            if (value.equals("")){
                                shengyu="不限";
                            }
                            break;
                        case "yyc010":
                            yigua = value;
                            break;
                        case "yyc011":
                            gh_flag = value;
                            break;
                    }

                }
            }
            // Text views set before a line that throws keep their new text, because the catch
            // below only logs.
            keshi_tv.setText(Keshi);
            leixing_tv.setText("类型：" + leixing);
            yigua_tv.setText("已挂：" + yigua);
            shengyu_tv.setText("剩余：" + shengyu);
            today_tv.setText(today);
            dizhi_tv.setText(dizhi);
            TextView viewById1 = dialog.getCustomView().findViewById(R.id.zjf_dd);
            // Each fee string is parsed to a float for its resource format string, so "2.5" is
            // passed as 2.5f.
            viewById1.setText(getResources().getString(R.string.zlf_float,Float.parseFloat(zhuanjia)));
            TextView viewById2 = dialog.getCustomView().findViewById(R.id.zlf_dd);
            viewById2.setText(getResources().getString(R.string.zjf_float,Float.parseFloat(zhenliao)));
            TextView viewById3 = dialog.getCustomView().findViewById(R.id.ghf_dd);
            viewById3.setText(getResources().getString(R.string.ghf_float,Float.parseFloat(feiyong)));
            // The total is the sum of the three fees, e.g. 10 + 2.5 + 0 gives 12.5. An empty or
            // missing fee makes parseFloat throw, which the handler below catches.
            float fee = Float.parseFloat(feiyong)+ Float.parseFloat(zhenliao) + Float.parseFloat(zhuanjia);
            amount_tv.setText(getResources().getString(R.string.amount_dd,fee));
        } catch (JSONException | NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the registration or reservation with ksid, ysid, yyid, username, flag, zflx and
     * ghlbmc. The reply's msgflag maps "0" to case 1, "-1" to case -2, and anything else, a
     * missing flag or an exception to case 100. Unlike initData2, it also needs leixing to be
     * non-empty.
     */
    private void submit() {
        mDialog.show();
        requestData = new HashMap<>();
        try {
            JSONObject json = new JSONObject();
            json.put("ksid",keshiid);
            json.put("ysid",Id);
            json.put("yyid",yyid);
            json.put("username",account);
            json.put("flag",String.valueOf(flag));
            // zflx holds the value chosen in the payment dialog just before this call.
            json.put("zflx",zflx);
            json.put("ghlbmc",leixing);

            byte[] encrypt = BackAES.encrypt(json.toString(), "YOUR_AES_KEY_16B", 1);
            String s = new String(encrypt);
            requestData.put("postData", s);
            if(account.equals("")||keshiid.equals("")||
                    Id.equals("")|| leixing.equals("")||String.valueOf(flag).equals("")   ){

                Toast.makeText(getApplication(), "系统异常，请重新登录",
                        Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }else {
                new Thread() {
                    public void run() {
                        try {
                            // This worker waits 1000 ms, twice the delay in initData2, before
                            // posting; an interruption is only logged.
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            //挂号新接口
                            String result = HttpUtils.submitPostMapDataHttps(requestData,
                                    "utf-8", URLget.getCreatereserve());
                            JSONObject jsonObject = new JSONObject(result);
                            String resultData= jsonObject.has("resultData") ? jsonObject.get("resultData").toString() : "";
                            String newResultData = BackAES.decrypt(resultData, "YOUR_AES_KEY_16B", 1);
                            JSONObject jsonObject1 = new JSONObject(newResultData);
                            String msgflag = jsonObject1.has("msgflag") ? jsonObject1.get("msgflag").toString() : "";
                            // msg1 is set before the message is sent, so cases 1 and -2 read this
                            // reply.
                            msg1 = jsonObject1.has("msg") ? jsonObject1.get("msg").toString() : "";
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(1);
                                } else if (msgflag.equals("-1")) {
                                    handler.sendEmptyMessage(-2);
                                } else {
                                    handler.sendEmptyMessage(100);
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

        }catch(Exception e) {
            e.printStackTrace();
            mDialog.dismiss();
            Toast.makeText(getApplication(), "系统异常，请重新登录",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);

        instance = this;

        app = (XuzhoussApplication) getApplication();
        Bundle bundle = getIntent().getExtras();
        Id = bundle.getString("doctorId");
        Name = bundle.getString("doctorName");
        Img = bundle.getString("doctorImage");
        Level = bundle.getString("doctorLevel");
        Keshi = bundle.getString("doctorKeshi");
        keshiid = bundle.getString("keshiid");
        yyid = bundle.getString("yyid");
        Yiyuan = bundle.getString("doctorYiyuan");
        Yuyueliang = bundle.getString("doctorJiezhenliang");
        HospitalImg = bundle.getString("hospital_img");
        flag = bundle.getInt("flag");
        ywid = bundle.getString("ywid");
        msg = bundle.getString("msg");
        // Taken once here, so submit uses the account as it was at creation.
        account = app.account;

        //设置头部
        mToolbar = findViewById(R.id.toolbar_detail_doctor);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        today_tv = findViewById(R.id.date_today);
        day_tv = findViewById(R.id.day);
        keshi_tv = findViewById(R.id.textView3);
        yiyuan_tv = findViewById(R.id.textView4);
        dizhi_tv = findViewById(R.id.textView5);

        yigua_tv = findViewById(R.id.yiguahao1);
        shengyu_tv = findViewById(R.id.shengyu1);
        leixing_tv = findViewById(R.id.guahaoleixing1);
        guahao_btn = findViewById(R.id.guahao);

        CardView cardView = findViewById(R.id.guahao_cardview);
        amount_tv = findViewById(R.id.amount_dd);
        gh_info_tv = findViewById(R.id.gh_info_tv);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar_doctor);
        collapsingToolbar.setTitle(Name);
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        appBarLayout = findViewById(R.id.appbar);

        //buildDialog
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        dialog = new MaterialDialog.Builder(this)
                .title("费用详情")
                .customView(R.layout.gh_amount_dialog, true)
                .positiveText(R.string.OK)
                .cancelable(false)
                .build();

        // First fill uses the schedule string passed in the Intent; later fills come from
        // initData2 replies.
        setData(msg);
        initView();

        doctor_all = findViewById(R.id.doctor_all);
        RelativeLayout linear_dd = findViewById(R.id.linear_dd);
        // Each image load has its own try, so a failure in one still lets the other run and lets
        // the listener setup below complete.
        try {
            loadBackdrop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }

        linear_dd.setOnClickListener(view -> dialog.show());

        // When mOneStepHelper reports that it is showing, a long press drags the doctor's name,
        // department, address and hospital as text with the drag_card_content image, and returns
        // true to consume the press. Otherwise it returns false, so normal long-click handling
        // goes on.
        doctor_all.setOnLongClickListener(view -> {
            if (mOneStepHelper.isOneStepShowing()) {
                //长按拖拽医生信息文本
                Bitmap dragBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.drag_card_content);
                mOneStepHelper.dragText(view, Name + "\n科室：" + Keshi + "\n地址：" + dizhi+"\n医院："+Yiyuan, null, dragBmp, null);
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For example, opening the payment screen pauses this activity and raises count from 1 to
        // 2, and coming back then triggers a refresh in onResume.
        count +=1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // At creation count is still 1, so the schedule from the Intent is used without a second
        // fetch.
        if (count != 1){
            initData2();
        }
    }
}
