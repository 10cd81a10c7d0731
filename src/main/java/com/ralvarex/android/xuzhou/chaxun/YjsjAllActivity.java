/*
 * Shows one person's contribution details. onCreate reads a JSON string from the "msg" extra, and
 * setType stores the personal header fields, shows them through setMsg and hands the "rows" text
 * to setData. setData splits each row into six parallel String arrays, and initData turns those
 * arrays into YjsjItem rows for a YjsjAdapter on the RecyclerView. setType must run after
 * ButterKnife binding and before setAdapter, because setData reads the bound RecyclerView and
 * creates the adapter. A bad header shows a toast and finishes the activity.
 */
package com.ralvarex.android.xuzhou.chaxun;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.FastScrollManger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YjsjAllActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.yjsj_mx_RV)
    RecyclerView mRecyclerView;

    public XuzhoussApplication app;
    private ArrayList<YjsjItem> list;
    /**
     * Six parallel arrays indexed by row; setData sizes all of them to the same length so initData
     * can read index i from each one.
     */
    private String[] jfny,xzlx,jfbz,jfjs,dwjfje,grjfje;
    private YjsjAdapter adapter;
    private String xingming,sfzhm,grbh,xcbdw,sccbsj;
    /**
     * Time of the toolbar tap that opened the current double-tap window; it starts at 0, so the
     * first tap only records its time.
     */
    private long mExitTime;


    /**
     * Builds one YjsjItem per row by reading index i from every parallel array, so it must run
     * after setData has filled them.
     */
    private ArrayList<YjsjItem> initData() {
        ArrayList<YjsjItem> list = new ArrayList<>();

        for (int i = 0; i < jfny.length; i++) {
            YjsjItem item = new YjsjItem();
            item.setJfny(jfny[i]);
            item.setXzlx(xzlx[i]);
            item.setJfbz(jfbz[i]);
            // The colour comes from the status text: "欠费" gives red3, "已实缴" gives green, and any
            // other value gets software_textColor_selected.
            switch (jfbz[i]){
                case "欠费":
                    item.setColor(ContextCompat.getColor(YjsjAllActivity.this, R.color.red3));
                    break;
                case "已实缴":
                    item.setColor(ContextCompat.getColor(YjsjAllActivity.this, R.color.green));
                    break;
                default:
                    item.setColor(ContextCompat.getColor(YjsjAllActivity.this, R.color.software_textColor_selected));
                    break;
            }
            item.setJfjs(jfjs[i]);
            item.setDwjfje(dwjfje[i]);
            item.setGrjfje(grjfje[i]);

            list.add(item);
        }
        return list;
    }

    /**
     * Parses content as a JSON array, fills the parallel arrays and builds the adapter; after any
     * JSONException it makes sure an adapter exists and attaches the empty view.
     */
    private void setData(String content){


        try {
            JSONArray jsonArray=new JSONArray(content);
            jfny=new String[jsonArray.length()];
            xzlx=new String[jsonArray.length()];
            jfbz=new String[jsonArray.length()];
            jfjs=new String[jsonArray.length()];
            dwjfje=new String[jsonArray.length()];
            grjfje=new String[jsonArray.length()];

            for (int i=0;i<jsonArray.length();i++){
                JSONObject obj=jsonArray.getJSONObject(i);
                jfny[i]=obj.getString("缴费年月");
                xzlx[i]=obj.getString("险种类型");
                jfbz[i]=obj.getString("缴费标志");
                // Amount fields get the 元 suffix for display, so a base of "3000" is stored as
                // "3000元"; getString throws if a key is absent, which lands in the catch below.
                jfjs[i]=obj.getString("缴费基数")+"元";
                dwjfje[i]=obj.getString("单位缴费金额")+"元";
                grjfje[i]=obj.getString("个人缴费金额")+"元";
            }
            list = initData();
            adapter=new YjsjAdapter(R.layout.yjsj_item, list);

            // For an empty array, the loop and initData yield an empty list, so the empty layout
            // is attached to the RecyclerView's parent.
            if (jsonArray.length()==0){
                adapter.setEmptyView(R.layout.yjsj_empty_view, (ViewGroup) mRecyclerView.getParent());
            }

        } catch (JSONException e) {
            // If parsing failed before the adapter was built, an adapter with an empty list is
            // created so that onCreate still has one to set.
            if (adapter == null) {
                adapter = new YjsjAdapter(R.layout.yjsj_item, new ArrayList<YjsjItem>());
            }
            adapter.setEmptyView(R.layout.yjsj_empty_view, (ViewGroup) mRecyclerView.getParent());
            e.printStackTrace();
        }



    }

    /**
     * Fills the five header TextViews from the fields setType stored, each behind its label; it
     * uses findViewById, so the content view must already be set.
     */
    private void setMsg(){
        TextView xm= findViewById(R.id.xm_yjsj);
        TextView sfzhmTV= findViewById(R.id.sfzhm_yjsj);
        TextView grbh_TV= findViewById(R.id.grbm_yjsj);
        TextView xcbdwTV= findViewById(R.id.xcbdw_yjsj);
        TextView sccbsjTV= findViewById(R.id.sccbsj_yjsj);

        xm.setText("姓名："+xingming);
        sfzhmTV.setText("身份证号码："+ sfzhm);
        grbh_TV.setText("个人编号："+grbh);
        xcbdwTV.setText("现参保单位："+xcbdw);
        sccbsjTV.setText("养老保险首次参保时间："+ sccbsj);
    }

    private void setType(String msg) {
        try {
            JSONObject obj=new JSONObject(msg);
            xingming=obj.getString("姓名");
            sfzhm=obj.getString("身份证号码");
            grbh=obj.getString("个人编号");
            xcbdw=obj.getString("现参保单位");
            sccbsj=obj.getString("养老保险首次参保时间");
            setMsg();
            // getString hands over the rows value as text, which setData parses again as an array;
            // a JSONException raised inside setData is handled there, not here.
            setData(obj.getString("rows"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(app, "数据异常！", Toast.LENGTH_SHORT).show();
            finish();
        }catch (RuntimeException e){
            e.printStackTrace();
            Toast.makeText(app, "数据异常！", Toast.LENGTH_SHORT).show();
            finish();
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjsj_all);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();

        // The caller must supply a "msg" extra holding the JSON object that setType parses.
        String msg = this.getIntent().getExtras().getString("msg");
        mToolbar.setTitle("应缴实缴明细查询");
        setSupportActionBar(mToolbar);

        mToolbar.setTitle("应缴实缴明细查询");
        mToolbar.setTitleTextColor(ContextCompat.getColor(YjsjAllActivity.this, R.color.toolbar_title_color));

        mToolbar.setNavigationIcon(R.drawable.ic_back);

        mToolbar.setNavigationOnClickListener(view ->{
            this.finish();
        });

        //Toolbar的点击事件：双击回到顶部
        mToolbar.setOnClickListener(view -> {
            // A tap more than 800 ms after the recorded time only records the new time, and a tap
            // within 800 ms scrolls to the top. For taps at 1000 and 1500 ms, the gap is 500 ms,
            // so the list scrolls. The time is not reset after scrolling, so a third tap at 1600
            // ms also scrolls.
            if (System.currentTimeMillis() - mExitTime > 800) {
                mExitTime = System.currentTimeMillis();
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        // The collapsing layout's own title is turned off so that only the toolbar title shows.
        collapsingToolbarLayout.setTitleEnabled(false);
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        mRecyclerView.setHasFixedSize(true);
        FastScrollManger fastScrollManger = new FastScrollManger(this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(fastScrollManger);

        // This must come before setAdapter, because setData is where the adapter is created.
        setType(msg);
        mRecyclerView.setAdapter(adapter);



    }


}
