/*
 * Shows a searchable hospital list and, when a row is tapped, requests that hospital's data before
 * opening HospitalDetailActivity. onCreate reads a JSON array string from the intent's "msg"
 * extra; setData splits it into parallel arrays, and initData turns those into HospitalItem rows
 * for HospitalListAdapter. A tap copies the row's fields into activity fields, and runnews posts
 * the encrypted hospital id on a background thread. That thread stores the decrypted reply and
 * signals the main-thread handler, which reads the same fields to show an error dialog or start
 * the detail screen.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.adapter.HospitalListAdapter;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;
import com.ralvarex.android.xuzhou.listener.MyItemLongClickListener;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院列表，点击医院后获取科室
 */
public class GuahaoActivity extends BaseActivity implements
        MyItemClickListener, MyItemLongClickListener {
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points at this one.
     */
    public static GuahaoActivity instance;
    /**
     * Reused by initData for each new row; after a build it refers to the last item added.
     */
    public HospitalItem hospitalItem;
    private RecyclerView mRecyclerView;
    private String result;
    /**
     * Decrypted reply of the last request, written by the runnews thread before it signals message
     * 0, then handed to the detail screen as "result1".
     */
    private String result1;
    /**
     * Server message from the last reply, shown by the -1 case; reset to empty before each reply
     * is read.
     */
    private String msg1;
    /**
     * JSON array string of hospitals taken from the launching intent; GuahaoTypeActivity sends it
     * as "msg".
     */
    private String msg;
    private MaterialDialog mDialog;
    /**
     * Rebuilt on every runnews call and read by its background thread.
     */
    private Map<String, String> requestData = null;
    /**
     * Passed unchanged from the launching intent to the detail screen.
     */
    private int flag;
    /**
     * Parallel arrays: index i of each holds one field of the i-th hospital object. If the JSON
     * fails to parse, the one-element {""} defaults remain and yield a single blank row.
     */
    private String[] hospital_img = new String[]{""};
    private String[] hospital_name = new String[]{""};
    private String[] hospital_level = new String[]{""};
    private String[] hospital_number = new String[]{""};
    private String[] hospital_id = new String[]{""};
    private String[] hospital_jieshao = new String[]{""};
    private TextView textView;
    private HospitalListAdapter adapter;
    private ArrayList<HospitalItem> hospitalItemsList;
    /**
     * Fields of the tapped row, set in onItemClick before runnews and read by the handler when it
     * starts the detail screen.
     */
    private String hospitalName, hospitalId, hospitalImage, hospitalLevel, hospitalNumber, hospitalJs;
    public XuzhoussApplication app;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            // Drops results that arrive after the user has left, so no dialog or activity is
            // started from a finishing screen.
            if (isFinishing()) return;
            switch (mes.what) {
                case 100:
                    // Covers transport errors, unparsable replies and any msgflag other than 0 or
                    // -1.
                    mDialog.dismiss();
                    new MaterialDialog.Builder(GuahaoActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(GuahaoActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    // hospitalLevel and hospitalNumber still carry the "等级：" and "预约量：" prefixes
                    // added in initData.
                    Intent intent = new Intent(GuahaoActivity.this, HospitalDetailActivity.class);
                    intent.putExtra("hospitalName", hospitalName);
                    intent.putExtra("hospitalLevel", hospitalLevel);
                    intent.putExtra("hospitalNumber", hospitalNumber);
                    intent.putExtra("hospitalImage", hospitalImage);
                    intent.putExtra("hospitalId", hospitalId);
                    intent.putExtra("hospitalJs", hospitalJs);
                    intent.putExtra("flag", flag);
                    intent.putExtra("result1", result1);
                    startActivity(intent);
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guahao);
        app = (XuzhoussApplication) getApplication();
        instance = this;
        mRecyclerView = findViewById(R.id.hospital_view);

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // Expects extras to be present: title for the toolbar, flag to forward, and msg holding
        // the hospital JSON.
        Bundle getextras = getIntent().getExtras();
        String title = getextras.getString("title");
        flag = getextras.getInt("flag");
        msg = getextras.getString("msg");

        Toolbar mToolbar = findViewById(R.id.toolbar_guahao);
        mToolbar.setTitle(title);//返回按钮上面的名称
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());

        textView = findViewById(R.id.empty_text);
        // Indeterminate, non-cancelable progress dialog reused for every request; runnews shows it
        // and the handler dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        // Must run after mRecyclerView, textView and msg are set, since the list is built from
        // them.
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem mSearch = menu.findItem(R.id.app_bar_search);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearch);
        // Filters on each keystroke rather than on submit.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Always filters the full list built by setData, so deleting characters brings
                // rows back.
                List<HospitalItem> filteredModelList = filter(hospitalItemsList, query);
                adapter.setKey(query);
                adapter.setFilter(filteredModelList);
                adapter.animateTo(filteredModelList);
                // Jumps to the top so the first match is visible after the list changes.
                mRecyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }
        });

        mSearchView.setQueryHint("输入医院名称/等级");
        mSearchView.setIconifiedByDefault(true);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Lowercases the query once, then matches it against each item's original and lowercased name
     * and level, so letter case in the data does not matter. Example: "ABC" becomes "abc" and
     * matches "ABC Hospital" through its lowercased form. An empty query matches every item, and
     * because levels carry the "等级：" prefix, searching that prefix matches all rows.
     */
    private List<HospitalItem> filter(List<HospitalItem> models, String query) {
        query = query.toLowerCase();

        final List<HospitalItem> filteredModelList = new ArrayList<>();
        for (HospitalItem model : models) {
            final String text = model.getHospitalName().toLowerCase();
            final String text2 = model.getHospitalLevel().toLowerCase();
            final String text1 = model.getHospitalName();
            final String text3 = model.getHospitalLevel();
            if (text1.contains(query) || text.contains(query) || text3.contains(query) || text2.contains(query)) {
                filteredModelList.add(model);
            }
            // Visibility follows the count gathered so far, so after the last item it reflects the
            // final result: the empty-text view replaces the list when nothing matches.
            if (filteredModelList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }

        }
        return filteredModelList;
    }

    private void initViews() {
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout mManager
        LinearLayoutManager mManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mManager);
        setData(msg);

    }

    //得到医院的简介和图片*******************************************************************
    private void setData(String jsonString) {
        try {
            // All six arrays are resized to the array's length. If the constructor throws, the
            // previous arrays stay and the list is still built below.
            JSONArray array = new JSONArray(jsonString);
            int length = array.length();
            hospital_id = new String[length];
            hospital_name = new String[length];
            hospital_number = new String[length];
            hospital_level = new String[length];
            hospital_jieshao = new String[length];
            hospital_img = new String[length];
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                hospital_id[i] = jsonObject.optString("yyn001");
                hospital_name[i] = jsonObject.optString("yyn002");
                hospital_number[i] = jsonObject.optString("yyn007");
                hospital_level[i] = jsonObject.optString("yyn003");
                hospital_jieshao[i] = jsonObject.optString("yyn008");
                hospital_img[i] = jsonObject.optString("yyn009");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON error, so the screen always gets an adapter.
        hospitalItemsList = initData();
        adapter = new HospitalListAdapter(getApplicationContext(), hospitalItemsList);
        Slide slideTransition = new Slide(Gravity.BOTTOM);
        // Begins a bottom slide transition so the rows animate in when the adapter is attached on
        // the next layout.
        TransitionManager.beginDelayedTransition(mRecyclerView, slideTransition);
        mRecyclerView.setAdapter(adapter);
        // The activity itself handles both clicks and long clicks.
        adapter.setOnItemClickListener(this);
        adapter.setItemLongClickListener(this);

    }

    private ArrayList<HospitalItem> initData() {
        ArrayList<HospitalItem> hospitalItems = new ArrayList<>();//存放一条条信息
        // One HospitalItem per index; the count comes from hospital_id, which setData sizes the
        // same as the other arrays.
        for (int i = 0; i < hospital_id.length; i++) {
            hospitalItem = new HospitalItem();
            hospitalItem.setHospitalName(hospital_name[i]);
            hospitalItem.setHospitalLevel("等级：" + hospital_level[i]);
            // An empty value is replaced in the array itself, so "" becomes "预约量：未知" while "12"
            // becomes "预约量：12".
            if (hospital_number[i].equals("")) {
                hospital_number[i] = "未知";
            }
            hospitalItem.setHospitalNumber("预约量：" + hospital_number[i]);
            // The same image string is stored both as photo id and as image URL.
            hospitalItem.setPhotoId(hospital_img[i]);
            hospitalItem.setHospitalImageUrl(hospital_img[i]);
            hospitalItem.setHospitalId(hospital_id[i]);
            hospitalItem.setHospitalJs(hospital_jieshao[i]);
            hospitalItems.add(hospitalItem);
        }
        return hospitalItems;
    }

    //点击进入下一级*********************************************************

    @Override
    public void onItemClick(View view, int position) {
        // Position indexes the list the adapter shows, the search's filtered one while searching.
        HospitalItem items = adapter.getItem(position);
        if (items != null) {
            // Values go into fields because the handler reads them later, after the network call
            // finishes.
            hospitalId = items.hospitalId;
            hospitalName = items.hospitalName;
            hospitalNumber = items.hospitalNumber;
            hospitalImage = items.hospitalImageUrl;
            hospitalJs = items.hospitalJs;
            hospitalLevel = items.hospitalLevel;
            runnews();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        HospitalItem items = adapter.getItem(position);
        // Acts only when the BaseActivity helper's one-step mode is showing; otherwise it returns
        // false and the long click is not consumed.
        if (items != null && mOneStepHelper.isOneStepShowing()) {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.drag_card_content);
            // Drags a three-line text of name, level and number, with a fixed card image as the
            // drag thumbnail.
            mOneStepHelper
                    .dragText(
                            view,
                            items.hospitalName + "\n"
                                    + items.hospitalLevel + "\n"
                                    + items.hospitalNumber, null, thumb,
                            null);
            return true;
        }
        return false;
    }



    public void runnews() {
        // Shown before the id check, so the empty-id branch has to dismiss it.
        mDialog.show();
        requestData = new HashMap<>();
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("yyid", hospitalId);
            // The body is the JSON {"yyid": id} encrypted with BackAES and turned into a String
            // with the platform default charset; it is sent as the single form field postData.
            byte[] bytes = BackAES.encrypt(params.toString(), "AES_KEY_PLACEHOLDER", 1);
            String encoded = new String(bytes);
            requestData.put("postData", encoded);
            // An empty id sends nothing and only shows a toast.
            if (hospitalId.equals("")) {
                mDialog.dismiss();
                Toast.makeText(getApplication(), "系统异常，请重新登录", Toast.LENGTH_SHORT).show();
            } else {
                new Thread() {
                    public void run() {
                        try {
                            // Fixed one-second pause before the request, keeping the progress
                            // dialog up at least that long.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getHuoqukeshiURL());
                            JSONObject object = new JSONObject(result);
                            String resultData = "";
                            // A missing resultData field means an empty string is decrypted; any
                            // exception along the way is caught below and reported as message 100.
                            if (object.has("resultData")) {
                                resultData = object.get("resultData").toString();
                            }
                            // This local shadows the result field, which keeps the raw encrypted
                            // response.
                            String result = BackAES.decrypt(resultData, "AES_KEY_PLACEHOLDER", 1);
                            // Saved before the handler is signalled, so case 0 forwards the
                            // decrypted reply.
                            result1 = result;
                            JSONObject object1 = new JSONObject(result);
                            String  msgflag = "";
                            if (object1.has("msgflag")) {
                                msgflag = object1.get("msgflag").toString();
                            }
                            msg1 = "";
                            if (object1.has("msg")) {
                                msg1 = object1.get("msg").toString();
                            }
                            // msgflag "0" sends 0 and "-1" sends -1; an absent, empty or other
                            // value sends 100. Example: {"msgflag":"-1","msg":"..."} shows msg in
                            // the 温馨提示 dialog.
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
                            e.printStackTrace();
                            handler.sendEmptyMessage(100);

                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            // Catches failures while building or encrypting the request, before any thread starts.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
