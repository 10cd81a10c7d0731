/*
 * Shows a bill's details in two swipeable tabs, built from one JSON string passed in the launching
 * intent's "data" extra. The activity sets up a toolbar and a ViewPager whose adapter creates two
 * PlaceholderFragment pages, and listeners keep the selected tab and page in step. Each page
 * parses the same extra: the "order" entry becomes label/value rows plus a receipt barcode, and
 * the "details" entry becomes a list of items, each opening its raw JSON in SingleObActivity when
 * tapped. Section 1 returns the rows view and section 2 the list view. While a page renders the
 * payment status, it calls back into the activity to recolor the toolbar.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.WriterException;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.SingleObActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.BitmapUtils;
import com.ralvarex.android.xuzhou.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZdAndCfActivity extends BaseActivity {

    /**
     * Kept as fields so setToolbarColor can recolor them after onCreate; appBarLayout is only
     * assigned at the end of onCreate and is null before that.
     */
    AppBarLayout appBarLayout;
    Toolbar toolbar;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    private XuzhoussApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zd_and_cf);
        app = (XuzhoussApplication) getApplication();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("账单详情");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow finishes the activity and returns to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Create the adapter that will return a fragment for each of the two
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // These two listeners link the views both ways: swiping a page selects its tab, and
        // tapping a tab moves the pager. Without either one, the tabs and pages drift apart.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        appBarLayout = findViewById(R.id.appbar);

    }

    /**
     * Takes a color resource id, not a color value, and resolves it with ContextCompat.getColor so
     * the app bar and toolbar get the same color. Called from PlaceholderFragment.putKeyValue.
     * Both pages render the status, so both call it with the same color for the same status.
     */
    public void setToolbarColor(int colorId) {
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this,colorId));
        toolbar.setBackgroundColor(ContextCompat.getColor(this,colorId));
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        private XuzhoussApplication app;
        /**
         * Key under which newInstance stores the section number; onCreateView reads it back to
         * choose which view to return.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private LinearLayout mylayout;
        private LinearLayout tiaoxingma_ll;
        AppCompatImageView tiaoxingma_iv;
        AppCompatTextView  tiaoxingma_tv;
        private RecyclerView recyclerView;
        private String[] yysfxmmc;
        private String[] list;
        private String[] danjia;
        private String[] shuliang;
        /**
         * Set by casting the host activity, so this fragment can only be hosted by
         * ZdAndCfActivity.
         */
        ZdAndCfActivity mainActivity;
        private String detail;
        /**
         * Holds the payment status code (1 to 6) last seen by putKeyValue. It stays 0 when the
         * status is empty or is not one of those codes. Later putKeyValue calls read it to decide
         * whether the failure-reason row is shown.
         */
        private int flag;
        /**
         * Starts as the raw extra. setType replaces it with the "order" object's text when such an
         * entry exists.
         */
        private String data3;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Keeping the section number in the arguments bundle, not in a field, lets the
            // framework restore it when it recreates the fragment through the empty constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Fragment recreation needs a public no-argument constructor; state comes only through
         * newInstance's arguments.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Both layouts are inflated on every page because the loading code below fills views
            // in each. Only one is returned at the end.
            View rootView = inflater.inflate(R.layout.fragment_zd_and_cf, container, false);
            View rootView2 = inflater.inflate(R.layout.fragment_zd_and_cf2, container, false);
            app = (XuzhoussApplication) getActivity().getApplication();
            mylayout = rootView.findViewById(R.id.mylayout);
            tiaoxingma_ll = rootView.findViewById(R.id.tiaoxingma_ll);
            tiaoxingma_iv = rootView.findViewById(R.id.tiaoxingma_iv);
            tiaoxingma_tv = rootView.findViewById(R.id.tiaoxingma_tv);

            recyclerView = rootView2.findViewById(R.id.myRV);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);

            mainActivity = (ZdAndCfActivity) getActivity();

            // The "data" extra is expected to be a JSON array of objects, each holding a "key" and
            // an "obj" string.
            Intent intent = getActivity().getIntent();
            String data0 = intent.getStringExtra("data");
            data3 = data0;
            setType(data0);
            // setType may replace data3 with the "order" object
            initData(data3);
            // Depends on setType having found a "details" entry. Otherwise yysfxmmc is still null
            // and initData2 returns an empty list.
            ArrayList<SingleChufangItem> data = initData2();
            BaseQuickAdapter mQuickAdapter = new SingleChufangAdapter(R.layout.singchufang_item, data);
            recyclerView.setAdapter(mQuickAdapter);
            mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), SingleObActivity.class);
                    intent.putExtra("title", "详细信息");
                    // list[position] is the full JSON text of the tapped item. setData stored it
                    // at the same index that initData2 used to build the item.
                    intent.putExtra("data", list[position]);
                    intent.putExtra("type", "chaxun");
                    startActivity(intent);
                }
            });



            // Section 1, the first tab at pager position 0, shows the rows and barcode. Any other
            // section number shows the item list.
            return getArguments().getInt(ARG_SECTION_NUMBER) == 1 ? rootView : rootView2;
        }



        /**
         * Appends one horizontal row to mylayout, with the label on the left and its value on the
         * right. Nothing is added when either the label or the value is empty. For the status
         * label it also maps the code to display text, colors the value and the toolbar, and
         * records the code in flag. For example, value "5" gives green text, a green toolbar and
         * flag 5.
         */
        private void putKeyValue(String item, String string) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            // Both views are created before the empty check so the status switch can color tt
            // before the row is assembled.
            TextView t = new TextView(getActivity());
            TextView tt = new TextView(getActivity());
            if ("".equals(item) || "".equals(string)) {
                return;
            } else {

                if (item.equals("支付状态")) {

                    // A code outside "1" to "6" matches no case, so the raw value is shown in the
                    // default color and flag keeps its previous value.
                    switch (string) {
                        case "1":
                            tt.setTextColor(ContextCompat.getColor(getActivity(),R.color.rred));
                            mainActivity.setToolbarColor(R.color.tabcolor);
                            flag = 1;
                            string = "未支付";
                            break;

                        case "2":
                            tt.setTextColor(ContextCompat.getColor(getActivity(),R.color.red3));
                            mainActivity.setToolbarColor(R.color.red3);
                            flag = 2;
                            string = "金融交易失败医保待支付";
                            break;

                        case "3":
                            tt.setTextColor(ContextCompat.getColor(getActivity(),R.color.red3));
                            mainActivity.setToolbarColor(R.color.red3);
                            flag = 3;
                            string = "金融交易成功医保待支付";
                            break;

                        case "4":
                            tt.setTextColor(ContextCompat.getColor(getActivity(),R.color.red3));
                            mainActivity.setToolbarColor(R.color.red3);
                            flag = 4;
                            string = "金融交易成功医保支付失败";
                            break;

                        case "5":
                            tt.setTextColor(ContextCompat.getColor(getActivity(),R.color.green));
                            mainActivity.setToolbarColor(R.color.green);
                            flag = 5;
                            string = "支付成功";
                            break;

                        case "6":
                            tt.setTextColor(ContextCompat.getColor(getActivity(),R.color.software_textColor_selected));
                            mainActivity.setToolbarColor(R.color.software_textColor_selected);
                            flag = 6;
                            string = "支付取消";
                            break;

                    }
                }

                // The failure-reason row is dropped when flag is 5, 1 or 3, and shown for 2, 4, 6
                // or 0. This works only because initData adds the status row before the failure
                // reason, so flag is already set. For example, status "4" with a reason gives both
                // rows, while status "5" gives only the status row.
                if (flag == 5 && item.equals("支付失败原因")) {
                    return;
                } else if (flag == 1 && item.equals("支付失败原因")) {
                    return;
                } else if (flag == 3 && item.equals("支付失败原因")) {
                    return;
                } else {
                    LinearLayout l = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    l.setOrientation(LinearLayout.HORIZONTAL);
                    l.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));


                    t.setTextSize(16);
                    t.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                    t.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    t.setText(item);
                    t.setPadding((int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius), 0, (int) getResources().getDimension(R.dimen.indicator_corner_radius));
                    // Caps the label's width in pixels, so a long label leaves room for the value
                    // beside it.
                    t.setMaxWidth((int) getResources().getDimension(R.dimen.nav_header_height));


                    tt.setGravity(Gravity.CENTER_VERTICAL);
                    tt.setPadding((int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius), (int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius));
                    tt.setTextSize(16);
                    tt.setText(string);
                    l.addView(t, llayoutParams);
                    l.addView(tt, llayoutParams);
                    // Rows appear in call order, so the on-screen order follows the sequence of
                    // putKeyValue calls in initData.
                    mylayout.addView(l, layoutParams);
                }
            }
        }

        /**
         * Parses the details array into four parallel arrays of equal length, one slot per item:
         * the item's whole JSON text in list and three of its fields in the others. initData2 and
         * the click handler index these arrays together, so their length and order must match. On
         * a JSONException the trace is printed and the arrays keep whatever was filled before it.
         */
        private void setData(String result) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                yysfxmmc = new String[jsonArray.length()];
                list = new String[jsonArray.length()];
                danjia = new String[jsonArray.length()];
                shuliang = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    list[i] = jsonObject.toString();
                    yysfxmmc[i] = jsonObject.getString("医院收费项目名称");
                    danjia[i] = jsonObject.getString("单价");
                    shuliang[i] = jsonObject.getString("数量");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Scans the top-level array by each entry's "key". An "order" entry replaces data3 with
         * its "obj" string, and a "details" entry stores its "obj" in detail and parses it with
         * setData. Other keys are ignored, and when a key repeats, the later entry overwrites the
         * earlier one. A parse error stops the scan, but entries already read keep their effect.
         */
        private void setType(String result) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("key").equals("order")) {
                        data3 = jsonObject.getString("obj");
                    } else if (jsonObject.getString("key").equals("details")) {
                        detail = jsonObject.getString("obj");
                        setData(detail);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the order object and adds one row per field in a fixed order, with the status
         * first. A missing field or a parse error jumps to the catch: rows already added stay, and
         * the barcode step is skipped. If no "order" entry was found, data3 is still the raw
         * array, the JSONObject constructor fails, and no rows appear.
         */
        private void initData(String data) {
            if (data==null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                    putKeyValue("支付状态", jsonObject.getString("支付状态"));
                    putKeyValue("支付失败原因", jsonObject.getString("支付失败原因"));
                    putKeyValue("缴费时间", jsonObject.getString("缴费时间"));
                    putKeyValue("缴费医院", jsonObject.getString("缴费医院"));

                    putKeyValue("本次医疗费用", jsonObject.getString("本次医疗费用"));
                    putKeyValue("其中", jsonObject.getString("其中"));
                    putKeyValue("本次统筹支出", jsonObject.getString("本次统筹支出"));
                    putKeyValue("本次大病支出", jsonObject.getString("本次大病支出"));
                    putKeyValue("本次账户支出", jsonObject.getString("本次账户支出"));
                    putKeyValue("本次现金支出", jsonObject.getString("本次现金支出"));
                    putKeyValue("本次公务员补助支出", jsonObject.getString("本次公务员补助支出"));
                    putKeyValue("本次其他支出", jsonObject.getString("本次其他支出"));

                    // The barcode area is hidden when the receipt key is absent or its value is
                    // empty. Otherwise the image comes from BitmapUtils.createOneDCode and the
                    // text from StringUtils.getFileAddSpace with 4. A WriterException leaves the
                    // image unset but the text is still set.
                    if (!jsonObject.has("收据号")) {
                        tiaoxingma_ll.setVisibility(View.GONE);
                    }else {
                        String tiaoxingma = jsonObject.getString("收据号");

                        if (!TextUtils.isEmpty(tiaoxingma)) {
                            try {
                                tiaoxingma_iv.setImageBitmap(BitmapUtils.createOneDCode(tiaoxingma));
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                            tiaoxingma_tv.setText(StringUtils.getFileAddSpace(tiaoxingma,4));
                        }else {
                            tiaoxingma_ll.setVisibility(View.GONE);
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds one SingleChufangItem per parsed detail from the parallel arrays in index order,
         * so adapter position i matches list[i]. Returns an empty list when no details were
         * parsed.
         */
        private ArrayList<SingleChufangItem> initData2() {
            ArrayList<SingleChufangItem> mData;
            mData = new ArrayList<>();
            if (yysfxmmc == null) {
                return mData;
            }
            for (int i = 0; i < yysfxmmc.length; i++) {
                SingleChufangItem singleChufangItem = new SingleChufangItem();
                singleChufangItem.setYysfxmmc(yysfxmmc[i]);
                singleChufangItem.setDanjia(danjia[i]);
                singleChufangItem.setShuliang(shuliang[i]);
                mData.add(singleChufangItem);
            }
            return mData;
        }


    }

    /**
     * Supplies the pager's two pages. FragmentPagerAdapter calls getItem only when a position has
     * no fragment in the FragmentManager yet.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pager positions start at 0 while section numbers start at 1: position 0 gives section 1
         * (rows), and position 1 gives section 2 (item list).
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * Must stay 2, because onCreateView only tells section 1 apart from all other sections.
         */
        @Override
        public int getCount() {
            return 2;
        }
    }
}
