/*
 * Builds the home screen: onCreateView binds the views, sizes the toolbar under the status bar and
 * wires the service entries. It then passes the host activity's "msg" extra to setMessage2. That
 * method fills the parallel banner arrays (imageUrl, imageTitle, adLinks) and notice arrays
 * (labTitle, labUrl), or their one-item defaults, before showBanner and setNotice render them. The
 * toolbar scan action starts SaoyisaoActivity, and onActivityResult sorts the scanned text; an
 * XZHRSS payload is decrypted in initData, going through a login first when app.loginFlag is 0.
 * onPause and onResume stop and start the notice scrolling.
 */
package com.ralvarex.android.xuzhou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.ChaxunActivity;
import com.ralvarex.android.xuzhou.activities.LoginActivity;
import com.ralvarex.android.xuzhou.activities.LoginWebActivity;
import com.ralvarex.android.xuzhou.activities.NewsActivity;
import com.ralvarex.android.xuzhou.activities.SaoyisaoActivity;
import com.ralvarex.android.xuzhou.base.NoticeView;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jingrong.ShebaojiaofeiActivity;
import com.ralvarex.android.xuzhou.jiuyi.JiuyiActivity;
import com.ralvarex.android.xuzhou.lunbotu.AdvertisementActivity;
import com.ralvarex.android.xuzhou.ywjb.SbkGuashiActivity;
import com.ralvarex.android.xuzhou.ywjb.YwjbActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartisanos.api.OneStepHelper;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the scan activity; onActivityResult uses it to recognise a scan result.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Request code for the login started from a scan; an OK result replays the saved saoyisao_msg
     * through initData.
     */
    private static final int Saoyisao_RequesrCode = 101;
    /**
     * Set at the end of onCreateView; until then lazyLoad returns at its guard.
     */
    private boolean isPrepared;
    /**
     * Set when the lazyLoad task posts back, so every later lazyLoad call returns early.
     */
    private boolean mHasLoadedOnce = false;
    /**
     * True when setNotice received exactly one title; onPause and onResume then keep the notice
     * view from scrolling.
     */
    private boolean onlyOne;
    @BindView(R.id.main_content)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.banner_guide_content)
    BGABanner mContentBanner;
    @BindView(R.id.notice_view)
    NoticeView notice_view;
    @BindView(R.id.collapsing_toolbar2)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbar_detail)
    Toolbar mToolbar;
    Snackbar snackbar;
    public XuzhoussApplication app;
    private OneStepHelper mOneStepHelper;
    /**
     * Scanned payload, with its prefix removed, kept while the user logs in so the
     * Saoyisao_RequesrCode result can hand it to initData.
     */
    private String saoyisao_msg = "";
    /**
     * The three banner arrays are filled together, so index i in each describes the same slide;
     * showBanner's click delegate reads adLinks by slide position.
     */
    private String[] imageUrl;   //广告图
    private String[] adLinks;    //广告链接
    private String[] imageTitle; //广告描述
    /**
     * labTitle and labUrl are parallel in the same way, and an empty labUrl entry means that
     * notice has no link.
     */
    private String[] labTitle;  //公告标题
    private String[] labUrl; //公告链接

    /**
     * Decrypts a scanned payload with BackAES and expects JSON carrying appid, appname, stat and
     * an optional url. When the first three are non-empty it opens LoginWebActivity with all four
     * values. A failed decryption, bad JSON or a missing field each end in the same retry
     * snackbar, while empty input returns silently.
     */
    private void initData(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String newmessage = null;
        // A thrown decryption error is only logged; newmessage stays null and falls through to the
        // snackbar at the end.
        try {
            newmessage = BackAES.decrypt(msg, "AES_KEY_PLACEHOLDER", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newmessage != null) {
            try {
                JSONObject jsonobject = new JSONObject(newmessage);
                // Absent keys default to empty strings, so the check below treats missing and
                // empty alike; url may stay empty and is still passed on.
                String appid = "";
                if (jsonobject.has("appid")) {
                    appid = jsonobject.getString("appid");
                }
                String appname = "";
                if (jsonobject.has("appname")) {
                    appname = jsonobject.getString("appname");
                }
                String stat = "";
                if (jsonobject.has("stat")) {
                    stat = jsonobject.getString("stat");
                }
                String url = "";
                if (jsonobject.has("url")) {
                    url = jsonobject.getString("url");
                }
                if (!appid.equals("") && !appname.equals("") && !stat.equals("")) {
                    Intent intent = new Intent(getActivity(), LoginWebActivity.class);
                    intent.putExtra("appid", appid);
                    intent.putExtra("appname", appname);
                    intent.putExtra("stat", stat);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    // Clears the pending payload once the page is opened.
                    saoyisao_msg = "";
                } else {
                    Snackbar.make(coordinatorLayout, "出现异常，请重试", BaseTransientBottomBar.LENGTH_LONG).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                Snackbar.make(coordinatorLayout, "出现异常，请重试", BaseTransientBottomBar.LENGTH_LONG).show();
            }
            // Returning here means the trailing snackbar appears only when decryption produced
            // nothing.
            return;
        }
        Snackbar.make(coordinatorLayout, "出现异常，请重试", BaseTransientBottomBar.LENGTH_LONG).show();
    }

    /**
     * Fallback banner with a single slide. It is used when no banner data arrives, and its length
     * of 1 keeps auto play off in showBanner.
     */
    private void isKongBanner() {
        imageUrl = new String[1];
        imageTitle = new String[1];
        adLinks = new String[1];
        imageTitle[0] = "使用指南";
        imageUrl[0] = "https://app.portal.example/ywcx/banner.png";
        adLinks[0] = "https://app.portal.example/ywcx/help.jsp";
    }

    /**
     * Fallback with one notice and an empty link, so tapping it does nothing and setNotice marks
     * it as the only notice.
     */
    private void isKongLab() {
        labTitle = new String[1];
        labUrl = new String[1];

        labTitle[0] = "徐州人社APP 2月18日隆重上线！";
        labUrl[0] = "";
    }

    /**
     * Parses the home data. msg is a JSON array of objects whose "key" names the section ("banner"
     * or "rolling") and whose "obj" holds another JSON array as a string. Null, empty or the
     * success text sends both sections to their fallbacks. If a key repeats, the last matching
     * entry wins, since the loop overwrites.
     */
    private void setMessage2(String msg) {
        if (msg == null || msg.equals("") || msg.equals("成功！")) {
            isKongBanner();
            isKongLab();
        } else {
            try {
                JSONArray jsonarray = new JSONArray(msg);
                String message = null;
                String message2 = null;
                for (int i = 0; i < jsonarray.length(); ++i) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    if (jsonobject.getString("key").equals("banner")) {
                        message = jsonobject.getString("obj");
                    } else if (jsonobject.getString("key").equals("rolling")) {
                        message2 = jsonobject.getString("obj");
                    }
                }
                //设置banner
                if (message == null || message.equals("空") || message.equals("")) {
                    isKongBanner();
                } else {
                    // Each banner item maps bba003 to the image URL, bba002 to the title and
                    // bba004 to the link; for example, two items give arrays of length 2 and a
                    // two-slide banner.
                    JSONArray jsonArray = new JSONArray(message);
                    int length = jsonArray.length();
                    imageUrl = new String[length];
                    imageTitle = new String[length];
                    adLinks = new String[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        imageUrl[i] = jsonobject.getString("bba003");
                        imageTitle[i] = jsonobject.getString("bba002");
                        adLinks[i] = jsonobject.getString("bba004");
                    }
                }
                //设置滚动公告栏
                if (message2 == null || message2.equals("空") || message2.equals("")) {
                    isKongLab();
                } else {
                    // Notice items reuse bba002 for the title and bba004 for the link.
                    JSONArray jsonArray1 = new JSONArray(message2);
                    int length2 = jsonArray1.length();
                    labTitle = new String[length2];
                    labUrl = new String[length2];
                    for (int j = 0; j < length2; j++) {
                        JSONObject jsonobject = jsonArray1.getJSONObject(j);
                        labTitle[j] = jsonobject.getString("bba002");
                        labUrl[j] = jsonobject.getString("bba004");
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        // Both render steps run on every path, after the two sections are settled.
        showBanner();
        setNotice();
    }

    /**
     * Hands the titles to notice_view and installs click and long-click handlers that look up the
     * link by position. The lambdas capture the two local lists built from labTitle and labUrl,
     * not the fields.
     */
    private void setNotice() {
        //设置公告栏
        List<String> noticestring = new ArrayList<>();
        Collections.addAll(noticestring, labTitle);
        List<String> noticestring2 = new ArrayList<>();
        Collections.addAll(noticestring2, labUrl);
        notice_view.setNoticeList(noticestring);
        // With a single title onlyOne is set; no code in this class sets it back to false.
        if (noticestring.size() == 1) {
            onlyOne = true;
        }
        notice_view.setOnItemClickListener((textView, position) -> {
            String clickcontent2 = noticestring2.get(position);
            // The tapped text turns gray whether or not it has a link.
            textView.setTextColor(Color.GRAY);
            if (clickcontent2.equals("")) {
                //公告无链接，不处理
            } else {
                Intent intent = new Intent(getActivity(), AdvertisementActivity.class);
                intent.putExtra("linkPath", clickcontent2);
                startActivity(intent);
            }
        });
        // A long press consumes the event only when the notice has a link and mOneStepHelper
        // reports it is showing. It then drags the title and link joined by a space.
        notice_view.setOnItemLongClickListener((v, position) -> {
            String longclickcontent = noticestring2.get(position);
            //长按事件
            if (longclickcontent.equals("")) {
                return false;
            }
            if (mOneStepHelper.isOneStepShowing()) {
                mOneStepHelper.dragLink(v, noticestring.get(position) + " " + noticestring2.get(position));
                return true;
            }
            return false;
        });
    }

    /**
     * Recolours the message by finding the snackbar_text view inside the snackbar's own view.
     */
    public static void setSnackbarMessageTextColor(Snackbar snackbar, @ColorInt int color) {
        View view = snackbar.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(color);
    }

    /**
     * Sets the banner height from the value saved under "bannerHeight" in the preferences file of
     * the same name. It turns on auto play only for more than one slide and feeds imageUrl and
     * imageTitle to the banner. Tapping a slide whose adLinks entry is non-empty opens
     * AdvertisementActivity with that link.
     */
    private void showBanner() {
        //设置网络获取到的轮播图
        ViewGroup.LayoutParams layoutparams = mContentBanner.getLayoutParams();
        SharedPreferences sharedpreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("bannerHeight", Context.MODE_PRIVATE);
        int bannerHeight = sharedpreferences.getInt("bannerHeight", 0);
        sharedpreferences.edit();
        // With nothing saved, getInt returns the default 0, giving a banner of zero height.
        layoutparams.height = bannerHeight;
        // A single slide, such as the fallback, leaves auto play at the banner's own setting.
        if (imageUrl.length > 1) {
            mContentBanner.setAutoPlayAble(true);
        }
        mContentBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String url, int position) {
            }
        });
        mContentBanner.setData(Arrays.asList(imageUrl), Arrays.asList(imageTitle));
        //设置banner监听
        mContentBanner.setDelegate((banner, itemView, obj, position) -> {
            String adsLink = adLinks[position];
            if (adsLink.equals("")) {
                //图片无链接，不处理
            } else {
                banner.setClickable(false);
                Intent intent = new Intent(getActivity(), AdvertisementActivity.class);
                intent.putExtra("linkPath", adsLink);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a snackbar that stays until dismissed, with white message text; its empty action
     * serves only as the button that closes it.
     */
    private void showSnackbar(String msg) {
        snackbar = Snackbar.make(coordinatorLayout, msg, BaseTransientBottomBar.LENGTH_INDEFINITE)
                .setAction("好的", v -> {
                });
        setSnackbarMessageTextColor(snackbar, ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.white));
        snackbar.show();
    }

    /**
     * The result returns to onActivityResult under REQUEST_CODE.
     */
    private void startSaoyisao() {
        Intent intent = new Intent(getActivity(), SaoyisaoActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Six entries route through onClick. The business-handling entry opens YwjbActivity directly,
     * and the two certification entries open NewsActivity with a page URL, title, type and flag.
     */
    public void initViews(View rootView) {
        TextView chaxun = rootView.findViewById(R.id.chaxun);
        TextView yiyuan = rootView.findViewById(R.id.yiyuan);
        TextView yewujingban = rootView.findViewById(R.id.yewujingban);
        TextView jinrong = rootView.findViewById(R.id.jinrong);
        LinearLayout guahao = rootView.findViewById(R.id.guahaofuwu);
        LinearLayout canbao = rootView.findViewById(R.id.canbaojiaofei);
        LinearLayout tuixiu = rootView.findViewById(R.id.tuixiurenzheng);
        LinearLayout gongshang = rootView.findViewById(R.id.gongshangrenzheng);
        TextView jinrong2 = rootView.findViewById(R.id.jinrong2);

        chaxun.setOnClickListener(this);
        yiyuan.setOnClickListener(this);
        jinrong.setOnClickListener(this);
        guahao.setOnClickListener(this);
        canbao.setOnClickListener(this);
        jinrong2.setOnClickListener(this);

        yewujingban.setOnClickListener(v -> startActivity(new Intent(getActivity(), YwjbActivity.class)));
        tuixiu.setOnClickListener(v -> {
            Intent i1 = new Intent(getActivity(), NewsActivity.class);
            i1.putExtra("NewsUrl", "https://app.portal.example/ywjb/src/web/txrz.html");
            i1.putExtra("title", "养老待遇资格认证");
            i1.putExtra("type", "txrz");
            i1.putExtra("flag", "app401");
            startActivity(i1);
        });
        gongshang.setOnClickListener(v -> {
            Intent i2 = new Intent(getActivity(), NewsActivity.class);
            i2.putExtra("NewsUrl", "https://app.portal.example/ywjb/src/web/gscj.html");
            i2.putExtra("title", "工伤津贴和供养人员资格认证");
            i2.putExtra("type", "gscj");
            i2.putExtra("flag", "app402");
            startActivity(i2);
        });
    }

    /**
     * Runs once per fragment after the view is prepared and isVisible is true. The background step
     * just returns true, and onPostExecute then sets mHasLoadedOnce so later calls stop at the
     * guard.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Thread.sleep(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    mHasLoadedOnce = true;
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        // Text starting with "http" is opened by whatever activity handles
                        // ACTION_VIEW for that URI.
                        if (result.startsWith("http") || result.startsWith("https")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri url = Uri.parse(result);
                            intent.setData(url);
                            startActivity(intent);
                        } else if (result.startsWith("XZHRSS")) {
                            // The first six characters are the prefix, so for example "XZHRSSabc"
                            // leaves "abc".
                            String newmessage2 = result.substring(6);
                            // Stored before the login check so the Saoyisao_RequesrCode result can
                            // pick it up after logging in.
                            saoyisao_msg = newmessage2;
                            if (app.loginFlag == 0) {
                                new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                                        .title("温馨提示")
                                        .content("您尚未登录，不可使用此功能，请登录后重试")
                                        .positiveText("登录")
                                        .onPositive((dialog, which) -> {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            // No target activity is passed to the login here; this
                                            // path resumes through onActivityResult instead.
                                            intent.putExtra("activity", (Parcelable[]) null);
                                            startActivityForResult(intent, Saoyisao_RequesrCode);
                                        })
                                        .negativeText(R.string.NO)
                                        .negativeColor(ContextCompat.getColor(getActivity(), R.color.NO))
                                        .cancelable(false)
                                        .show();
                            } else {
                                initData(newmessage2);
                            }
                        } else {
                            // Any other text is shown in full with a copy action that puts it on
                            // the clipboard.
                            Snackbar.make(coordinatorLayout, "解析结果:" + result, BaseTransientBottomBar.LENGTH_INDEFINITE)
                                    .setAction("复制", v -> {
                                        ClipboardManager cmb = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setPrimaryClip(ClipData.newPlainText("扫一扫结果", result));
                                        Snackbar.make(coordinatorLayout, "已复制到剪贴板", BaseTransientBottomBar.LENGTH_SHORT)
                                                .show();
                                    })
                                    .show();
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        Snackbar.make(coordinatorLayout, "解析二维码失败", BaseTransientBottomBar.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode == Saoyisao_RequesrCode) {
                // Processes the payload saved from the scan; if it was already cleared, initData
                // returns at its empty check.
                initData(saoyisao_msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chaxun:
                //查询服务
                if (app.loginFlag == 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("activity", ChaxunActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), ChaxunActivity.class));
                }
                break;
            case R.id.yiyuan:
                //就医服务
                if (app.loginFlag == 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("activity", JiuyiActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), JiuyiActivity.class));
                }
                break;
            case R.id.jinrong:
            case R.id.jinrong2:
                //金融服务
                startActivity(new Intent(getActivity(), ShebaojiaofeiActivity.class));
                break;
            case R.id.guahaofuwu:
                //挂失服务
                if (app.loginFlag == 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("activity", SbkGuashiActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SbkGuashiActivity.class));
                }
                break;
            case R.id.canbaojiaofei:
                //参保缴费
                startActivity(new Intent(getActivity(), ShebaojiaofeiActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home2, container, false);
        ButterKnife.bind(this, rootView);

        app = (XuzhoussApplication) Objects.requireNonNull(getActivity()).getApplication();
        //OneStep初始化
        mOneStepHelper = OneStepHelper.getInstance(getActivity());
        //获取activity传送过来的参数
        Intent intent = getActivity().getIntent();
        // msg may be null, in which case setMessage2 uses the fallback banner and notice.
        String msg = intent.getStringExtra("msg");
        //折叠式工具栏设置
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(getActivity(), R.color.toolbar_title_color));
        //toolbar添加扫一扫
        mToolbar.inflateMenu(R.menu.menu_home);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.saoyisao:
                    startSaoyisao();
                    break;
            }
            return false;
        });
        //toolbar高度加上状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Resources res = getResources();
            // A dimension resource serves as the fallback height if the reflective lookup below
            // fails.
            int sbHeight = (int) res.getDimension(R.dimen.header_footer_left_right_padding);
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The field holds a platform resource id, which getDimensionPixelSize turns into
                // pixels.
                int x = Integer.parseInt(field.get(obj).toString());
                sbHeight = res.getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            mToolbar.getLayoutParams().height = (int) res.getDimension(R.dimen.actionbar_size) + sbHeight;
            mToolbar.setPadding(0, sbHeight, 0, 0);
        }
        initViews(rootView);
        //解析首页数据
        setMessage2(msg);
        isPrepared = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        //滚动公告暂停滚动
        if (notice_view.isRunning()) {
            if (onlyOne) {

            } else {
                notice_view.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //滚动公告开启滚动
        if (!notice_view.isRunning()) {
            if (onlyOne) {
                notice_view.pause();
            } else {
                notice_view.start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }
}
