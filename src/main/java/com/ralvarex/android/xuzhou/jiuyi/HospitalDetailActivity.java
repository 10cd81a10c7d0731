/*
 * Shows one hospital's detail screen and lets the user pick a department to open. onCreate reads
 * the hospital fields and a JSON string, result1, from the intent extras, and parses result1 into
 * parallel dakeshi arrays. showDakeshi preselects the first group, whose detail string setData
 * parses into parallel keshi arrays that show() lists. Tapping a keshi stores its id, name and
 * address in ksid, ksname and ksdz, then runnews encrypts a request and posts it on a worker
 * thread. The worker writes msg1 and signals the main-thread handler, which either starts
 * KeshiActivity with those fields or shows a dialog.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.adapter.DakeshiAdapter;
import com.ralvarex.android.xuzhou.adapter.Keshi2Adapter;
import com.ralvarex.android.xuzhou.base.GlideApp;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalDetailActivity extends BaseActivity {
    /**
     * Rebuilt on every runnews call and read by its worker thread; it holds one postData entry
     * carrying the encrypted request JSON.
     */
    private Map<String, String> requestData = null;

    private ArrayList<KeshiItem> mKeshiItems = new ArrayList<>();
    private ArrayList<DakeshiItem> mDakeshiItems = new ArrayList<>();

    /**
     * ksid, ksname and ksdz are set by a keshi click just before runnews. msg1 is written by the
     * worker thread before it signals the handler, which shows or forwards it.
     */
    private String ksid,ksname,ksdz,msg1;
    private int flag;
    private String result,result1;
    /**
     * Parallel arrays with one slot per keshi. setData always replaces all three with arrays of
     * one length, which initData relies on when it indexes all three up to keshi_name's length.
     */
    private String[] keshi_id = {""}, keshi_name = {""}, keshi_dizhi = {""};
    /**
     * Parallel to dakeshi_detail; setDakeshiData sizes both from the same JSON array.
     */
    private String[] dakeshi_list;
    private String[] dakeshi_detail;

    private MaterialDialog mDialog;

    private TextView dakeshi;

    private String Name, Level, Number,YiyuanId, ImageUrl, Jieshao;

    private Animation mShowActionToLeft, mShowActionToRight, mHiddenActionToLeft, mHiddenActionToRight;

    @BindView(R.id.keshi)
    RecyclerView mRecyclerView;
    @BindView(R.id.dakeshi)
    RecyclerView dakeshi_RV;
    @BindView(R.id.toolbar_detail)
    Toolbar mToolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.keshi_title)
    LinearLayout linearLayout;
    @BindView(R.id.yyjs)
    TextView jieshao;
    @BindView(R.id.show_dakeshi)
    TextView show_dakeshi;
    public XuzhoussApplication app;
    /**
     * Points at the most recently created instance. onDestroy clears it only while it still points
     * at this one, so finishing an older screen leaves a newer one's reference intact.
     */
    public static HospitalDetailActivity instance = null;


    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply may arrive after the screen has started finishing; in that case it does not
            // start an activity or show a dialog.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0:
                    mDialog.dismiss();
                    // The extras come from the clicked keshi, the hospital fields read in onCreate
                    // and the server's msg1.
                    Intent intent = new Intent(HospitalDetailActivity.this, KeshiActivity.class);
                    intent.putExtra("ksid", ksid);
                    intent.putExtra("ksname", ksname);
                    intent.putExtra("ksdz", ksdz);
                    intent.putExtra("flag",flag);
                    intent.putExtra("hospitalName",Name);
                    intent.putExtra("hospital_img",ImageUrl);
                    intent.putExtra("yyid",YiyuanId);
                    intent.putExtra("msg",msg1);
                    startActivity(intent);
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(HospitalDetailActivity.this)
                            .title("网络超时")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(HospitalDetailActivity.this)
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
     * Builds one KeshiItem per index of the three keshi arrays. If setData stopped parsing part
     * way, later slots still hold null and produce items with null fields.
     */
    private ArrayList<KeshiItem> initData() {
        ArrayList<KeshiItem> items = new ArrayList<>();
        for (int i = 0; i < keshi_name.length; i++) {
            KeshiItem item = new KeshiItem();
            item.setKeshiId(keshi_id[i]);
            item.setKeshiName(keshi_name[i]);
            item.setKeshiDizhi(keshi_dizhi[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * Pairs dakeshi_list[i] with dakeshi_detail[i]; an empty msg array gives an empty list.
     */
    private ArrayList<DakeshiItem> initData2() {
        ArrayList<DakeshiItem> items = new ArrayList<>();
        for (int i = 0; i < dakeshi_list.length; i++) {
            DakeshiItem item = new DakeshiItem();
            item.setDakeshi(dakeshi_list[i]);
            item.setDetail(dakeshi_detail[i]);
            items.add(item);
        }
        return items;
    }

    private void loadBackdrop() {
        final ImageView imageView = findViewById(R.id.backdrop);

        // centerCrop fills the backdrop view, and a failed load shows the background mipmap
        // instead.
        GlideApp.with(this).load(ImageUrl).centerCrop().error(R.mipmap.background).dontAnimate().into(imageView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hospital_detail);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        instance = this;

        // Expected extras are hospitalName, hospitalLevel, hospitalNumber, hospitalImage,
        // hospitalId, hospitalJs, result1 and an int flag; getInt returns 0 when flag is absent.
        Bundle bundle = getIntent().getExtras();
        Name = bundle.getString("hospitalName");
        Level = bundle.getString("hospitalLevel");
        Number = bundle.getString("hospitalNumber");
        ImageUrl = bundle.getString("hospitalImage");
        YiyuanId = bundle.getString("hospitalId");
        Jieshao = bundle.getString("hospitalJs");
        flag = bundle.getInt("flag");
        result1 = bundle.getString("result1");

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        mToolbar.setTitle(Name);
        collapsingToolbar.setTitle(Name);
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // Built once and reused: runnews shows it, and the empty-field toast path or any handled
        // message dismisses it. cancelable(false) keeps the user from closing it while a request
        // runs.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);


        LinearLayoutManager layoutmanager2 = new LinearLayoutManager(this);
        layoutmanager2.setSmoothScrollbarEnabled(true);
        layoutmanager2.setAutoMeasureEnabled(true);
        dakeshi_RV.setHasFixedSize(true);
        dakeshi_RV.setLayoutManager(layoutmanager2);

        // Both lists get a fixed height of two thirds of the screen. Multiplying before dividing
        // keeps precision in integer math, e.g. 1920 * 2 / 3 = 1280. The casts require both lists
        // to sit directly inside LinearLayouts.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dakeshi_RV.getLayoutParams();
        layoutParams.height = app.screen_height * 2 / 3;
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams2.height = app.screen_height * 2 / 3;

        showAnimation();

        CardView cardView = findViewById(R.id.jieshao_cv);
        // The card is shown for every value except the exact empty string, null included.
        if (!("").equals(Jieshao)){
            jieshao.setText(Jieshao);
            cardView.setVisibility(View.VISIBLE);
        }

        // The order matters: setDakeshiData fills the arrays that showDakeshi reads through
        // initData2.
        setDakeshiData(result1);
        loadBackdrop();

        showDakeshi();
    }

    /**
     * Shows the blocking progress dialog, encrypts the request and posts it on a background
     * thread. Unless the session data is empty, the outcome comes back only through handler messages.
     */
    public void runnews() {
        mDialog.show();

            requestData = new HashMap<>();
            String login_name = app.account;

            try {
                // The request JSON carries ksid, yyid, username and flag as a string; it is
                // encrypted with BackAES and sent as postData.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ksid",ksid);
                jsonObject.put("yyid",YiyuanId);
                jsonObject.put("username",login_name);
                jsonObject.put("flag",String.valueOf(flag));
                byte[] jiami = BackAES.encrypt(jsonObject.toString(), "AES_KEY_PLACEHOLDER", 1);
                String postData = new String(jiami);
                requestData.put("postData", postData);

                // Validation runs after encryption but before the network thread starts; an empty
                // ksid or account stops here with a toast. A null ksid or account throws instead
                // and ends in the outer catch, which sends code 100.
                if (ksid.equals("") || login_name.equals("") || String.valueOf(flag).equals("")) {
                    Toast.makeText(getApplication(),"系统异常，请重新登录",Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                    return;
                }

                // The network call and decryption run off the main thread, and results reach the
                // UI only through handler messages.
                new Thread() {
                    public void run() {
                        try {
                            result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getHuoquyishengURL());
                            JSONObject jsonObject1 = new JSONObject(result);
                            // A missing resultData passes an empty string to decrypt.
                            String jiaid = jsonObject1.has("resultData") ? jsonObject1.get("resultData").toString() : "";
                            String msg = BackAES.decrypt(jiaid, "AES_KEY_PLACEHOLDER", 1);

                            JSONObject jsonObject = new JSONObject(msg);
                            String msgflag = jsonObject.has("msgflag") ? jsonObject.get("msgflag").toString() : "";
                            msg1 = jsonObject.has("msg") ? jsonObject.get("msg").toString() : "";
                            // msgflag "0" maps to message 0 and "-1" to -1. Anything else,
                            // including a missing flag, maps to 100.
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(0);
                                } else if (msgflag.equals("-1")) {
                                    handler.sendEmptyMessage(-1);
                                } else {
                                    handler.sendEmptyMessage(100);
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                            }

                        } catch (Exception e) {
                            // Any failure in the request, decryption or parsing is reported as
                            // code 100, the timeout dialog.
                            e.printStackTrace();
                            handler.sendEmptyMessage(100);
                        }
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(100);
            }
    }

    /**
     * Expects an object whose msg array holds entries with string fields yyb006 and obj. obj is
     * kept as text, and setData later parses it as a JSON array of keshi. A JSONException leaves
     * entries after the failing one null, or, if it occurs before the arrays are allocated, leaves
     * the previous arrays in place.
     */
    private void setDakeshiData(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                int length = jsonArray.length();
                dakeshi_list = new String[length];
                dakeshi_detail = new String[length];
                for (int i = 0; i < length; i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    dakeshi_list[i] = data.getString("yyb006");
                    dakeshi_detail[i] = data.getString("obj");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Parses a JSON array of objects with yyb001, yyb002 and yyb003 into keshi_id, keshi_name and
     * keshi_dizhi. On a JSONException the arrays keep what they held: the old ones if the array
     * itself fails to parse, otherwise new ones with null past the failing index.
     */
    private void setData(String json) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                keshi_id = new String[length];
                keshi_name = new String[length];
                keshi_dizhi = new String[length];
                for (int i = 0; i < length; i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    keshi_id[i] = data.getString("yyb001");
                    keshi_name[i] = data.getString("yyb002");
                    keshi_dizhi[i] = data.getString("yyb003");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Rebuilds the keshi list and a fresh adapter from the current arrays on every call, so it
     * must follow setData.
     */
    public void show() {
        mKeshiItems = initData();
        BaseQuickAdapter adapter = new Keshi2Adapter(R.layout.keshi_item, mKeshiItems);

        // An empty list shows the empty view, with its text padded down by the dp32 dimension.
        if (mKeshiItems.size() == 0) {
            adapter.setEmptyView(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent());
            TextView empty_text = adapter.getEmptyView().findViewById(R.id.empty_view_text);
            empty_text.setText("暂无此分类");
            empty_text.setPaddingRelative(0,(int) getResources().getDimension(R.dimen.dp32),0,0);
        }

        mRecyclerView.setAdapter(adapter);

        // The listener reads mKeshiItems by position, which matches this adapter's list because
        // show() rebuilds both together.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ksid = mKeshiItems.get(position).getKeshiId();
            ksname = mKeshiItems.get(position).getKeshiName();
            ksdz = mKeshiItems.get(position).getKeshiDizhi();
            runnews();
        });
    }

    /**
     * If there is any dakeshi entry, preselects the first one and loads its keshi list straight away.
     */
    public void showDakeshi() {
        mDakeshiItems = initData2();
        if (mDakeshiItems.isEmpty()) {
            return;
        }
        mDakeshiItems.get(0).setSelect(true);
        DakeshiAdapter adapter = new DakeshiAdapter(R.layout.dakeshi_item, mDakeshiItems);

        dakeshi_RV.setAdapter(adapter);

        // setData must run before show, since show reads the keshi arrays that setData fills.
        setData(mDakeshiItems.get(0).getDetail());
        show();

        // Parses the detail text shown in the clicked row, not the mDakeshiItems entry. Clearing
        // every flag before setting i leaves exactly one group selected, and notifyDataSetChanged
        // redraws the selection.
        adapter.setOnItemClickListener((adapter12, view, i) -> {
            // Keeps a reference to the clicked row's name view in the dakeshi field.
            dakeshi = view.findViewById(R.id.dakeshi_name);
            TextView detail = view.findViewById(R.id.dakeshi_detail);
            String data = detail.getText().toString();

            for (int j = 0; j < mDakeshiItems.size(); j++) {
                mDakeshiItems.get(j).setSelect(false);
            }
            mDakeshiItems.get(i).setSelect(true);

            setData(data);
            show();
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Builds four 300 ms horizontal slides measured in the view's own width. The show animations
     * start one full width to the right (ToLeft) or left (ToRight) and end at rest; the hidden
     * ones start at rest and end one full width left or right.
     */
    private void showAnimation() {
        mShowActionToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowActionToLeft.setDuration(300);
        mShowActionToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowActionToRight.setDuration(300);
        mHiddenActionToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenActionToLeft.setDuration(300);
        mHiddenActionToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenActionToRight.setDuration(300);
    }

}
