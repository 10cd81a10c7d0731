/*
 * Hosts the home page in a WebView and bridges it to native screens through a JavaScript object
 * registered as "Android", which lets page scripts read and write preferences, query login state,
 * show dialogs and open activities. Navigation stays on https pages of HOME_URL's host, while
 * other links go to an external viewer, and only that host receives web permission grants.
 * Login-gated actions either start LoginActivity for a result and resume in onActivityResult, or
 * call runnews2, runnewsgh or startYdjyba at once. Those three show mDialog, post an encrypted
 * request on a worker thread, store the server's msg in a shared field and send a code to handler,
 * which dismisses the dialog and opens the next screen or an error dialog. Scanned codes with the
 * XZHRSS prefix are decrypted into a LoginWebActivity launch.
 */
package com.ralvarex.android.xuzhou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.jaeger.library.StatusBarUtil;
import com.tencent.android.tpush.XGPushManager;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.ChaxunActivity;
import com.ralvarex.android.xuzhou.activities.HtmlActivity;
import com.ralvarex.android.xuzhou.activities.HtmlBActivity;
import com.ralvarex.android.xuzhou.activities.LoginActivity;
import com.ralvarex.android.xuzhou.activities.LoginWebActivity;
import com.ralvarex.android.xuzhou.activities.NewsActivity;
import com.ralvarex.android.xuzhou.activities.SaoyisaoActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jingrong.ShebaojiaofeiActivity;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiActivity;
import com.ralvarex.android.xuzhou.jingrong.jumin.JuminYibaoActivity;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoActivity;
import com.ralvarex.android.xuzhou.jiuyi.JiuyiActivity;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.MenzhenActivity;
import com.ralvarex.android.xuzhou.lunbotu.AdvertisementActivity;
import com.ralvarex.android.xuzhou.pay.PayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.ralvarex.android.xuzhou.util.SharedPreferenceUtil;
import com.ralvarex.android.xuzhou.ywjb.SbkGuashiActivity;
import com.ralvarex.android.xuzhou.ywjb.YwjbActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFragment extends BaseFragment {
    /**
     * Request code for the login started by yidijiuyibeian; a RESULT_OK return runs startYdjyba.
     */
    private static final int REQUSET_YDJYBA = 1001;
    private static final String TAG = "homewebview";
    /**
     * Request code for SaoyisaoActivity, whose result carries result_type and result_string. It is
     * unrelated to handler message 100, which means a network error.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Request code for the login offered after an XZHRSS scan while logged out; on RESULT_OK the
     * saved saoyisao_msg is processed again.
     */
    private static final int Saoyisao_RequesrCode = 101;
    /**
     * Request codes for logins started by startGuahao and startMenzhen; on RESULT_OK they lead to
     * runnewsgh and runnews2, just like the pay codes 10000 and 10001.
     */
    private static final int LOGIN_GUAHAO = 1100;
    private static final int LOGIN_MENZHEN = 1101;
    /**
     * Application object read for loginFlag (0 means logged out), account and versionName, by
     * onActivityResult and by the JavaScript bridge.
     */
    public XuzhoussApplication app;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.main_content)
    LinearLayout coordinatorLayout;
    @BindView(R.id.home_webview)
    WebView home_webview;
    @BindView(R.id.swipe_fresh)
    SwipeRefreshLayout refreshLayout;
    private boolean isPrepared;
    /**
     * Last bar built by showSnackbar; held so its message colour can be set before it is shown.
     */
    private Snackbar snackbar;
    private MaterialDialog mDialog;
    /**
     * Payload of the last XZHRSS scan, kept so it can be processed after a login round trip;
     * cleared once LoginWebActivity has been launched.
     */
    private String saoyisao_msg = "";
    /**
     * Written by the worker threads of runnews2, runnewsgh and startYdjyba just before they send a
     * code to handler, which reads it for dialog text and intent extras.
     */
    private String msg = "";
    /**
     * Subdirectory of the app files directory used as the WebView database and app-cache path, and
     * removed again by clearWebViewCache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Fallback start page and the source of the only host that isHomeHostUrl accepts.
     */
    private static final String HOME_URL = "https://app.jsxzhrss.gov.cn/ywcx/src/web/xzrsmain1/xzrsmain.html";
    /**
     * Start page: the host activity's "url" extra when it passes isHomeHostUrl, otherwise
     * HOME_URL. Pull-to-refresh and onVisible reloads also target it.
     */
    private String url = "";
    private boolean mHasLoadedOnce = false;
    /**
     * Used only to delay hiding the refresh spinner after a page finishes.
     */
    private final Handler mHandler = new Handler();
    /**
     * Static, so one flag is shared by every instance; when set, onVisible reloads the start page,
     * and it is cleared 500 ms after a page reaches full progress.
     */
    private static boolean isCardChange=false;



    /**
     * Turns worker results into UI: 1 opens MenzhenActivity, 6 GuahaoActivity, 3 the NewsActivity
     * filing page, -1 and -3 show msg in a dialog, -2 and -23 open PayActivity for results 10000
     * and 10001, 100 shows a network error, and any other code an unknown error. Every branch
     * first dismisses mDialog, which the sender showed. The no-argument constructor binds it to
     * the looper of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg2) {
            super.handleMessage(msg2);
            // Drops the message once the fragment is detached, since each branch needs
            // getActivity().
            if (!isAdded()) return;
            switch (msg2.what) {
                case 100:
                    // runOnUiThread runs the block at once when the handler is already on the UI
                    // thread, and posts it there otherwise.
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(getActivity())
                                .title("网络错误")
                                .content("网络似乎出现了某些问题")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
                case 1:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        Intent it;
                        it = new Intent(getActivity(), MenzhenActivity.class);
                        it.putExtra("msg", msg);
                        it.putExtra("title", "门诊缴费");
                        startActivity(it);
                    });
                    break;
                case 6:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        Intent intent = new Intent(getActivity(), GuahaoActivity.class);
                        intent.putExtra("title", "现场挂号");
                        intent.putExtra("flag", 1);
                        intent.putExtra("msg", msg);
                        startActivity(intent);
                    });
                    break;
                case 3:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        Intent ia = new Intent(getActivity(), NewsActivity.class);
                        ia.putExtra("NewsUrl", "https://app.jsxzhrss.gov.cn/ywjb/src/web/ydba.html");
                        ia.putExtra("type", "ydjyba");
                        ia.putExtra("title", "异地就医备案");
                        ia.putExtra("flag", msg);
                        startActivity(ia);
                    });
                    break;
                case -3:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(getActivity())
                                .title("温馨提示")
                                .content(msg)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
                case -1:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(getActivity())
                                .title("温馨提示")
                                .content(msg)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
                case -2:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        Intent it = new Intent(getActivity(), PayActivity.class);
                        it.putExtra("type", "jiaoyan");
                        it.putExtra("msg", msg);
                        // Pay screen for runnewsgh's "-2" flag; a RESULT_OK return under 10000
                        // runs runnewsgh again.
                        startActivityForResult(it, 10000);
                    });
                    break;
                case -23:
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        Intent it = new Intent(getActivity(), PayActivity.class);
                        it.putExtra("type", "jiaoyan");
                        it.putExtra("msg", msg);
                        // Same pay screen for runnews2's "-2" flag; a RESULT_OK return under 10001
                        // runs runnews2 again.
                        startActivityForResult(it, 10001);
                    });
                    break;
                default: {
                    getActivity().runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(getActivity())
                                .title("错误")
                                .content("未知错误")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                }
                break;
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!mHasLoadedOnce) {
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
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        ButterKnife.bind(this, view);
        // Throws if the fragment is not attached to an activity; app is read later by
        // onActivityResult and the bridge.
        app = (XuzhoussApplication) Objects.requireNonNull(getActivity()).getApplication();
        // Null when the activity was started without a "url" extra; initViews then replaces it.
        url=getActivity().getIntent().getStringExtra("url");
        // One shared, non-cancelable, indeterminate progress dialog: the request methods show it
        // and handler dismisses it.
        mDialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.please_wait).progress(true, 0).cancelable(false).build();

        // Tints the status bar with the primary colour at zero alpha.
        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.colorPrimary),0);

        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView with the fragment; it must not be used after this point.
        home_webview.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause and resume to the WebView so it pauses and resumes with
        // the screen.
        home_webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        home_webview.onResume();
    }

    @Override
    protected void onVisible() {
        System.out.println("onvisible");
        System.out.println(NewHomeFragment.isCardChange());
        // Reloads the start page when other code has set the static flag; onProgressChanged clears
        // the flag once that load finishes.
        if (NewHomeFragment.isCardChange()){
            home_webview.loadUrl(url);
        }
        super.onVisible();
    }


    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void initViews() {

        // An incoming url is kept only if it passes isHomeHostUrl; for example, an http link on
        // the same host fails the scheme test and is replaced by HOME_URL.
        if(TextUtils.isEmpty(url) || !isHomeHostUrl(url))
        url = HOME_URL;

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Reloads when the WebView is still on the start page; after moving elsewhere on the site,
        // a pull goes back to the start page instead.
        refreshLayout.setOnRefreshListener(() -> {
            if (home_webview.getUrl().equals(url)){
                home_webview.reload();
            }else{
                home_webview.loadUrl(url);
            }


        });
        // Consumes long presses so the WebView shows no default long-press action.
        home_webview.setOnLongClickListener(v -> true);
        WebSettings settings = home_webview.getSettings();
        settings.setSupportMultipleWindows(false);
        // Page scripts must run for the Android bridge to be reachable.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置排版引擎的硬件加速缓存优先级.
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 支持缓存
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // Same directory that clearWebViewCache deletes, used for both the database and the app
        // cache.
        String appCacheDir = Objects.requireNonNull(getContext()).getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        if(!TextUtils.isEmpty(appCacheDir)){
            settings.setDatabasePath(appCacheDir);
            settings.setAppCachePath(appCacheDir);
        }

        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // Wide viewport with overview mode fits the page width to the screen, and text zoom is
        // fixed at 100 percent.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        home_webview.setVerticalScrollbarOverlay(true);
        settings.setTextZoom(100);

        // First load of the start page.
        home_webview.loadUrl(url);

        home_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // Returning false lets the WebView load https pages on the home host itself.
                if (isHomeHostUrl(target)) {
                    return false;
                }
                // 非本站地址交由外部浏览器打开
                try {
                    // Any other URL goes to an ACTION_VIEW intent; a failure such as no matching
                    // activity is only logged. True is returned either way, so the WebView never
                    // loads such a URL itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });



        /*监听浏览器事件和辅助WebView工作，比如当开启网页时会加载出进度条*/

        home_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Confirms every alert at once and reports it handled, so alert() shows nothing
                // and the script continues as if OK was pressed.
                result.confirm();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Uri origin = request.getOrigin();
                // Grants every requested resource only when the origin is https on the home host;
                // the same host over http, or a null origin, is denied.
                if (origin != null && isHomeHostUrl(origin.toString())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Below 100 the spinner stays on; at 100, after 500 ms, it is hidden and the
                // card-change flag reset. Each load that reaches 100 posts its own delayed task.
                if (newProgress == 100) {
                    mHandler.postDelayed(() -> {
                        refreshLayout.setRefreshing(false);
                        NewHomeFragment.setCardChange(false);
                    }, 500);
                } else {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
        /*此处添加了js交互的类，此类中的方法就能相应到js脚本调用的方法*/
        home_webview.addJavascriptInterface(new MyObject(getActivity()), "Android");


    }

    public static boolean isCardChange() {
        return isCardChange;
    }

    /**
     * True only for https URLs whose host equals HOME_URL's host, ignoring case in both; path,
     * port and query are not checked. For example, the same host written in capitals with scheme
     * HTTPS passes, while a longer host that merely begins with it fails the equality test.
     */
    private static boolean isHomeHostUrl(String target) {
        Uri uri = Uri.parse(target);
        String homeHost = Uri.parse(HOME_URL).getHost();
        return "https".equalsIgnoreCase(uri.getScheme())
                && homeHost != null && homeHost.equalsIgnoreCase(uri.getHost());
    }

    /***
     * 清除WebView缓存
     */
    private void clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            // deleteDatabase returns false for a database that does not exist, so missing ones are
            // not treated as errors.
            getContext().deleteDatabase("webview.db");
            getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getContext().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getContext().getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            // Both directories are removed only if present; deleteFile recurses into them.
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    private void deleteFile(File file) {

        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        // A directory's children are deleted first, so the directory is empty by the time it is
        // deleted itself.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            // A missing path is only logged.
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled or failed results from any request do nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case Saoyisao_RequesrCode:
                        // Back from the login offered after a scan; it retries with the stored
                        // payload, which is empty, and so ignored, once it has been handled.
                        saoyisaoDenglu(saoyisao_msg);
                        break;
                    case REQUEST_CODE:
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle == null) {
                                return;
                            }
                            // result_type: 1 解析成功, 2 解析失败
                            if (bundle.getInt("result_type") == 1) {
                                String result = bundle.getString("result_string");
                                // Any text starting with "http", which also covers "https", is
                                // handed to an external viewer.
                                if (result.startsWith("http") || result.startsWith("https")) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(result);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                } else if (result.startsWith("XZHRSS")) {
                                    // Strips the six-character XZHRSS prefix, so "XZHRSSabc"
                                    // becomes "abc", and keeps it in saoyisao_msg for a retry
                                    // after login.
                                    String msg_str = result.substring(6);
                                    saoyisao_msg = msg_str;
                                    // Logged out: the dialog offers a login started for
                                    // Saoyisao_RequesrCode, whose RESULT_OK return runs
                                    // saoyisaoDenglu with the stored payload.
                                    if (app.loginFlag == 0) {
                                        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                                                .title("温馨提示")
                                                .content("您尚未登录，不可使用此功能，请登录后重试")
                                                .positiveText("登录")
                                                .onPositive((dialog, which) -> {

                                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                    intent.putExtra("activity", (Parcelable[]) null);
                                                    startActivityForResult(intent, Saoyisao_RequesrCode);

                                                })
                                                .negativeText(R.string.NO)
                                                .negativeColor(ContextCompat.getColor(getActivity(), R.color.NO))
                                                .cancelable(false)
                                                .show();
                                    } else {
                                        saoyisaoDenglu(msg_str);
                                    }
                                } else {
                                    // Any other text is shown in an indefinite bar whose action
                                    // copies it to the clipboard.
                                    Snackbar.make(coordinatorLayout,
                                            "解析结果:" + result, Snackbar.LENGTH_INDEFINITE)
                                            .setAction("复制", view -> {
                                                ClipboardManager cmb = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setPrimaryClip(ClipData.newPlainText("扫一扫结果", result));
                                                Snackbar.make(coordinatorLayout, "已复制到剪贴板", Snackbar.LENGTH_SHORT).show();
                                            })
                                            .show();
                                }
                            } else if (bundle.getInt("result_type") == 2) {
                                // Other result_type values are ignored.
                                Snackbar.make(coordinatorLayout, "解析二维码失败", Snackbar.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case LOGIN_GUAHAO:
                    // A registration login and a payment under code 10000 both rerun the
                    // registration request.
                    case 10000:
                        runnewsgh();
                        break;
                    case 10001:
                    // A payment under code 10001 and the outpatient login both rerun runnews2.
                    case LOGIN_MENZHEN:
                        runnews2();
                        break;
                    case REQUSET_YDJYBA:
                        startYdjyba();
                        break;
                }
        }
    }

    private void openHtml(String url, String title) {
        // Opens HtmlActivity with url and title extras; openNewHtml differs only in launching
        // HtmlBActivity.
        Intent ia = new Intent(getContext(), HtmlActivity.class);
        ia.putExtra("url", url);
        ia.putExtra("title", title);
        startActivity(ia);
    }

    private void openNewHtml(String url, String title) {
        Intent ia = new Intent(getContext(), HtmlBActivity.class);
        ia.putExtra("url", url);
        ia.putExtra("title", title);
        startActivity(ia);
    }


    /**
     * Posts the current account to URLget.getHuoquyiyuanUrl() and routes the reply through
     * handler: msgflag "0" sends 1 (MenzhenActivity), "-1" sends -1 (dialog with msg), "-2" sends
     * -23 (PayActivity, whose result 10001 reruns this method), and any other flag, a missing flag
     * or any exception sends 100. The body is the BackAES-encrypted JSON {"username": account},
     * turned into a String and posted as the postData field.
     */
    public void runnews2() {
        Map<String, String> params = new HashMap<>();
        try {

            JSONObject json1 = new JSONObject();
            json1.put("username", app.account);
            byte[] bt = BackAES.encrypt(json1.toString(), "YOUR_AES_KEY_16B", 1);
            String postData = new String(bt);
            params.put("postData", postData);
            // The bridge can call this method off the UI thread, so the dialog is shown through
            // runOnUiThread.
            this.getActivity().runOnUiThread(() -> mDialog.show());

            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits one second before the request; an interrupt only cuts the wait
                        // short.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        String result2 = HttpUtils.submitPostMapDataHttps(params, "utf-8", URLget.getHuoquyiyuanUrl());
                        JSONObject jobj = new JSONObject(result2);
                        String tem = "";
                        // The outer JSON carries the encrypted inner JSON in resultData, and the
                        // inner one holds msgflag and msg.
                        if (jobj.has("resultData"))
                            tem = jobj.get("resultData").toString();
                        String resultData = BackAES.decrypt(tem, "YOUR_AES_KEY_16B", 1);
                        JSONObject json = new JSONObject(resultData);
                        String msgFlag = "";
                        if (json.has("msgflag"))
                            msgFlag = json.get("msgflag").toString();
                        // msg is set before the message is sent so that handler reads this reply's
                        // text.
                        msg = json.has("msg") ? json.get("msg").toString() : "";
                        if (!msgFlag.equals("")) {
                            switch (msgFlag) {
                                case "0":
                                    handler.sendEmptyMessage(1);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                case "-2":
                                    handler.sendEmptyMessage(-23);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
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


        } catch (Exception e) {
            // A failure while building or encrypting the body is only logged; the dialog is then
            // never shown and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Same body, endpoint and timing as runnews2; only the routing differs: "0" sends 6
     * (GuahaoActivity) and "-2" sends -2, whose PayActivity result 10000 reruns this method.
     */
    public void runnewsgh() {
        Map<String, String> params = new HashMap<>();
        try {

            JSONObject json1 = new JSONObject();
            json1.put("username", app.account);
            byte[] bt = BackAES.encrypt(json1.toString(), "YOUR_AES_KEY_16B", 1);
            String postData = new String(bt);
            params.put("postData", postData);
            this.getActivity().runOnUiThread(() -> mDialog.show());

            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        String result2 = HttpUtils.submitPostMapDataHttps(params, "utf-8", URLget.getHuoquyiyuanUrl());
                        JSONObject jobj = new JSONObject(result2);
                        String tem = "";
                        if (jobj.has("resultData"))
                            tem = jobj.get("resultData").toString();
                        String resultData = BackAES.decrypt(tem, "YOUR_AES_KEY_16B", 1);
                        JSONObject json = new JSONObject(resultData);
                        String msgFlag = "";
                        if (json.has("msgflag"))
                            msgFlag = json.get("msgflag").toString();
                        msg = json.has("msg") ? json.get("msg").toString() : "";
                        if (!msgFlag.equals("")) {
                            switch (msgFlag) {
                                case "0":
                                    handler.sendEmptyMessage(6);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                case "-2":
                                    handler.sendEmptyMessage(-2);
                                    break;
                                default:
                                    handler.sendEmptyMessage(100);
                                    break;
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


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts a scanned payload and opens LoginWebActivity with its appid, appname, stat and
     * optional url. An empty payload returns silently; a decryption failure, invalid JSON, or
     * appid, appname or stat missing or empty shows an error bar and leaves saoyisao_msg as it
     * was.
     */
    private void saoyisaoDenglu(String msg_str) {
        if (TextUtils.isEmpty(msg_str))
            return;
        String decrypt = null;
        try {
            decrypt = BackAES.decrypt(msg_str, "YOUR_AES_KEY_16B", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decrypt == null) {
            Snackbar.make(coordinatorLayout, "出现异常，请重试", Snackbar.LENGTH_LONG).show();
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(decrypt);
                String appid = "";
                String appname = "";
                String stat = "";
                // This local url hides the start-page field and stays empty when the payload has
                // no url.
                String url = "";
                if (json.has("appid")) {
                    appid = json.getString("appid");
                }
                if (json.has("appname")) {
                    appname = json.getString("appname");
                }
                if (json.has("stat")) {
                    stat = json.getString("stat");
                }
                if (json.has("url")) {
                    url = json.getString("url");
                }

                if (!appid.equals("") && !appname.equals("") && !stat.equals("")) {
                    Intent intent = new Intent(getActivity(), LoginWebActivity.class);
                    intent.putExtra("appid", appid);
                    intent.putExtra("appname", appname);
                    intent.putExtra("stat", stat);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    // Clearing the payload turns a later login return under Saoyisao_RequesrCode
                    // into a no-op.
                    saoyisao_msg = "";
                } else {
                    Snackbar.make(coordinatorLayout, "出现异常，请重试", Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(coordinatorLayout, "出现异常，请重试", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 设置Snackbar内文字颜色
     *
     */
    private static void setSnackbarMessageTextColor(Snackbar snackbar, int messageColor) {
        // Sets the colour on the bar's message TextView, found by its id.
        View view = snackbar.getView();
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(messageColor);
    }

    /**
     * 开始扫一扫
     */
    private void startSaoyisao() {
        Intent intent_saoyisao = new Intent(getActivity(), SaoyisaoActivity.class);
        // The scan result comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(intent_saoyisao, REQUEST_CODE);
    }

    /**
     * 显示一条简易对话框
     */
    private void showDialog(String title, String msg, boolean cancelable) {
        // cancelable decides whether the dialog can be dismissed without pressing OK; the bridge
        // always passes false in its two-argument form.
        new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(msg)
                .positiveText(R.string.OK)
                .cancelable(cancelable)
                .show();
    }

    /**
     * 显示一条消息条
     */
    private void showSnackbar(String s) {
        // Indefinite bar whose empty action just gives the user a button that dismisses it; the
        // text is coloured white before showing.
        snackbar = Snackbar.make(coordinatorLayout, s, Snackbar.LENGTH_INDEFINITE)
                .setAction("好的", v -> {
                });
        setSnackbarMessageTextColor(snackbar, ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.white));
        snackbar.show();
    }

    /**
     * 发起异地就医备案请求
     */
    private void startYdjyba() {
        // Posts the account and a fixed version string to URLget.getYdjyba(): msgflag "0" sends 3
        // (NewsActivity with msg as its flag extra), "-1" sends -3 (dialog), and anything else,
        // "-2" included, a missing flag or an exception sends 100. Unlike runnews2 the wait is 500
        // ms and encryption runs on the worker thread, so an encryption failure also ends in the
        // network-error dialog.
        JSONObject reqdata = new JSONObject();

        Map<String, String> params = new HashMap<>();
        try {
            reqdata.put("username", app.account);
            reqdata.put("version", "20180701");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getActivity().runOnUiThread(() -> mDialog.show());
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    byte[] bt = BackAES.encrypt(reqdata.toString(), "YOUR_AES_KEY_16B", 1);
                    String postData = new String(bt);
                    params.put("postData", postData);

                    String result2 = HttpUtils.submitPostMapDataHttps(params, "utf-8", URLget.getYdjyba());
                    JSONObject jobj = new JSONObject(result2);
                    String tem = "";
                    if (jobj.has("resultData"))
                        tem = jobj.get("resultData").toString();
                    String resultData = BackAES.decrypt(tem, "YOUR_AES_KEY_16B", 1);
                    JSONObject json = new JSONObject(resultData);
                    String msgFlag = "";
                    if (json.has("msgflag"))
                        msgFlag = json.get("msgflag").toString();
                    msg = json.has("msg") ? json.get("msg").toString() : "";
                    if (!msgFlag.equals("")) {
                        switch (msgFlag) {
                            case "0":
                                handler.sendEmptyMessage(3);
                                break;
                            case "-1":
                                handler.sendEmptyMessage(-3);
                                break;
                            default:
                                handler.sendEmptyMessage(100);
                                break;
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

    /**
     * Static setter for the shared flag that onVisible checks and onProgressChanged clears.
     */
    public static void setCardChange(boolean isCardChange) {
        NewHomeFragment.isCardChange = isCardChange;
    }

    /**
     * JavaScript bridge exposed as window.Android. Its annotated methods either delegate to
     * fragment methods, read or write preferences, or start activities, and most login-gated ones
     * check app.loginFlag first. context is the activity that was current when initViews ran.
     */
    private class MyObject {
        private final Context context;

        MyObject(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public String getValue(String fileName, String key) {
            // The one- and two-argument forms pass an empty file name to SharedPreferenceUtil; the
            // three-argument form also supplies a default value.
            return SharedPreferenceUtil.getValue(context, fileName, key);
        }
        @JavascriptInterface
        public String getValue(String key) {
            return SharedPreferenceUtil.getValue(context, "", key);
        }

        @JavascriptInterface
        public String getValue(String fileName, String key, String defaultValue) {
            return SharedPreferenceUtil.getValue(context, fileName, key, defaultValue);
        }

        @JavascriptInterface
        public void saveValue(String fileName, String key, String data) {
            SharedPreferenceUtil.saveValue(context, fileName, key, data);
        }
        @JavascriptInterface
        public void saveValue(String key, String data) {
            SharedPreferenceUtil.saveValue(context, "", key, data);
        }

        /**
         * @return 已登录时返回当前账号，未登录返回null
         */
        @JavascriptInterface
        public String getUsername() {
            // Any non-zero loginFlag counts as logged in here, whereas yidijiuyibeian requires
            // exactly 1.
            if (app.loginFlag == 0)
                return null;
            return app.account;
        }

        @JavascriptInterface
        public void showSnackbar(String s) {
            NewHomeFragment.this.showSnackbar(s);
        }

        @JavascriptInterface
        public void showDialog(String title, String msg, boolean cancelable) {
            NewHomeFragment.this.showDialog(title, msg, cancelable);
        }

        @JavascriptInterface
        public void showDialog(String title, String msg) {
            NewHomeFragment.this.showDialog(title, msg, false);
        }

        @JavascriptInterface
        public String getAppVersion() {
            // Returns the version name string, while getAppVersion2 returns the static version
            // code as an int.
            return app.versionName;
        }

        @JavascriptInterface
        public int getAppVersion2() {
            return XuzhoussApplication.localVersionCode;
        }


        /**
         * 禁止父布局拦截触摸事件，主要用于WebView内部滑动
         *
         * @param b 是否禁止父布局拦截此事件
         */
        @JavascriptInterface
        public void changeTouch(boolean b) {
            // true stops ancestor views from intercepting the current touch gesture so the page
            // can handle its own swipes; scripts pass false to give it back.
            home_webview.requestDisallowInterceptTouchEvent(b);
        }

        /**
         * 返回宿主Activity启动时传入的msg
         */
        @JavascriptInterface
        public String getBanner() {
            // Null when the host activity was started without a "msg" extra.
            return getActivity().getIntent().getStringExtra("msg");
        }

        @JavascriptInterface
        public void gongshangcaiji() {
            // Opens a fixed page in NewsActivity with its own type and flag extras; no login check
            // is made, and yanglaorenzheng follows the same pattern.
            Intent intent = new Intent(context, NewsActivity.class);
            intent.putExtra("NewsUrl", "https://app.jsxzhrss.gov.cn/ywjb/src/web/gscj.html");
            intent.putExtra("title", "工伤津贴和供养人员资格认证");
            intent.putExtra("type", "gscj");
            intent.putExtra("flag", "app402");
            startActivity(intent);
        }

        @JavascriptInterface
        public void yanglaorenzheng() {
            Intent intent = new Intent(context, NewsActivity.class);
            intent.putExtra("NewsUrl", "https://app.jsxzhrss.gov.cn/ywjb/src/web/txrz.html");
            intent.putExtra("title", "养老待遇资格认证");
            intent.putExtra("type", "txrz");
            intent.putExtra("flag", "app401");
            startActivity(intent);
        }

        /**
         * 用于直达登录界面
         */
        @JavascriptInterface
        public void login() {
            // Started without a request code, so nothing resumes in onActivityResult; the
            // "activity" extra is null.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("activity", (Parcelable[]) null);
            startActivity(intent);
        }

        /**
         * 用于直达扫一扫界面
         */
        @JavascriptInterface
        public void saoyisao() {
            NewHomeFragment.this.startSaoyisao();
        }

        /**
         * 获取身份证用户名
         */
        @JavascriptInterface
        public String getCardName() {
            // Returns the literal strings "notLogin" or "null" rather than a JavaScript null, so
            // scripts must compare against those values.
            if (app.loginFlag == 0)
                return "notLogin";
            else {
                // Reads the "card" key from the "username" preferences file, the same file that
                // setLogout edits.
                SharedPreferences cash = getActivity().getSharedPreferences("username", Activity.MODE_PRIVATE);
                String nickname = cash.getString("card", "");
                if (TextUtils.isEmpty(nickname))
                    return "null";
                return nickname;
            }
        }

        /**
         * 用于直达设置退出功能
         */
        @JavascriptInterface
        public boolean setLogout() {
            // Unregisters the push account, clears the stored login flag and user name, and marks
            // the app logged out. apply() updates the in-memory preferences before it returns, so
            // the read-back below sees 0; app.account itself is not cleared.
            XGPushManager.delAccount(context, app.account);
            SharedPreferences cash = context.getSharedPreferences("username", Activity.MODE_PRIVATE);
            SharedPreferences.Editor ditor = cash.edit();
            ditor.putInt("loginFlag2", 0);
            ditor.putString("username", "");
            ditor.apply();
            app.loginFlag = 0;
            return cash.getInt("loginFlag2", 0) == 0;
        }

        /**
         * 用于直达挂号
         */
        @JavascriptInterface
        public void startGuahao() {
            // Logged out: login starts for LOGIN_GUAHAO and onActivityResult runs runnewsgh on
            // RESULT_OK; logged in: the request runs now.
            if (app.loginFlag == 0) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, LOGIN_GUAHAO);
            } else {
                NewHomeFragment.this.runnewsgh();
            }
        }

        /**
         * 用于直达门诊缴费
         */
        @JavascriptInterface
        public void startMenzhen() {
            // Logged out: login starts for LOGIN_MENZHEN and onActivityResult runs runnews2 on
            // RESULT_OK; logged in: the request runs now.
            if (app.loginFlag == 0) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, LOGIN_MENZHEN);
            } else {
                NewHomeFragment.this.runnews2();
            }

        }

        /**
         * 用于直达异地就医
         */
        @JavascriptInterface
        public void yidijiuyibeian() {
            // Only loginFlag 1 counts as logged in here; any other value goes through a login
            // under REQUSET_YDJYBA, after which startYdjyba runs.
            if (app.loginFlag == 1) {
                NewHomeFragment.this.startYdjyba();
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("activity", (Parcelable[]) null);
                startActivityForResult(intent, REQUSET_YDJYBA);
            }
        }

        /**
         * 用于直达就医
         */
        @JavascriptInterface
        public void yiyuan() {
            // Logged out: LoginActivity gets the target class in the "activity" extra and is
            // started without a request code, so this fragment does not resume the flow itself.
            if (app.loginFlag == 0) {
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("activity", JiuyiActivity.class);
                startActivity(i);
            } else
                startActivity(new Intent(context, JiuyiActivity.class));
        }

        /**
         * 用于直达查询
         */
        @JavascriptInterface
        public void chaxun() {
            // Same login pattern as yiyuan, with ChaxunActivity as the target.
            if (app.loginFlag == 0) {
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("activity", ChaxunActivity.class);
                startActivity(i);
            } else
                startActivity(new Intent(context, ChaxunActivity.class));
        }

        /**
         * 用于直达社保缴费
         */
        @JavascriptInterface
        public void shebaojiaofei() {
            // Opens without any login check.
            startActivity(new Intent(context, ShebaojiaofeiActivity.class));
        }

        /**
         * 用于直达城乡居民医保缴费
         */
        @JavascriptInterface
        public void chengxiang() {
            // Both branches pass type "00100" and the same title; when logged out, they go to
            // LoginActivity with JuminYibaoActivity as the "activity" extra.
            if (app.loginFlag == 0) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("activity", JuminYibaoActivity.class);
                intent.putExtra("type", "00100");
                intent.putExtra("title", "城乡居民医保缴费");
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, JuminYibaoActivity.class);
                intent.putExtra("type", "00100");
                intent.putExtra("title", "城乡居民医保缴费");
                startActivity(intent);
            }

        }

        /**
         * 用于社保卡挂失
         */
        @JavascriptInterface
        public void shebaokaguashi() {
            // Same login pattern as yiyuan, with SbkGuashiActivity as the target.
            if (app.loginFlag == 0) {
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("activity", SbkGuashiActivity.class);
                startActivity(i);
            } else
                startActivity(new Intent(context, SbkGuashiActivity.class));
        }

        /**
         * 用于跳转到业务经办
         */
        @JavascriptInterface
        public void yewujingban() {
            // Opens without any login check.
            startActivity(new Intent(context, YwjbActivity.class));
        }

        /**
         * 用于直达灵活职工医保
         */
        @JavascriptInterface
        public void linghuoyibao() {
            // Both branches carry the same type and title extras; only the launched activity
            // depends on login state. linghuoyanglao repeats this with the pension type and title.
            if (app.loginFlag == 0) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("activity", JiaofeiActivity.class);
                intent.putExtra("type", "职工医保");
                intent.putExtra("title", "灵活就业人员医保缴费");
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, JiaofeiActivity.class);
                intent.putExtra("type", "职工医保");
                intent.putExtra("title", "灵活就业人员医保缴费");
                startActivity(intent);
            }
        }

        /**
         * 用于直达灵活养老
         */
        @JavascriptInterface
        public void linghuoyanglao() {
            if (app.loginFlag == 0) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("activity", JiaofeiActivity.class);
                intent.putExtra("type", "职工养老");
                intent.putExtra("title", "灵活就业人员养老缴费");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), JiaofeiActivity.class);
                intent.putExtra("type", "职工养老");
                intent.putExtra("title", "灵活就业人员养老缴费");
                startActivity(intent);
            }
        }

        /**
         * 用于清除缓存
         */
        @JavascriptInterface
        public void clearWebViewCache() {
            // Deletes the WebView databases and both cache directories through the fragment method
            // of the same name.
            NewHomeFragment.this.clearWebViewCache();
        }

        /***
         * 跳转到新的html页面
         */
        @JavascriptInterface
        public void openNewHtml(String url) {
            // The one-argument forms of openNewHtml and openHtml pass an empty title.
            NewHomeFragment.this.openNewHtml(url, "");
        }

        /***
         * 跳转到新的html页面
         */
        @JavascriptInterface
        public void openNewHtml(String url, String title) {
            NewHomeFragment.this.openNewHtml(url, title);
        }

        /***
         * 跳转到新的html页面
         */
        @JavascriptInterface
        public void openHtml(String url) {
            NewHomeFragment.this.openHtml(url, "");
        }

        /***
         * 跳转到新的html页面
         */
        @JavascriptInterface
        public void openHtml(String url, String title) {
            NewHomeFragment.this.openHtml(url, title);
        }
        /***
         * JS加密
         */
        @JavascriptInterface
        public String jiami(String content)
        {
            // Returns MimaUtil's result straight to the script; jiemi does the same with the
            // reverse call.
            return MimaUtil.jiamiString(content);
        }
        /***
         * JS解密
         */
        @JavascriptInterface
        public String jiemi(String content)
        {
            return MimaUtil.jiemiString(content);
        }
        @JavascriptInterface
        public void openNews(String path) {
            // An empty path is ignored; otherwise AdvertisementActivity receives it as the
            // linkPath extra.
            if(path.equals(""))return;
            Intent ia = new Intent(context, AdvertisementActivity.class);
            ia.putExtra("linkPath",path);
            startActivity(ia);
        }

        @JavascriptInterface
        public void openOutsideUrl(String url)
        {
            // Null or empty URLs are ignored; anything else goes to an ACTION_VIEW intent.
            if (TextUtils.isEmpty(url))
                return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

}
