/*
 * Displays a filing form built from a UserItem, lets the user edit it and submits it to the
 * server. onCreate parses the item from the launching intent's "msg" extra, loads the province and
 * city lists from the "hell.json" asset, and initData copies the item into the views, making the
 * form unclickable for check statuses 1 and 3. The place, date, type and city-type pickers and the
 * hospital search screen write straight into userItem, while the three text fields are copied in
 * only when the next button is pressed. That button validates the fields and posts userItem as
 * JSON through MimaUtil.jiamiString. The HTTP callback hands the reply to handler, which opens
 * YdActivity on success or shows a dialog otherwise.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.ChildClickableLinearLayout;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.FindCNUtil;
import com.ralvarex.android.xuzhou.util.GetJsonDataUtil;
import com.ralvarex.android.xuzhou.util.HideStringUtil;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.trycatch.mysnackbar.TSnackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YdjybaActivity extends AppCompatActivity {

    /**
     * Province list shown as the first column of the place picker. initJsonData2 replaces it
     * wholesale, so it must be loaded before findCity or the picker reads it.
     */
    private ArrayList<ProvinceItem> options1Items = new ArrayList<>();
    /**
     * City lists, one per province at the same index as options1Items, so
     * options2Items.get(i).get(j) is city j of province i. The place picker relies on this
     * alignment.
     */
    private final ArrayList<ArrayList<CityItem>> options2Items = new ArrayList<>();
    private XuzhoussApplication app;
    /**
     * Server text handed from the network callback to handler. The callback stores it here before
     * sending the message code, and handler reads it when it runs.
     */
    String msg;
    /**
     * Form state edited by every picker and text field and serialized as the request body. It is
     * null until setDate runs in onCreate.
     */
    private UserItem userItem;
    private PictureItem pictureItem;
    @BindView(R.id.xingming)
    TextView xingming;
    @BindView(R.id.shenfenzheng)
    TextView shenfenzheng;
    @BindView(R.id.shebaoka)
    TextView shebaoka;
    @BindView(R.id.shenhezhuangtai)
    TextView shenhezhuangtai;
    @BindView(R.id.shenhezhuangtai_view)
    LinearLayout shenhezhuangtai_view;
    @BindView(R.id.shenheliyou_view)
    LinearLayout shenheliyou_view;
    @BindView(R.id.shenheliyou)
    TextView shenheliyou;
    @BindView(R.id.time)
    Button time_btn;
    @BindView(R.id.place)
    Button place_btn;
    @BindView(R.id.type)
    Button type_btn;
    @BindView(R.id.contactName)
    AppCompatEditText contactName_et;
    @BindView(R.id.address)
    AppCompatEditText address_et;
    @BindView(R.id.tel)
    AppCompatEditText tel_et;
    @BindView(R.id.hospital1)
    Button hospital1;
    @BindView(R.id.hospital2)
    Button hospital2;
    @BindView(R.id.hospital3)
    Button hospital3;
    @BindView(R.id.editText)
    AppCompatEditText editText;
    @BindView(R.id.toolbar_ydjyba)
    Toolbar mToolbar;
    @BindView(R.id.next_btn)
    MaterialButton next_btn;
    @BindView(R.id.next_btn_ll)
    LinearLayout next_btn_ll;
    @BindView(R.id.cityType)
    Button cityType_btn;
    @BindView(R.id.content_linearlayout)
    ChildClickableLinearLayout linearLayout;
    /**
     * Last confirmed positions of the place picker's two columns, used to reopen it on the same
     * choice. They start at 0, so the first opening shows the first province and its first city.
     */
    private int op1;
    private int op2;
    /**
     * Preselected rows for the type and city-type pickers. Each click first looks up the row of
     * the current value and keeps the old row if none matches.
     */
    private int op11;
    private int op111;
    TSnackbar snackbar;
    MaterialDialog mDialog;
    @BindView(R.id.layout)
    CoordinatorLayout layout;

    /**
     * Resolves the stored province and city ids into display names by scanning every province and
     * each of its cities, so the last match wins. Names stay unchanged when no id matches. This
     * needs options1Items loaded and non-null ids, which initData checks before calling it.
     */
    private void findCity(){
        for (int i=0;i<options1Items.size();i++){
            String s = options1Items.get(i).getProvinceId();
            if (userItem.getProvince().equals(s)){
                userItem.setProvinceName(options1Items.get(i).getProvinceName());
            }
            for (int j=0;j<options1Items.get(i).getCity().size();j++){
                String s1 = options1Items.get(i).getCity().get(j).getCityId();
                if (userItem.getCity().equals(s1)){
                    userItem.setCityName(options1Items.get(i).getCity().get(j).getCityName());
                }
            }
        }
    }




    /**
     * Formats as year-month-day. onCreate parses the stored start time with the same pattern, so a
     * value written here reads back.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        return format.format(date);
    }

    /**
     * Copies userItem into the views. The raw status string is first mapped to a number, and
     * anything other than "0" to "3" becomes -1 and falls to the default branch. Statuses 1 and 3
     * make the form unclickable: children stop taking clicks, the bottom padding is set to the
     * virtual bar height and the button row is hidden. Status 2 keeps the reason row visible,
     * while status 0 hides both the status and reason rows.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {

        xingming.setText(userItem.getName());
        // Both ids are shown through HideStringUtil.idMask rather than in full, with different
        // numeric arguments per field.
        String a =HideStringUtil.idMask(userItem.getIdCard(),5,2);
        shenfenzheng.setText(a);
        String b =HideStringUtil.idMask(userItem.getUserCode(),3,4);
        shebaoka.setText(b);

        int shenhezhuangtai;
        String string3;
        switch (userItem.getCheckStatus()) {
            case "0":
                shenhezhuangtai = 0;
                break;
            case "1":
                shenhezhuangtai = 1;
                break;
            case "2":
                shenhezhuangtai = 2;
                break;
            case "3":
                shenhezhuangtai = 3;
                break;
            default:
                shenhezhuangtai = -1;
                break;
        }
        switch (shenhezhuangtai) {
            case 0:
                string3 = "材料不完善或未提交";
                shenheliyou_view.setVisibility(View.GONE);
                shenhezhuangtai_view.setVisibility(View.GONE);
                next_btn.setText("新建备案");
                break;
            case 1:
                string3 = "提交成功";
                shenheliyou_view.setVisibility(View.GONE);
                linearLayout.setChildClickable(false);
                linearLayout.setPadding(0,0,0,app.getVirtualBarHeigh());
                next_btn_ll.setVisibility(View.GONE);
                next_btn.setTextColor(ContextCompat.getColor(this, R.color.red2));
                next_btn.setText("修改备案");
                break;
            case 2:
                string3 = "审核未通过";
                next_btn.setText("修改备案");
                break;
            case 3:
                string3 = "审核通过";
                shenheliyou_view.setVisibility(View.GONE);
                linearLayout.setChildClickable(false);
                linearLayout.setPadding(0,0,0,app.getVirtualBarHeigh());
                next_btn_ll.setVisibility(View.GONE);
                next_btn.setTextColor(ContextCompat.getColor(this, R.color.red2));
                next_btn.setText("修改备案");
                break;
            default:
                string3 = "";
                next_btn.setText("下一步");
                break;
        }
        this.shenhezhuangtai.setText(string3);
        shenheliyou.setText(userItem.getReason());

        // Optional values count as missing when null, empty or the literal string "null", and the
        // button then shows its prompt text. The submit checks repeat the same three-way test.
        if (userItem.getStartTime()!=null&&!"null".equals(userItem.getStartTime())&&!"".equals(userItem.getStartTime())){
            time_btn.setText(userItem.getStartTime());
        }else {
            time_btn.setText("选择时间");
        }
        // The place label needs both ids present and both names resolved by findCity. An id absent
        // from the asset leaves the names empty, and the label falls back to the prompt.
        if (userItem.getProvince()!=null&&userItem.getCity()!=null&&!"".equals(userItem.getProvince())&&!"".equals(userItem.getCity())&&!"null".equals(userItem.getProvince())&&!"null".equals(userItem.getCity())){
            findCity();
            if (userItem.getProvinceName()==null||"".equals(userItem.getProvinceName())||userItem.getCityName()==null||"".equals(userItem.getCityName())){
                place_btn.setText("选择城市");
            }else{
                place_btn.setText(userItem.getProvinceName()+userItem.getCityName());
            }

        }else {
            place_btn.setText("选择城市");
        }
        if (userItem.getType()!=null&&!"null".equals(userItem.getType())&&!"".equals(userItem.getType())){
            type_btn.setText(userItem.getType());
        }else {
            type_btn.setText("选择驻外类别");
        }
        if (userItem.getCityType()!=null&&!"null".equals(userItem.getCityType())&&!"".equals(userItem.getCityType())){
            cityType_btn.setText(userItem.getCityType());
        }else {
            cityType_btn.setText("选择城市类型");
        }
        // The three hospital slots are read through their getters, so the item must carry a
        // non-null hospital object for each. Only an empty name selects the prompt text.
        if (TextUtils.isEmpty(userItem.getHospital1().getHospitalName())){
            hospital1.setText("选择一级医院");
        }else {
            hospital1.setText(userItem.getHospital1().getHospitalName());
        }
        if (TextUtils.isEmpty(userItem.getHospital2().getHospitalName())){
            hospital2.setText("选择二级医院");
        }else {
            hospital2.setText(userItem.getHospital2().getHospitalName());
        }
        if (TextUtils.isEmpty(userItem.getHospital3().getHospitalName())){
            hospital3.setText("选择三级医院");
        }else {
            hospital3.setText(userItem.getHospital3().getHospitalName());
        }
        editText.setText(userItem.getNote());
        contactName_et.setText(userItem.getContactName());
        address_et.setText(userItem.getAddress());
        tel_et.setText(userItem.getTel());


    }


    /**
     * Builds both picker lists from the "province.json" asset. The provinces replace
     * options1Items, and one fresh city list per province, copying only each city's id and name,
     * is appended to options2Items.
     */
    private void initJsonData() {
        GetJsonDataUtil jsonDataUtil =new GetJsonDataUtil();
        String JsonData = jsonDataUtil.getJson(this,"province.json");//解析省市json数据
        ArrayList<ProvinceItem> jsonBean = parseData2(JsonData);
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size() ;i++){//设置二级联动的数据，为下面设置数据做准备
            ArrayList<CityItem> CityItemList = new ArrayList<>();
            for (int j = 0; j < jsonBean.get(i).getCity().size(); j++) {
                CityItem cityItem = new CityItem();
                cityItem.setCityName(jsonBean.get(i).getCity().get(j).getCityName());
                cityItem.setCityId(jsonBean.get(i).getCity().get(j).getCityId());
                CityItemList.add(cityItem);

            }
            options2Items.add(CityItemList);
        }

    }
    /**
     * Same steps as initJsonData but reads "hell.json". This is the loader onCreate calls.
     */
    private void initJsonData2() {
        GetJsonDataUtil jsonDataUtil =new GetJsonDataUtil();
        String JsonData = jsonDataUtil.getJson(this,"hell.json");//解析省市json数据
        ArrayList<ProvinceItem> jsonBean = parseData2(JsonData);
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size() ;i++){//设置二级联动的数据，为下面设置数据做准备
            ArrayList<CityItem> CityItemList = new ArrayList<>();
            for (int j = 0; j < jsonBean.get(i).getCity().size(); j++) {
                CityItem cityItem = new CityItem();
                cityItem.setCityName(jsonBean.get(i).getCity().get(j).getCityName());
                cityItem.setCityId(jsonBean.get(i).getCity().get(j).getCityId());
                CityItemList.add(cityItem);

            }
            options2Items.add(CityItemList);
        }

    }
    /**
     * Applies server results on the looper of the thread that created the activity, because views
     * and dialogs are touched here. Code 0 is success, -1 shows the server's msg in a dialog, and
     * 100 covers every network, flag or parsing failure. Each case first dismisses the progress
     * dialog, and messages arriving while the activity is finishing are dropped.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what){

                case 0:
                    mDialog.dismiss();
                    // On success the server msg is parsed as a PictureItem and passed on with
                    // userItem to YdActivity. finish() then removes this form from the back stack.
                    setPicItem(YdjybaActivity.this.msg);

                    Intent intent = new Intent(YdjybaActivity.this, YdActivity.class);
                    intent.putExtra("userItem_data", userItem);
                    intent.putExtra("picItem_Data", pictureItem);
                    startActivity(intent);
                    finish();

                    break;
                case -1:
                    mDialog.dismiss();

                    new MaterialDialog.Builder(YdjybaActivity.this).title("温馨提示").content(YdjybaActivity.this.msg).positiveText(R.string.OK).cancelable(false).show();

                    break;

                case 100:
                    mDialog.dismiss();

                    new MaterialDialog.Builder(YdjybaActivity.this).title("网络错误").content("网络似乎出现了某些问题").positiveText(R.string.OK).cancelable(false).show();

                    break;


            }
        }
    };
    /**
     * Parses the launch JSON into userItem and echoes it to standard output first. It must run
     * before initData and before any listener reads userItem.
     */
    private void setDate(String msg){
        System.out.println(msg);
        userItem = new Gson().fromJson(msg, UserItem.class);
    }
    private void setPicItem(String msg){
        pictureItem = new Gson().fromJson(msg, PictureItem.class);
    }
    /**
     * The snackbar stays until its action is tapped. It is kept in a field so the action lambda
     * can dismiss it.
     */
    private void showSnackbar(String text){
        snackbar = TSnackbar.make(layout,text, TSnackbar.LENGTH_INDEFINITE, 1).setAction("好的", v -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Opens the hospital search for slot val (1 to 3) with request code val+100, so slot 2 comes
     * back as 102 in onActivityResult.
     */
    private void startSearchHospitalActivity(int val) {
        Intent intent = new Intent(this, SearchHospitalActivity.class);
        intent.putExtra("number", val);
        startActivityForResult(intent,val+100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result replaces a slot, so cancelling keeps the previous hospital. Each
        // request code maps back to its slot, and the chosen item arrives as the serializable
        // "hospitalItem" extra.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 101:
                    userItem.setHospital1((SearchHospitalItem) data.getSerializableExtra("hospitalItem"));
                    hospital1.setText(userItem.getHospital1().getHospitalName());
                    break;
                case 102:
                    userItem.setHospital2((SearchHospitalItem) data.getSerializableExtra("hospitalItem"));
                    hospital2.setText(userItem.getHospital2().getHospitalName());
                    break;
                case 103:
                    userItem.setHospital3((SearchHospitalItem) data.getSerializableExtra("hospitalItem"));
                    hospital3.setText(userItem.getHospital3().getHospitalName());
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation before finish(). The toolbar close icon shows the same
        // dialog.
        new MaterialDialog.Builder(YdjybaActivity.this).title("警告！").content("您正试图离开此界面。确定继续吗？").positiveText(R.string.OK).onPositive((dialog, which) -> finish()).negativeText(R.string.NO).negativeColor(ContextCompat.getColor(YdjybaActivity.this, R.color.NO)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ydjyba);
        ButterKnife.bind(this);
        app =(XuzhoussApplication) getApplication();
        // Order matters here: userItem must exist and the province list must be loaded before
        // initData calls findCity.
        setDate(getIntent().getStringExtra("msg"));
        initJsonData2();
        initData();
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> new MaterialDialog.Builder(YdjybaActivity.this).title("警告！").content("您正试图离开此界面。确定继续吗？").positiveText(R.string.OK).onPositive((dialog, which) -> finish()).negativeText(R.string.NO).negativeColor(ContextCompat.getColor(YdjybaActivity.this, R.color.NO)).show());
        mToolbar.setTitle("异地就医备案");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.toolbar_title_color));

        // Built once and reused: shown when a submit starts and dismissed by handler on every
        // outcome. It is not cancelable, so the user waits for the reply.
        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).cancelable(false).build();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary),0);


        next_btn.setOnClickListener(v -> {

            // Typed fields reach userItem only here, on submit. Picker choices were already
            // written when they were confirmed.
            userItem.setContactName(contactName_et.getText().toString());
            userItem.setAddress(address_et.getText().toString());
            userItem.setTel(tel_et.getText().toString());


            // Checks run in a fixed order, and only the first failing field gets a snackbar. Null,
            // empty and the literal "null" all count as missing.
            if (userItem.getCity()==null||"null".equals(userItem.getCity())||"".equals(userItem.getCity())||userItem.getProvince() == null||"null".equals(userItem.getProvince())||"".equals(userItem.getProvince())){
                showSnackbar("请选择转往省份、城市");
            }else if (userItem.getType()==null||"null".equals(userItem.getType())||"".equals(userItem.getType())){
                showSnackbar("请选择驻外类别");
            }else if (userItem.getCityType()==null||"null".equals(userItem.getCityType())||"".equals(userItem.getCityType())){
                showSnackbar("请选择城市类型");
            }else if (userItem.getStartTime()==null||"null".equals(userItem.getStartTime())||"".equals(userItem.getStartTime())){
                showSnackbar("请选择开始时间");
            }else if (userItem.getContactName()==null||"null".equals(userItem.getContactName())||"".equals(userItem.getContactName())){
                showSnackbar("请输入联系人姓名");
            }else if (userItem.getAddress()==null||"null".equals(userItem.getAddress())||"".equals(userItem.getAddress())){
                showSnackbar("请输入联系地址");
            }else if (userItem.getTel()==null||"null".equals(userItem.getTel())||"".equals(userItem.getTel())){
                showSnackbar("请输入联系电话");
            }else if (userItem.getTel().length()<5||FindCNUtil.findCN(userItem.getTel())){
                showSnackbar("联系电话格式错误");
            }else {

                // An empty note is sent as the fixed placeholder text instead of an empty string.
                if ("".equals(editText.getText().toString())) {
                    userItem.setNote("无");
                } else {
                    userItem.setNote(editText.getText().toString());
                }


                // The whole userItem is turned into JSON, passed through MimaUtil.jiamiString, and
                // posted as the single "postData" form parameter.
                String data = new Gson().toJson(userItem);
                data = MimaUtil.jiamiString(data);
                mDialog.show();
                // The post is asynchronous. Both callbacks only send a code to handler and never
                // touch views themselves.
                OkHttpUtil.getDefault(this).doPostAsync(
                        HttpInfo.Builder().setUrl(URLget.getYdUpdateInfo())
                                .addParam("postData", data)
                                .build(), new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                handler.sendEmptyMessage(100);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) {
                                try {
                                    // MimaUtil.jiemi turns the response body into a JSONObject. A
                                    // missing msgflag or msg defaults to an empty string.
                                    JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());
                                    String msgflag="";
                                    if (jsonObject.has("msgflag")){
                                        msgflag=jsonObject.get("msgflag").toString();
                                    }



                                    String msg="";
                                    if (jsonObject.has("msg")){
                                        msg=jsonObject.get("msg").toString();
                                    }
                                    // The field is set before the message is sent so that handler
                                    // reads this reply's text. Flags "0" and "-1" map to their own
                                    // codes, while an empty or any other flag, like a JSON error,
                                    // becomes 100.
                                    YdjybaActivity.this.msg = msg;
                                    if (!msgflag.equals("")) {
                                        switch (msgflag) {
                                            case "0":
                                                handler.sendEmptyMessage(0);
                                                break;
                                            case "-1":
                                                handler.sendEmptyMessage(-1);
                                                break;
                                            default:
                                                handler.sendEmptyMessage(100);
                                                break;
                                        }

                                    }else {
                                        handler.sendEmptyMessage(100);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(100);
                                }
                            }

                        });


            }

        });
        place_btn.setOnClickListener(v -> {
            //收起键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard first so it does not cover the picker.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            OptionsPickerView pvOptions2 = new OptionsPickerBuilder(YdjybaActivity.this, (options1, options2, options3, v1) -> {
                //返回的分别是三个级别的选中位置
                String text = options1Items.get(options1).getPickerViewText()+options2Items.get(options1).get(options2).getPickerViewText();
                // userItem stores the ids, not the names, while the label shows the province name
                // followed by the city name. For province index 2 and city index 0,
                // options2Items.get(2).get(0) supplies the city id.
                userItem.setProvince(options1Items.get(options1).getProvinceId());
                userItem.setCity(options2Items.get(options1).get(options2).getCityId());
                op1 = options1;
                op2 = options2;
                place_btn.setText(text);


            }).setTitleText("选择城市").setSubmitText("确定").setCancelText("取消").setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimary)).setTitleColor(ContextCompat.getColor(this, R.color.white)).setCancelColor(ContextCompat.getColor(this, R.color.white)).setSubmitColor(ContextCompat.getColor(this, R.color.white)).setSelectOptions(op1, op2).setContentTextSize(22).build();
            // Two linked columns: the second shows the city list at the same index as the selected
            // province, and there is no third column.
            pvOptions2.setPicker(options1Items, options2Items,null);
            pvOptions2.show();
        });

        //时间选择器
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        // The picker range starts today. Its end comes from the date ten years ahead with the
        // month moved back six; lenient Calendar rolls a negative month into the prior year. A
        // March date gives month -4, read as September of the year before, about nine and a half
        // years out.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Date date2 = selectedDate.getTime();
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, 10);
        Calendar endDate = Calendar.getInstance();
        endDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) - 6, startDate.get(Calendar.DATE));
        Calendar selectedDate2 = Calendar.getInstance();
        String startTime;
        // The stored start time, or today when there is none, decides where the picker opens.
        if (!TextUtils.isEmpty(userItem.getStartTime())) {
            startTime =userItem.getStartTime();
        } else {
            startTime = format.format(date2);
        }


        try {
            // If that time lies before now, the picker opens on it, and a later time leaves it on
            // today. An unparsable value only prints the stack trace and keeps today.
            if (selectedDate2.after(format.parse(startTime))) {
                //如果当前选定的时间在起始时间之后
                selectedDate2.setTime(format.parse(startTime));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        time_btn.setOnClickListener(v -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            //时间选择器
            TimePickerView pvTime = new TimePickerBuilder(YdjybaActivity.this, (date, v1) -> {//选中事件回调
                // 如果此处if判断日期先后顺序，请注意点击确定按钮时的逻辑。
                selectedDate2.setTime(date);
                // The label and userItem get the same year-month-day text, and selectedDate2 keeps
                // the pick so the next opening starts from it.
                time_btn.setText(getTime(date));
                userItem.setStartTime(getTime(date));
            })//年月日
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .setTitleText("选择开始时间")
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setTitleColor(ContextCompat.getColor(this, R.color.white))
                    .setCancelColor(ContextCompat.getColor(this, R.color.white))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.white))
                    .setDate(selectedDate2)
                    .setRangDate(selectedDate, endDate)
                    .setContentTextSize(22)
                    .build();
            pvTime.show();
        });

        //驻外类别选择
        type_btn.setOnClickListener(v -> {
            final ArrayList<String> typeList = new ArrayList<>();
            typeList.add("异地安置");
            typeList.add("长期驻外");
            typeList.add("异地居住");
            for (int i = 0; i < typeList.size(); i++) {
                // Finds the row of the current type so the picker opens on it. A value not in the
                // list leaves op11 as it was.
                if (typeList.get(i).equals(userItem.getType())) {
                    op11 = i;
                }
            }
            OptionsPickerView pvOptions2 = new OptionsPickerBuilder(YdjybaActivity.this, (options1, options2, options3, v1) -> {
                //返回的分别是三个级别的选中位置
                userItem.setType(typeList.get(options1));
                // The stored type is the list text itself, not an index.
                type_btn.setText(typeList.get(options1));
                op11 = options1;
            }).setTitleText("选择驻外类别").setSubmitText("确定").setCancelText("取消").setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimary)).setTitleColor(ContextCompat.getColor(this, R.color.white)).setCancelColor(ContextCompat.getColor(this, R.color.white)).setSubmitColor(ContextCompat.getColor(this, R.color.white)).setContentTextSize(22).setSelectOptions(op11).build();
            // Only the first column gets data; the nulls leave the other two columns out.
            pvOptions2.setNPicker(typeList, null, null);
            pvOptions2.show();
        });
        //城市类型选择
        cityType_btn.setOnClickListener(v -> {
            final ArrayList<String> typeList = new ArrayList<>();
            typeList.add("直辖市");
            typeList.add("省会城市");
            typeList.add("地级市");
            typeList.add("县级市");
            typeList.add("城镇");
            typeList.add("农村");
            for (int i = 0; i < typeList.size(); i++) {
                // Same lookup for the city type: a stored value not among the six entries keeps
                // the previous row.
                if (typeList.get(i).equals(userItem.getCityType())) {
                    op111 = i;
                }
            }
            OptionsPickerView pvOptions2 = new OptionsPickerBuilder(YdjybaActivity.this, (options1, options2, options3, v12) -> {
                //返回的分别是三个级别的选中位置
                userItem.setCityType(typeList.get(options1));
                cityType_btn.setText(typeList.get(options1));
                op111 = options1;
            }).setTitleText("选择城市类型").setSubmitText("确定").setCancelText("取消").setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimary)).setTitleColor(ContextCompat.getColor(this, R.color.white)).setCancelColor(ContextCompat.getColor(this, R.color.white)).setSubmitColor(ContextCompat.getColor(this, R.color.white)).setContentTextSize(22).setSelectOptions(op111).build();
            pvOptions2.setNPicker(typeList, null, null);
            pvOptions2.show();
        });



        // Caps the note by a weighted length. Each char from space to 'z' counts 1, every other
        // char counts 2, and the text is cut once the total passes 200.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //获取当前EditText中的文本及光标所在位置
                Editable editable = editText.getText();
                // Counting runs on the trimmed text, so a cut also drops leading and trailing
                // spaces.
                String str = editable.toString().trim();
                int selStart = Selection.getSelectionEnd(editable);  //获取光标所在位置
                //循环记录当前字符在总字符的位置，一旦满足要求，即调用系统方法记录当前的选择区域对其进行相应的处理。
                int charNum = 0;

                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    if (c >= ' ' && c <= 'z') {
                        charNum++;  //每次+1
                    } else {
                        // other char
                        charNum += 2; //每次+2
                    }
                    // Example: 100 chars counting 2 each reach exactly 200, and the 101st makes
                    // 202, so i is 100 and substring(0, 100) keeps the first 100. setText calls
                    // this watcher again, but the shorter text stays under the cap, so no second
                    // cut happens.
                    if (charNum > 200) {
                        String newStr = str.substring(0, i);  //截取到位置i处（不含i）
                        editText.setText(newStr);
                        editable = editText.getText();
                        int newLen = editable.length();
                        // The old cursor may lie past the shortened text, so it is clamped to the
                        // new length before being restored.
                        if (selStart > newLen) {
                            selStart = editable.length();
                        }
                        //设置到当前光标位置
                        Selection.setSelection(editable, selStart);
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applies the same weighted 200 cap to the address field.
        address_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //获取当前EditText中的文本及光标所在位置
                Editable editable = address_et.getText();
                String str = editable.toString().trim();
                int selStart = Selection.getSelectionEnd(editable);  //获取光标所在位置
                //循环记录当前字符在总字符的位置，一旦满足要求，即调用系统方法记录当前的选择区域对其进行相应的处理。
                int charNum = 0;

                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    if (c >= ' ' && c <= 'z') {
                        charNum++;  //每次+1
                    } else {
                        // other char
                        charNum += 2; //每次+2
                    }
                    if (charNum > 200) {
                        String newStr = str.substring(0, i);  //截取到位置i处（不含i）
                        address_et.setText(newStr);
                        editable = address_et.getText();
                        int newLen = editable.length();
                        if (selStart > newLen) {
                            selStart = editable.length();
                        }
                        //设置到当前光标位置
                        Selection.setSelection(editable, selStart);
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each hospital button opens the search for its own slot, and the result comes back
        // through onActivityResult.
        hospital1.setOnClickListener(v ->
                startSearchHospitalActivity(1)
        );
        hospital2.setOnClickListener(v ->
            startSearchHospitalActivity(2)
        );
        hospital3.setOnClickListener(v ->
                startSearchHospitalActivity(3)
        );

    }



    /**
     * Groups a flat array of rows, each with provinceId, provinceName, cityId and cityName, into
     * provinces. A HashSet keeps the first-seen order of distinct ids; for example, rows A, B, A
     * give ids A then B, and A collects the cities of rows one and three. Each province rescans
     * every row and takes its name from the last matching row. Any exception stops parsing and
     * returns the provinces finished so far.
     */
    public ArrayList<ProvinceItem> parseData(String result) {
        ArrayList<ProvinceItem> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            List<String> data2 = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                data2.add(data.optJSONObject(i).getString("provinceId"));
            }
            Set<String> set = new HashSet<>();
            List<String> newList = new ArrayList<>();
            for (String cd:data2) {
                if(set.add(cd)){
                    newList.add(cd);
                }
            }

            for (int i=0;i<newList.size();i++){
                ArrayList<CityItem> city3 = new ArrayList<>();
                ProvinceItem provinceItem = new ProvinceItem();
                for (int j=0;j<data.length();j++){
                    JSONObject city2 = data.optJSONObject(j);
                    CityItem cityItem = new CityItem();
                    if (newList.get(i).equals(city2.getString("provinceId"))){
                        provinceItem.setProvinceName(city2.getString("provinceName"));
                        cityItem.setCityId(city2.getString("cityId"));
                        cityItem.setCityName(city2.getString("cityName"));
                        city3.add(cityItem);

                    }
                }
                provinceItem.setProvinceId(newList.get(i));
                provinceItem.setCity(city3);
                detail.add(provinceItem);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
    /**
     * Maps each element of a JSON array to a ProvinceItem with Gson. A malformed document yields
     * an empty list, and an error on one element stops the loop and returns the elements before
     * it.
     */
    public ArrayList<ProvinceItem> parseData2(String result) {//Gson 解析
        ArrayList<ProvinceItem> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceItem entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceItem.class);
                detail.add(entity);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}
