/*
 * Shows a searchable list of hospitals parsed from a JSON extra. When one is picked, it asks for a
 * payment type and then either queries that hospital's outpatient prescriptions or opens the
 * inpatient screen, depending on the title extra. onCreate binds the views, reads the extras and
 * calls setData, which fills four parallel arrays and the item list, and showCustomer builds a
 * fresh adapter each time the search text changes. The click handler stores yiyuanid and zflx.
 * submit then either starts a background POST, whose outcome reaches the main thread through
 * handler as a message code, or launches ZhuyuanActivity directly.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.ZhuyuanActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenzhenActivity extends BaseActivity {
    public static MenzhenActivity instance = null;
    @BindView(R.id.hospital_view_menzhen)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_menzhen)
    Toolbar mToolbar;
    @BindDimen(R.dimen.actionbar_size)
    int dp56;
    @BindDimen(R.dimen.appbar_padding_top)
    int dp8;
    /**
     * These four arrays are indexed in parallel: entry i of each comes from the i-th JSON object,
     * so they are always rebuilt together, as setData does on both its success and failure paths.
     */
    private String[] hospital_id;
    private String[] hospital_name;
    private String[] hospital_lel;
    private String[] hospital_url = {""};
    private MenzhenHosAdapter adapter;
    private ArrayList<MenzhenHosItem> mMenzhenHosItems;
    private MaterialDialog mDialog;
    /**
     * Built fresh by each outpatient submit and read by the worker thread that submit starts.
     */
    private Map<String, String> requestData = null;
    /**
     * Message text from the last server reply; it is written on the worker thread before the
     * handler message is sent and read by the handler on the main thread.
     */
    private String msg1;
    private String title;
    /**
     * Hospital id and payment type chosen in the last click; both are sent in the request and
     * forwarded to the next activity.
     */
    private String yiyuanid;
    private String zflx;
    public XuzhoussApplication app;
    /**
     * A Handler created without a Looper argument attaches to the thread constructing the
     * activity, here the main thread, so handleMessage runs where dialogs can be shown. The codes
     * are 0 for success, -1 for a server refusal with msg1 as its text, and 100 for a network or
     * parsing failure; each branch first hides the progress dialog.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips UI work when the reply arrives after the user has left the screen, since
            // showing a dialog on a finishing activity can fail.
            if (isFinishing()) return;
            switch (msg.what) {
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(MenzhenActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    // Passes on the hospital id, the server's msg text and the payment type for
                    // the prescription screen to use.
                    Intent intent = new Intent(MenzhenActivity.this, AllChufangActivity.class);
                    intent.putExtra("yyid",yiyuanid);
                    intent.putExtra("msg",msg1);
                    intent.putExtra("zflx",zflx);
                    startActivity(intent);
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(MenzhenActivity.this)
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
     * Turns the parallel arrays into list items; hospital_id is not put into the item and is
     * recovered later in the click handler by looking up the name.
     */
    private ArrayList<MenzhenHosItem> initData() {
        ArrayList<MenzhenHosItem> items = new ArrayList<>();
        for (int i = 0; i < hospital_name.length; i++) {
            MenzhenHosItem item = new MenzhenHosItem();
            item.setHospitalName(hospital_name[i]);
            item.setHosLel(hospital_lel[i]);
            item.setHosUrl(hospital_url[i]);
            items.add(item);
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menzhen);
        ButterKnife.bind(this);
        app = ((XuzhoussApplication) getApplication());

        StatusBarUtil.setColorForSwipeBack(MenzhenActivity.this, ContextCompat.getColor(MenzhenActivity.this, R.color.colorPrimary), 0);

        // Expects extras holding msg, a JSON array of hospitals, and title, which both names the
        // toolbar and selects the branch taken in submit.
        Bundle bundle = this.getIntent().getExtras();
        String msg = bundle.getString("msg");
        title = bundle.getString("title");
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());

        // Built once and reused as the progress indicator for every outpatient request; it is not
        // cancelable, so the user waits until the handler dismisses it.
        mDialog = new MaterialDialog.Builder(MenzhenActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutMgr);

        // Runs last so that the layout manager is set before the first adapter is attached.
        setData(msg);
    }

    /**
     * Case-insensitive substring match on the hospital name over the full list, with both sides
     * lowercased; an empty query matches every item, and the query "PEOPLE" becomes "people" and
     * matches "People's Hospital".
     */
    private List<MenzhenHosItem> searchByTel(String inputString) {
        inputString = inputString.toLowerCase();
        List<MenzhenHosItem> customerSub = new ArrayList<>();
        for (int i = 0; i < mMenzhenHosItems.size(); i++) {
            if (mMenzhenHosItems.get(i).getHospitalName().toLowerCase().contains(inputString)) {
                customerSub.add(mMenzhenHosItems.get(i));
            }
        }
        return customerSub;
    }

    /**
     * Any JSONException, including a missing key in a single object, discards all parsed entries
     * and leaves four empty arrays, so the screen shows the empty view rather than a partial list.
     * A two-element array yields arrays of length 2 and two list items.
     */
    private void setData(String msg) {
        try {
            JSONArray mArray = new JSONArray(msg);
            hospital_id = new String[mArray.length()];
            hospital_name = new String[mArray.length()];
            hospital_lel = new String[mArray.length()];
            hospital_url = new String[mArray.length()];
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mObject = mArray.getJSONObject(i);
                hospital_id[i] = mObject.getString("yyn001");
                hospital_name[i] = mObject.getString("yyn002");
                hospital_lel[i] = mObject.getString("yyn003");
                hospital_url[i] = mObject.getString("yyn009");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hospital_id = new String[0];
            hospital_name = new String[0];
            hospital_lel = new String[0];
            hospital_url = new String[0];
        }
        mMenzhenHosItems = initData();
        // An empty query means the whole list is shown.
        showCustomer(mMenzhenHosItems, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.app_bar_search);
        // Each keystroke refilters the list and rebuilds the adapter; submitting does nothing
        // extra, and returning false leaves submit handling to SearchView's default.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                List<MenzhenHosItem> customerSub;
                customerSub = searchByTel(newText);
                showCustomer(customerSub, newText);
                // Jumps back to the top because the new adapter may hold fewer rows than the old
                // scroll position.
                mRecyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        searchView.setQueryHint("输入医院名称");
        searchView.setIconifiedByDefault(true);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * There are three outcomes. Matches with an empty query show mMenzhenHosItems itself, and
     * matches with a query show a copy of the matches. No match shows an empty list with the
     * empty_view layout, whose text is padded down by the dp64 dimension.
     */
    public void showCustomer(List<MenzhenHosItem> customerSub, String inputString) {
        List<MenzhenHosItem> otherCondition = new ArrayList<>();
        if (customerSub != null && customerSub.size() != 0) {
            if (inputString.equals("") || inputString == null) {
                adapter = new MenzhenHosAdapter(R.layout.menzhen_hos_item, mMenzhenHosItems, inputString);
            } else {
                otherCondition.addAll(customerSub);
                adapter = new MenzhenHosAdapter(R.layout.menzhen_hos_item, otherCondition, inputString);
            }
        } else {
            adapter = new MenzhenHosAdapter(R.layout.menzhen_hos_item, otherCondition, inputString);
            adapter.setEmptyView(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent());
            TextView mEmptyView = adapter.getEmptyView().findViewById(R.id.empty_view_text);
            mEmptyView.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.dp64), 0, 0);
        }
        // A new adapter replaces the old one on every call, which is why the click listener below
        // is attached again each time.
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener((a, v, position) -> {
            // the shown list may be filtered, so map the position back to the full hospital arrays
            int index = position;
            MenzhenHosItem clicked = (MenzhenHosItem) a.getItem(position);
            if (clicked != null) {
                // Maps the row back to the full arrays by finding the first entry whose name
                // equals the clicked item's name. With duplicate names the first one wins, and if
                // no item comes back the raw position is used.
                for (int k = 0; k < hospital_name.length; k++) {
                    if (hospital_name[k].equals(clicked.getHospitalName())) {
                        index = k;
                        break;
                    }
                }
            }
            yiyuanid = hospital_id[index];
            new MaterialDialog.Builder(this)
                    .title(hospital_name[index])
                    .content(R.string.xzzflx, true)
                    .items(R.array.items2)
                    .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
                        if (which == 0) {
                            zflx = "0";
                        } else if (which == 1) {
                            zflx = "1";
                        }
                        submit();
                        return true;
                    })
                    .positiveText(R.string.OK)
                    .negativeText(R.string.NO)
                    .negativeColor(ContextCompat.getColor(this, R.color.NO))
                    .cancelable(false)
                    .show();
        });
    }

    private void submit(){
        // Only the two title strings below lead to any action; for any other title the choice is
        // dropped.
        switch (title){
            case "门诊缴费":
                mDialog.show();
                requestData= new HashMap<>();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("yyid",yiyuanid);
                    obj.put("username",app.account);
                    obj.put("zflx",zflx);
                    // The request body is the JSON object encrypted with BackAES and turned into a
                    // String, which is sent as the single form field postData.
                    byte[] DATA = BackAES.encrypt(obj.toString(), "AES_KEY_PLACEHOLDER", 1);
                    String data = new String(DATA);
                    requestData.put("postData", data);

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Pauses one second before the network call; the progress dialog
                                // is already showing during the pause.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The reply's resultData is decrypted and parsed. msgflag "0"
                                // sends code 0, any other non-empty flag sends -1, and a missing
                                // flag sends 100. Any exception, including a malformed reply, also
                                // ends in 100.
                                String result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getChufangxxbyyyid());
                                JSONObject beginObj = new JSONObject(result);
                                String resultData = "";
                                if (beginObj.has("resultData")) {
                                    resultData = beginObj.get("resultData").toString();
                                }
                                String decrypt = BackAES.decrypt(resultData, "AES_KEY_PLACEHOLDER", 1);
                                JSONObject decryptObj = new JSONObject(decrypt);
                                String msgflag = "";
                                if (decryptObj.has("msgflag")) {
                                    msgflag = decryptObj.get("msgflag").toString();
                                }
                                // msg1 is reset before reading, so a reply without msg does not
                                // show the previous reply's text.
                                msg1 = "";
                                if (decryptObj.has("msg")) {
                                    msg1 = decryptObj.get("msg").toString();
                                }
                                if (!msgflag.equals("")) {
                                    if(msgflag.equals("0")){
                                        handler.sendEmptyMessage(0);// 返回成功
                                    }else{
                                        handler.sendEmptyMessage(-1);// 返回错误信息
                                    }
                                } else {
                                    handler.sendEmptyMessage(100);// 返回网络错误
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(100);//程序出错，返回网络错误
                            }
                        }
                    }.start();

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case "住院信息及缴费":
                // The inpatient branch makes no request here; it forwards the id, payment type and
                // title to ZhuyuanActivity.
                Intent i = new Intent(this,ZhuyuanActivity.class);
                i.putExtra("yyid",yiyuanid);
                i.putExtra("zflx",zflx);
                i.putExtra("title",title);
                startActivity(i);
                break;
        }
    }

}
