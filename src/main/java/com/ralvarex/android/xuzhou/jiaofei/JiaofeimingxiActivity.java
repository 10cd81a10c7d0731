/*
 * Shows the payment details passed in the "msg" extra, a JSON array string, as rows in a
 * RecyclerView with a slide-in transition. setData parses each array element into eight labelled
 * strings held in parallel arrays. initData then builds one MingxiItem per index for
 * MingxiAdapter. setData must run first, because initData bounds its loop by jfrgrdm.length and
 * indexes all eight arrays.
 */
package com.ralvarex.android.xuzhou.jiaofei;

import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.adapter.MingxiAdapter;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.MingxiItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaofeimingxiActivity extends BaseActivity {
    public XuzhoussApplication app;
    //包含缴费人个人代码、缴费险种、开始年月、终止年月、缴费基数、征集金额、其中滞纳金、缴费批次号
    private String[] jfrgrdm = {""};//缴费人个人代码
    private String[] jfxz = {""};//缴费险种
    private String[] ksny;//开始年月
    private String[] zzny;//终止年月
    private String[] jfjs;//缴费基数
    private String[] zjje;//征集金额
    private String[] qzznj;//其中滞纳金
    private String[] jfpch = {""};//缴费批次号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofeimingxi);
        app = (XuzhoussApplication) getApplication();
        LinearLayout mingxi_next_ll = findViewById(R.id.mingxi_next_ll);
        // toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar_jiaofeimingxi);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mToolbar.setTitle("明细");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this,
                R.color.toolbar_title_color));
        // 设置按钮高于导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int bottom = app.getVirtualBarHeigh();
            Window window = this.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mingxi_next_ll.setPaddingRelative(0, 0, 0, bottom);
        }
        // 设置状态栏
        StatusBarUtil.setColorForSwipeBack(this,
                ContextCompat.getColor(this, R.color.colorPrimary), 0);
        //获取传递来的明细信息用来解析构建
        String msg = this.getIntent().getExtras().getString("msg");
        // The layout size does not depend on the adapter contents, so RecyclerView can skip some
        // layout passes.
        RecyclerView recyclerView = findViewById(R.id.mingxi_RV);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Must come before initData, which reads the arrays that this call fills.
        setData(msg);
        ArrayList<MingxiItem> arrayList = initData();
        MingxiAdapter mAdapter = new MingxiAdapter(this, arrayList);
        //加入动画效果
        com.transitionseverywhere.Slide slide = new com.transitionseverywhere.Slide(Gravity.RIGHT);
        com.transitionseverywhere.TransitionManager.beginDelayedTransition(
                recyclerView, slide);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Each value is stored with its label in front, for example {"缴费险种":"居民医保"} becomes
     * "缴费险种：居民医保". All arrays are resized to the array length first. An empty array gives zero
     * rows, and malformed input or a missing key also gives zero rows.
     */
    private void setData(String msg) {
        //通过msg构造jfrgrdm、jfxz、ksny等数组
        try {
            // Example: an array of 3 objects gives len 3, eight arrays of length 3, and 3 rows.
            JSONArray object = new JSONArray(msg);
            int len = object.length();
            jfrgrdm = new String[len];//缴费人个人代码
            jfxz = new String[len];//缴费险种
            ksny = new String[len];//开始年月
            zzny = new String[len];//终止年月
            jfjs = new String[len];//缴费基数
            zjje = new String[len];//征集金额
            qzznj = new String[len];//其中滞纳金
            jfpch = new String[len];//缴费批次号
            // getString throws JSONException on a missing key, which skips the rest of the loop
            // and goes to the catch.
            for (int i = 0; i < len; i++) {
                // 循环遍历构建各项明细
                JSONObject jObject = object.getJSONObject(i);
                jfrgrdm[i] = "缴费人个人代码：" + jObject.getString("缴费人个人代码");
                jfxz[i] = "缴费险种：" + jObject.getString("缴费险种");
                ksny[i] = "开始年月：" + jObject.getString("开始年月");
                zzny[i] = "终止年月：" + jObject.getString("终止年月");
                jfjs[i] = "缴费基数：" + jObject.getString("缴费基数");
                zjje[i] = "征集金额：" + jObject.getString("征集金额");
                qzznj[i] = "其中滞纳金：" + jObject.getString("其中滞纳金");
                jfpch[i] = "缴费批次号：" + jObject.getString("缴费批次号");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only jfrgrdm is reset because it alone bounds initData's loop. The other arrays may
            // be null or partly filled, but with length 0 none of them is read.
            jfrgrdm = new String[0];
        }
    }

    /**
     * Copies index i of each of the eight parallel arrays into one item, in array order, so the
     * rows keep the JSON array's order.
     */
    private ArrayList<MingxiItem> initData() {
        ArrayList<MingxiItem> itemset = new ArrayList<MingxiItem>();
        for (int i = 0; i < jfrgrdm.length; i++) {
            MingxiItem item = new MingxiItem();
            item.setJfrgrdm(jfrgrdm[i]);
            item.setJfxz(jfxz[i]);
            item.setKsny(ksny[i]);
            item.setZzny(zzny[i]);
            item.setJfjs(jfjs[i]);
            item.setZjje(zjje[i]);
            item.setQzznj(qzznj[i]);
            item.setJfpch(jfpch[i]);
            itemset.add(item);
        }
        return itemset;
    }

}
