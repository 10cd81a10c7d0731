/*
 * Hosts a web payment and order page in a WebView and connects it to native payment SDKs, file
 * downloads and the app's detail screens. shouldOverrideUrlLoading sends Alipay H5 payment URLs to
 * the Alipay SDK, keeps links on linkPath's host in the view, and opens other http links
 * externally. The page calls the "Android" bridge (MyObject) to query an order over an
 * AES-encrypted POST; the worker thread stores the reply in msg and sends a code to handler, which
 * opens the matching screen. WeChat payments set static payFun and payFlag plus payYw and payId,
 * which onResume reads to re-query the result.
 */
package com.ralvarex.android.xuzhou.pay;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.model.UnionPayReq;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.SingleObActivity;
import com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiActivity;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeixiangqingActivity;
import com.ralvarex.android.xuzhou.jingrong.jumin.JuminYibaoActivity;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.AllChufangActivity;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.SingleChufangActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.ZhuyuanFeiyongActivity;
import com.ralvarex.android.xuzhou.util.DownloadManagerUtils;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.trycatch.mysnackbar.TSnackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaofeiPayActivity extends AppCompatActivity {
    /**
     * Filled in by ButterKnife.bind in onCreate; every snackbar built below uses dp48 + heigh as
     * its minimum height, so bind must run before any download call.
     */
    @BindDimen(R.dimen.crop__bar_height)
    int dp48;
    /**
     * Start URL from the intent. Its host is the reference for same-site navigation in
     * shouldOverrideUrlLoading and for granting web permissions, so a null extra makes those
     * Uri.parse calls fail.
     */
    private String linkPath;
    /**
     * Order key sent by the bridge query methods; wechatPayWithYw also falls back to it when the
     * page passes no id.
     */
    private String orderID;
    /**
     * Only the value "cbzm" lets page titles reach the toolbar; it is also forwarded to
     * PayActivity and to the no-password payment request.
     */
    private String yyid;
    /**
     * Written by the bridge worker threads right before they post a code to handler, and read by
     * handleMessage as the "data" extra. Because the write happens before sendEmptyMessage, the
     * handler sees the value of the request that posted the code.
     */
    private String msg;
    private Context mContext;
    /**
     * Non-cancelable spinner built once in onCreate and only toggled by the page through
     * showLoadingDialog, so the user cannot dismiss it by tapping outside.
     */
    private MaterialDialog loadingDialog;
    private WebView webView;
    private XuzhoussApplication app;
    /**
     * Public static handle on the live activity; onDestroy clears it only while it still points at
     * this object, so a newer instance is not wiped by an older one.
     */
    public static JiaofeiPayActivity instance;
    /**
     * Shared by both downloadFile methods and their receivers; each new message dismisses the
     * current snackbar and replaces this reference.
     */
    TSnackbar snackbar;
    /**
     * Static, so it outlives this activity instance; set to 1 together with payFun "wechat" when a
     * WeChat request is prepared, and checked by onResume.
     */
    private static int payFlag=0;
    /**
     * Compared with "wechat" in onResume; the default text "null" is an ordinary string and
     * matches no payment method.
     */
    private static String payFun="null";
    /**
     * Replaced by the appid of each WeChat payment request and exposed through getWxappid.
     */
    private static String icbcwxappid = "YOUR_WECHAT_APP_ID";
    /**
     * Business type of the last WeChat payment started with wechatPayWithYw; onResume only acts on
     * "guahao" or "chufang", so the default "null" runs no query.
     */
    private String payYw = "null";
    /**
     * Record id used by CXGHXX and CXMZJFXX after a WeChat payment; set in wechatPayWithYw.
     */
    private String payId = "null";

    Toolbar toolbar;
    private ProgressBar mProgressBar;
    /**
     * Holds the thread started by startThread so the next call can interrupt it.
     */
    private Thread thread;

    /**
     * Added to dp48 for snackbar minimum height and used as the snackbars' bottom padding; at 0
     * they get plain dp48 height and no padding.
     */
    int heigh = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the linkPath, orderID and yyid extras, builds the toolbar and wait dialog, then starts
     * the WebView. The order matters: ButterKnife binds dp48 first, and loadingDialog exists
     * before initViews starts the page load that may call the bridge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        ButterKnife.bind(this);
        app = XuzhoussApplication.getInstance();
        // Published before the page loads so code holding the static reference can reach this
        // screen.
        instance = this;
        mContext = this;

        toolbar = findViewById(R.id.toolbar_ad);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        // The close icon is the toolbar's exit, since onBackPressed and onKeyDown make the back
        // key do nothing.
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setTitle("徐州人社");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        linkPath = getIntent().getStringExtra("linkPath");
        orderID = getIntent().getStringExtra("orderID");

        yyid = getIntent().getStringExtra("yyid");

        // Built here rather than on demand so the bridge's showLoadingDialog can toggle one shared
        // dialog and its isShowing checks stay meaningful.
        loadingDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        initViews();

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
    }

    /**
     * Configures the WebView, starts loading linkPath, and installs the navigation client, the
     * chrome client and the JavaScript bridge.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews() {
        webView = findViewById(R.id.advertisement_web);
        WebSettings ws = webView.getSettings();
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptEnabled(true);
        // Passwords, file access and the WebView database are turned off for this page.
        ws.setSavePassword(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes every load fetch from the network, so order and payment pages are
        // not served from the cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAllowFileAccess(false);
        ws.setDatabaseEnabled(false);
        ws.setLoadWithOverviewMode(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        webView.setVerticalScrollbarOverlay(true);
        // 链接交给 Web 进行处理
        webView.loadUrl(linkPath);
        webView.setWebViewClient(new WebViewClient() {
            // On any certificate error the load is cancelled, so the page is not shown over a
            // failed TLS check.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Every branch returns true, so the WebView never navigates on its own; this method
            // loads, hands off or drops each URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // A URL that does not start with "http" (the "https" test is covered by the first)
                // is swallowed: true is returned and nothing opens.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }

                // fetchOrderInfoFromH5PayUrl returns a non-empty order string only when the URL is
                // an Alipay H5 payment link; otherwise the host check below decides.
                final PayTask task = new PayTask(JiaofeiPayActivity.this);
                String ex = task.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(ex)) {
                    // 支付宝 H5 支付需在子线程中调用
                    new Thread(() -> {
                        // h5Pay blocks until the Alipay flow ends. Each result toasts and finishes
                        // the activity, except "9000", which toasts and loads the return URL in
                        // the WebView; "9000" with an empty return URL and unknown codes do
                        // nothing.
                        H5PayResultModel h5Result = task.h5Pay(ex, true);
                        switch (h5Result.getResultCode()) {
                            case "9000":
                                // A successful payment continues inside the page through the
                                // return URL instead of closing the screen.
                                if (!TextUtils.isEmpty(h5Result.getReturnUrl())) {
                                    runOnUiThread(() -> {
                                        Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_LONG).show();
                                        String ex1 = h5Result.getReturnUrl();
                                        view.loadUrl(ex1);
                                    });
                                }
                                break;
                            // runOnUiThread is needed because this switch runs on the h5Pay thread
                            // and finish and Toast belong to the UI thread.
                            case "6001":
                                runOnUiThread(() -> {
                                    finish();
                                    Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_LONG).show();
                                });
                                break;
                            case "4000":
                                runOnUiThread(() -> {
                                    finish();
                                    Toast.makeText(getApplication(), "订单支付失败，请重试", Toast.LENGTH_LONG).show();
                                });
                                break;
                            case "6002":
                                runOnUiThread(() -> {
                                    finish();
                                    Toast.makeText(getApplication(), "网络连接出错，请重试", Toast.LENGTH_LONG).show();
                                });
                                break;
                            case "5000":
                                runOnUiThread(() -> {
                                    finish();
                                    Toast.makeText(getApplication(), "重复请求", Toast.LENGTH_LONG).show();
                                });
                                break;
                            default:
                                break;
                        }
                    }).start();
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(linkPath).getHost())) {
                    view.loadUrl(url);
                } else {
                    // 非本站地址交由外部浏览器打开
                    try {
                        // Other hosts open in whatever app handles ACTION_VIEW; if none does, the
                        // exception is only printed and the page stays.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        mProgressBar = findViewById(R.id.mProgressBar_ad);

        webView.setWebChromeClient(new WebChromeClient() {
            // Alerts are confirmed at once without being shown, so the script continues as if OK
            // were pressed and the message never appears.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            // Grants every requested resource, such as camera or microphone, only to pages whose
            // host equals linkPath's host; any other origin is denied.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (TextUtils.equals(request.getOrigin().getHost(), Uri.parse(linkPath).getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            //监听进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown for any lower value, so a new load makes it
                // visible again.
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            //监听标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only for yyid "cbzm" does a page title reach the toolbar; a title found inside
                // the current URL is treated as no real title and the default title is kept.
                if("cbzm".equals(yyid)) {
                    if (title != null && !view.getUrl().contains(title)) {
                        toolbar.setTitle(title);
                    }else{
                        toolbar.setTitle("徐州人社");
                    }
                }else {
                    toolbar.setTitle("徐州人社");
                }
            }
        });
        // Exposes MyObject to the page as window.Android. Only its @JavascriptInterface methods
        // are callable, and the WebView invokes them on its own background thread, not the UI
        // thread.
        webView.addJavascriptInterface(new MyObject(this), "Android");
    }

    /**
     * Interrupts the previous thread, which only sets its interrupt flag, then starts the new
     * runnable and keeps it as the current one.
     */
    private void startThread(Runnable runnable) {
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * The JavaScript bridge. Each public method is one entry point the page can call; most reach
     * the outer activity's fields and methods directly, and context is the activity passed in
     * initViews.
     */
    private class MyObject {
        private final Context context;

        MyObject(Context context) {
            this.context = context;
        }

        /**
         * Wrapped in runOnUiThread because bridge calls arrive off the UI thread. The isShowing
         * checks make repeated show or hide calls harmless.
         */
        @JavascriptInterface
        public void showLoadingDialog(boolean show) {
            runOnUiThread(() -> {
                if (show) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }

        /**
         * Shows the message and leaves the screen open; compare showDialog, whose OK button
         * finishes the activity.
         */
        @JavascriptInterface
        public void showDialog2(String text) {
            new MaterialDialog.Builder(JiaofeiPayActivity.this)
                    .title("温馨提示")
                    .content(text)
                    .positiveText(R.string.OK)
                    .cancelable(false)
                    .show();
        }

        /**
         * Non-cancelable notice whose only way out is OK, which finishes this activity.
         */
        @JavascriptInterface
        public void showDialog(String text) {
            new MaterialDialog.Builder(JiaofeiPayActivity.this)
                    .title("温馨提示")
                    .content(text)
                    .positiveText(R.string.OK)
                    .onPositive((dialog, which) -> JiaofeiPayActivity.this.finish())
                    .cancelable(false)
                    .show();
        }

        @JavascriptInterface
        public void close() {
            JiaofeiPayActivity.this.finish();
        }

        /**
         * Finishes the other screen through its static instance if it is alive; a null instance
         * means it is already gone and nothing happens.
         */
        @JavascriptInterface
        public void closeSCA() {
            if (SingleChufangActivity.instance != null)
                SingleChufangActivity.instance.finish();
        }

        @JavascriptInterface
        public void closeACF() {
            if (AllChufangActivity.instance != null)
                AllChufangActivity.instance.finish();
        }

        /**
         * Downloads a PDF through DownloadManager, keeping a progress snackbar until the
         * completion broadcast. If the system downloader is unavailable, or any RuntimeException
         * occurs while setting up, the URL opens in an external app instead.
         */
        @JavascriptInterface
        public void downloadFile(String url) {
            //检查是否在使用系统下载器
            if (!DownloadManagerUtils.canDownloadState(context)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                //执行外部程序
                startActivity(intent);
                return;
            }
            // LENGTH_INDEFINITE keeps the snackbar up until the receiver below dismisses it; its
            // action opens the URL externally at any time.
            snackbar = TSnackbar.make(findViewById(android.R.id.content), "文件下载中...", TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
            snackbar.setAction("转至浏览器下载", v -> {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                //执行外部程序
                startActivity(intent);
            });
            // Covers errors such as DownloadManager.Request rejecting a non-http URI or the public
            // directory not being usable; the catch falls back to the external viewer.
            try {
                snackbar.getView().setMinimumHeight(dp48 + heigh);
                snackbar.getView().setPadding(0, 0, 0, heigh);

                snackbar.setActionTextColor(ContextCompat.getColor(JiaofeiPayActivity.this, R.color.colorAccent));
                snackbar.show();
                DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                DownloadManager.Request down = new DownloadManager.Request(uri);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String time = formatter.format(curDate);
                // The name is a fixed prefix, 14 timestamp digits from yyyyMMddHHmmss and ".pdf",
                // so two downloads in the same second share a name.
                String file = "参保证明" + time + ".pdf";
                down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS + "/xzrs/", file);
                down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                down.setMimeType("application/pdf");
                down.allowScanningByMediaScanner();
                down.setVisibleInDownloadsUi(true);
                //将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，通过该id可以取消任务，重启任务等等
                long refernece = dManager.enqueue(down);
                IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    // Runs for every download-complete broadcast this registration receives,
                    // including those of other downloads from this app.
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        //判断上交完成的下载任务是否是本次请求的任务
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                            // -1 is the fallback when the broadcast carries no id.
                            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            // Another id, for example a download from an earlier call whose
                            // receiver is still registered, goes to errorDown and shows "download
                            // error".
                            if (refernece == downloadId) {
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                Cursor cursor = dManager.query(query);
                                // An empty cursor means the record is gone; the method returns and
                                // the in-progress snackbar stays up.
                                if (!cursor.moveToFirst()) {
                                    cursor.close();
                                    return;
                                }
                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                cursor.close();
                                // Only STATUS_SUCCESSFUL counts as done; every other status shows
                                // the failure snackbar and then opens the URL externally.
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    snackbar.dismiss();
                                    snackbar = TSnackbar.make(findViewById(android.R.id.content), "文件下载成功！", TSnackbar.LENGTH_LONG, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setMinimumHeight(dp48 + heigh);
                                    snackbar.getView().setPadding(0, 0, 0, heigh);
                                    snackbar.show();

                                } else {
                                    snackbar.dismiss();
                                    snackbar = TSnackbar.make(findViewById(android.R.id.content), "文件下载失败，将跳转至浏览器", TSnackbar.LENGTH_LONG, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setMinimumHeight(dp48 + heigh);
                                    snackbar.getView().setPadding(0, 0, 0, heigh);
                                    snackbar.show();

                                    // Waits one second on a separate thread so the failure
                                    // snackbar is seen before the external app takes over.
                                    new Thread(() -> {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        Uri uri12 = Uri.parse(url);
                                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri12);
                                        //执行外部程序
                                        startActivity(intent1);

                                    }).start();


                                }
                            } else {
                                errorDown();
                            }
                        }
                    }

                    // Replaces the current snackbar with a "download error" message of the same
                    // size and padding.
                    private void errorDown() {
                        snackbar.dismiss();
                        snackbar = TSnackbar.make(findViewById(android.R.id.content), "下载出错", TSnackbar.LENGTH_LONG, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
                        View snackbarView = snackbar.getView();
                        snackbarView.setMinimumHeight(dp48 + heigh);
                        snackbar.getView().setPadding(0, 0, 0, heigh);
                        snackbar.show();
                    }
                };
                //注册广播监听系统的下载完成事件。
                registerReceiver(receiver, intentFilter);
            } catch (RuntimeException e) {
                // Fallback for any setup failure above: the URL is handed to an external app
                // instead.
                Uri uri12 = Uri.parse(url);
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri12);
                //执行外部程序
                startActivity(intent1);
            }
        }



        /**
         * Queries a bill by username and orderID. The JSON is AES-encrypted with BackAES mode 1
         * and posted as the postData form field; the reply's resultData is decrypted the same way.
         * msgflag "0" posts code 5, which opens the bill detail through startZYFYZD.
         */
        @JavascriptInterface
        public void ZYFYZD() {
            final com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            dialog.show();


            // Built on the bridge thread before the worker starts; JSONException from put is only
            // printed, leaving any missing fields out.
            final JSONObject mObject = new JSONObject();
            String postUrl = URLget.getSearchonezyjforder();
            try {
                mObject.put("username", app.account);
                mObject.put("orderID", orderID);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (postUrl != null) {
                new Thread() {
                    public void run() {
                        try {
                            // Encryption runs on the worker thread together with the blocking
                            // HTTPS call, which uses a 30-unit timeout passed to HttpUtils.
                            byte[] resultBytes = BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_16B", 1);
                            String postData = new String(resultBytes);
                            //后台接收到json数据后进行解密

                            Map<String, String> mapData = new HashMap<>();
                            mapData.put("postData", postData);
                            String result1 = HttpUtils.submitPostMapDataHttps(mapData, "utf-8", postUrl, 30);

                            // Parsing fails with a JSONException when the body is not JSON; that
                            // lands in the catch, which shows the network-error dialog.
                            JSONObject json = new JSONObject(result1);
                            String r = "";
                            if (json.has("resultData"))
                                r = json.get("resultData").toString();


                            //对获取到的数据进行后台的解密，得到真实数据，真实数据为json格式
                            byte[] b64text2 = r.getBytes();
                            // A reply without resultData leaves r empty, and the empty string is
                            // decrypted as is.
                            String plainJson = BackAES.decrypt(new String(b64text2), "YOUR_AES_KEY_16B", 1);
                            JSONObject json3 = new JSONObject(plainJson);
                            String msgflag = "";
                            if (json3.has("msgflag"))
                                msgflag = json3.get("msgflag").toString();
                            msg = "";
                            if (json3.has("msg"))
                                msg = json3.get("msg").toString();

                            // The wait dialog is dismissed on the UI thread before any result
                            // dialog or screen change.
                            runOnUiThread(dialog::dismiss);
                            // Empty msgflag means the reply had none and is shown as a network
                            // error; a flag other than "0", "-1" or empty gets no action besides
                            // dismissing the wait dialog.
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(5);
                                } else if (msgflag.equals("-1")) {
                                    // Code -1 has no case in handleMessage, so only the dialog
                                    // below shows the server's message.
                                    handler.sendEmptyMessage(-1);
                                    // Looper.prepare gives this worker thread a message queue so a
                                    // dialog can be built on it; Looper.loop then runs that queue
                                    // and does not return, so the thread stays alive while the
                                    // dialog is up.
                                    Looper.prepare();
                                    new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .cancelable(false)
                                            .show();
                                    Looper.loop();
                                }
                            } else {
                                // Code 100 has no case in handleMessage; the visible effect is the
                                // network-error dialog.
                                handler.sendEmptyMessage(100);
                                Looper.prepare();
                                new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                        .title("网络错误")
                                        .content("网络似乎出现了某些问题")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                                Looper.loop();
                            }

                        } catch (Exception e) {
                            // Any failure, from encryption to parsing, ends here: the wait dialog
                            // closes and a network-error dialog is shown from this thread's own
                            // looper.
                            e.printStackTrace();
                            runOnUiThread(dialog::dismiss);
                            handler.sendEmptyMessage(100);
                            Looper.prepare();
                            new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                            Looper.loop();

                        }
                    }
                }.start();
            }
        }

        /**
         * Same request-and-reply flow as ZYFYZD, but the record id goes under "id" and success
         * posts code 2, which opens the registration detail through startGHMX.
         */
        @JavascriptInterface
        public void CXGHMX() {
            final MaterialDialog dialog = new MaterialDialog.Builder(JiaofeiPayActivity.this)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            dialog.show();


            final JSONObject mObject = new JSONObject();
            String postUrl = URLget.getSearchonereserve();
            try {
                mObject.put("username", app.account);
                mObject.put("id", orderID);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (postUrl != null) {
                new Thread() {
                    public void run() {
                        try {
                            byte[] resultBytes = BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_16B", 1);
                            String postData = new String(resultBytes);
                            //后台接收到json数据后进行解密

                            Map<String, String> mapData = new HashMap<>();
                            mapData.put("postData", postData);
                            String result1 = HttpUtils.submitPostMapDataHttps(mapData, "utf-8", postUrl, 30);

                            JSONObject json = new JSONObject(result1);
                            String r = "";
                            if (json.has("resultData"))
                                r = json.get("resultData").toString();


                            //对获取到的数据进行后台的解密，得到真实数据，真实数据为json格式
                            byte[] b64text2 = r.getBytes();
                            String plainJson = BackAES.decrypt(new String(b64text2), "YOUR_AES_KEY_16B", 1);
                            // Parsed with Gson instead of org.json; a reply with no msgflag or msg
                            // makes get return null, and the NullPointerException goes to the
                            // catch as a network error.
                            JsonObject jsonObject1 = JsonParser.parseString(plainJson).getAsJsonObject();
                            String msgflag = jsonObject1.get("msgflag").getAsString();
                            // toString on a Gson element gives its JSON text, so a string value
                            // keeps its surrounding double quotes here.
                            msg = jsonObject1.get("msg").toString();

                            runOnUiThread(dialog::dismiss);
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(2);
                                } else if (msgflag.equals("-1")) {
                                    handler.sendEmptyMessage(-1);
                                    Looper.prepare();
                                    new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .cancelable(false)
                                            .show();
                                    Looper.loop();
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                                Looper.prepare();
                                new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                        .title("网络错误")
                                        .content("网络似乎出现了某些问题")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                                Looper.loop();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(dialog::dismiss);
                            handler.sendEmptyMessage(100);
                            Looper.prepare();
                            new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                            Looper.loop();

                        }
                    }
                }.start();
            }
        }

        /**
         * Same flow as ZYFYZD with username and orderID; success posts code 0, which opens the
         * settlement detail through startJSMX.
         */
        @JavascriptInterface
        public void CXJFMX() {
            final com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            dialog.show();


            final JSONObject mObject = new JSONObject();
            String postUrl = URLget.getSearchoneorder();
            try {
                mObject.put("username", app.account);
                mObject.put("orderID", orderID);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (postUrl != null) {
                new Thread() {
                    public void run() {
                        try {
                            byte[] resultBytes = BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_16B", 1);
                            String postData = new String(resultBytes);
                            //后台接收到json数据后进行解密

                            Map<String, String> mapData = new HashMap<>();
                            mapData.put("postData", postData);
                            String result1 = HttpUtils.submitPostMapDataHttps(mapData, "utf-8", postUrl, 30);

                            JSONObject json = new JSONObject(result1);
                            String r = "";
                            if (json.has("resultData"))
                                r = json.get("resultData").toString();


                            //对获取到的数据进行后台的解密，得到真实数据，真实数据为json格式
                            byte[] b64text2 = r.getBytes();
                            String plainJson = BackAES.decrypt(new String(b64text2), "YOUR_AES_KEY_16B", 1);

                            JSONObject json3 = new JSONObject(plainJson);
                            String msgflag = "";
                            if (json3.has("msgflag"))
                                msgflag = json3.get("msgflag").toString();
                            msg = "";
                            if (json3.has("msg"))
                                msg = json3.get("msg").toString();

                            runOnUiThread(dialog::dismiss);
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(0);
                                } else if (msgflag.equals("-1")) {
                                    handler.sendEmptyMessage(-1);
                                    Looper.prepare();
                                    new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .cancelable(false)
                                            .show();
                                    Looper.loop();
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                                Looper.prepare();
                                new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                        .title("网络错误")
                                        .content("网络似乎出现了某些问题")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                                Looper.loop();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(dialog::dismiss);
                            handler.sendEmptyMessage(100);
                            Looper.prepare();
                            new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                            Looper.loop();

                        }
                    }
                }.start();
            }
        }

        /**
         * Sends only the order key, spelled "orderId"; success posts code 1, which opens the
         * order-information screen through startJSMX_CB.
         */
        @JavascriptInterface
        public void CXJF_CB() {
            final com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            dialog.show();


            final JSONObject mObject = new JSONObject();
            String postUrl = URLget.getCbsearchoneorder();
            try {
                mObject.put("orderId", orderID);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (postUrl != null) {
                new Thread() {
                    public void run() {
                        try {
                            byte[] resultBytes = BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_16B", 1);
                            String postData = new String(resultBytes);
                            //后台接收到json数据后进行解密

                            Map<String, String> mapData = new HashMap<>();
                            mapData.put("postData", postData);
                            String result1 = HttpUtils.submitPostMapDataHttps(mapData, "utf-8", postUrl, 30);

                            JSONObject json = new JSONObject(result1);
                            String r = "";
                            if (json.has("resultData"))
                                r = json.get("resultData").toString();


                            //对获取到的数据进行后台的解密，得到真实数据，真实数据为json格式
                            byte[] b64text2 = r.getBytes();
                            String plainJson = BackAES.decrypt(new String(b64text2), "YOUR_AES_KEY_16B", 1);

                            JSONObject json3 = new JSONObject(plainJson);
                            String msgflag = "";
                            if (json3.has("msgflag"))
                                msgflag = json3.get("msgflag").toString();
                            msg = "";
                            if (json3.has("msg"))
                                msg = json3.get("msg").toString();

                            runOnUiThread(dialog::dismiss);
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(1);
                                } else if (msgflag.equals("-1")) {
                                    handler.sendEmptyMessage(-1);
                                    Looper.prepare();
                                    new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .cancelable(false)
                                            .show();
                                    Looper.loop();
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                                Looper.prepare();
                                new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                        .title("网络错误")
                                        .content("网络似乎出现了某些问题")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                                Looper.loop();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(dialog::dismiss);
                            handler.sendEmptyMessage(100);
                            Looper.prepare();
                            new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                            Looper.loop();

                        }
                    }
                }.start();
            }
        }

        /**
         * Sends the order under the key aaz341. Success posts code 1, opening the same screen as
         * CXJF_CB.
         */
        @JavascriptInterface
        public void CXJMYBJF() {
            final com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            dialog.show();


            final JSONObject mObject = new JSONObject();
            String postUrl = URLget.getSearchjmyboneorder();
            try {
                mObject.put("aaz341", orderID);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (postUrl != null) {
                new Thread() {
                    public void run() {
                        try {
                            byte[] resultBytes = BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_16B", 1);
                            String postData = new String(resultBytes);
                            //后台接收到json数据后进行解密

                            Map<String, String> mapData = new HashMap<>();
                            mapData.put("postData", postData);
                            String result1 = HttpUtils.submitPostMapDataHttps(mapData, "utf-8", postUrl, 30);

                            JSONObject json = new JSONObject(result1);
                            String r = "";
                            if (json.has("resultData"))
                                r = json.get("resultData").toString();


                            //对获取到的数据进行后台的解密，得到真实数据，真实数据为json格式
                            byte[] b64text2 = r.getBytes();
                            String plainJson = BackAES.decrypt(new String(b64text2), "YOUR_AES_KEY_16B", 1);

                            JSONObject json3 = new JSONObject(plainJson);
                            String msgflag = "";
                            if (json3.has("msgflag"))
                                msgflag = json3.get("msgflag").toString();
                            msg = "";
                            if (json3.has("msg"))
                                msg = json3.get("msg").toString();

                            runOnUiThread(dialog::dismiss);
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(1);
                                } else if (msgflag.equals("-1")) {
                                    // Double quotes are stripped from the message before display,
                                    // and unlike the other queries no -1 code is posted for this
                                    // case.
                                    msg = msg.replace("\"", "");
                                    Looper.prepare();
                                    new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .cancelable(false)
                                            .show();
                                    Looper.loop();
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                                Looper.prepare();
                                new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                        .title("网络错误")
                                        .content("网络似乎出现了某些问题")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                                Looper.loop();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(dialog::dismiss);
                            handler.sendEmptyMessage(100);
                            Looper.prepare();
                            new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                            Looper.loop();

                        }
                    }
                }.start();
            }
        }

        /**
         * Opens the resident medical-insurance payment screen with type "00100" and closes this
         * page.
         */
        @JavascriptInterface
        public void startCXYB() {
            Intent intent = new Intent(JiaofeiPayActivity.this, JuminYibaoActivity.class);
            intent.putExtra("type", "00100");
            intent.putExtra("title", "城乡居民医保缴费");
            JiaofeiPayActivity.this.startActivity(intent);
            JiaofeiPayActivity.this.finish();
        }

        /**
         * Both this method and startLHYB open JiaofeiActivity; only the type and title extras
         * differ, and this page is closed.
         */
        @JavascriptInterface
        public void startLHYL() {
            Intent intent = new Intent(JiaofeiPayActivity.this, JiaofeiActivity.class);
            intent.putExtra("type", "职工养老");
            intent.putExtra("title", "灵活就业人员养老缴费");
            JiaofeiPayActivity.this.startActivity(intent);
            JiaofeiPayActivity.this.finish();
        }

        @JavascriptInterface
        public void startLHYB() {
            Intent intent = new Intent(JiaofeiPayActivity.this, JiaofeiActivity.class);
            intent.putExtra("type", "职工医保");
            intent.putExtra("title", "灵活就业人员医保缴费");
            JiaofeiPayActivity.this.startActivity(intent);
            JiaofeiPayActivity.this.finish();
        }

        /**
         * Decrypts resultData with the same AES key and mode, copies the seven signed fields into
         * a WeChat PayReq and sends it. A missing field throws before sendReq, so nothing is sent
         * and the exception is only printed.
         */
        @JavascriptInterface
        public void wechatPay(String resultData) {
            JiaofeiPayActivity.this.runOnUiThread(() -> {
                String json = "";
                try {
                    json = BackAES.decrypt(resultData, "YOUR_AES_KEY_16B", 1);
                    JSONObject jsonObject = new JSONObject(json);


                    // The API object is created with the appid from the payload, which is also
                    // stored statically for getWxappid.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, jsonObject.getString("appid"));
                    JiaofeiPayActivity.setWxappid(jsonObject.getString("appid"));
                    PayReq request = new PayReq();
                    request.appId = jsonObject.getString("appid");
                    request.partnerId = jsonObject.getString("partnerid");
                    request.prepayId = jsonObject.getString("prepayid");
                    request.nonceStr = jsonObject.getString("noncestr");
                    request.timeStamp = jsonObject.getString("timestamp");
                    request.packageValue = jsonObject.getString("package");
                    request.sign = jsonObject.getString("sign");
                    msgApi.sendReq(request);
                    // Set after sendReq so onResume sees a WeChat payment in progress; payYw is
                    // not changed here, so onResume queries only if an earlier wechatPayWithYw set
                    // it.
                    JiaofeiPayActivity.setPayFun("wechat");
                    JiaofeiPayActivity.setPayFlag(1);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            });

        }

        /**
         * Copies the eight signed request values from the page into a UnionPayReq and hands it to
         * the ICBC SDK's WeChat channel; no result is handled here.
         */
        @JavascriptInterface
        public void icbcWechatPay(String appId, String msgId, String format, String charset, String sign_type, String sign, String timestamp, String biz_content) {
                UnionPayReq payReq = new UnionPayReq();

                payReq.setAppId(appId);
                payReq.setMsgId(msgId);
                payReq.setFormat(format);
                payReq.setCharset(charset);
                payReq.setSignType(sign_type);
                payReq.setSign(sign);
                payReq.setTimestamp(timestamp);
                payReq.setBizContent(biz_content);

                WXPayAPI.getInstance().doSdk(JiaofeiPayActivity.this, payReq);
        }

        /**
         * Same request as icbcWechatPay sent through the ICBC Alipay channel. The callback string
         * decides the toast: "9000" success, "6001" cancelled, anything else failure; every
         * outcome finishes the activity.
         */
        @JavascriptInterface
        public void icbcAlipayPay(String appId, String msgId, String format, String charset, String sign_type, String sign, String timestamp, String biz_content) {
                UnionPayReq payReq = new UnionPayReq();

                payReq.setAppId(appId);
                payReq.setMsgId(msgId);
                payReq.setFormat(format);
                payReq.setCharset(charset);
                payReq.setSignType(sign_type);
                payReq.setSign(sign);
                payReq.setTimestamp(timestamp);
                payReq.setBizContent(biz_content);

                AliPayAPI.getInstance().doSdk(JiaofeiPayActivity.this, payReq, s -> {
                    if ("9000".equals(s)) {
                        Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else if ("6001".equals(s)) {
                        Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });

        }

        /**
         * Same request sent through ICBCAPI.sendReq; the SDK is responsible for any result.
         */
        @JavascriptInterface
        public void icbcPay(String appId, String msgId, String format, String charset, String sign_type, String sign, String timestamp, String biz_content) {
                UnionPayReq payReq = new UnionPayReq();

                payReq.setAppId(appId);
                payReq.setMsgId(msgId);
                payReq.setFormat(format);
                payReq.setCharset(charset);
                payReq.setSignType(sign_type);
                payReq.setSign(sign);
                payReq.setTimestamp(timestamp);
                payReq.setBizContent(biz_content);

                ICBCAPI.getInstance().sendReq(JiaofeiPayActivity.this, payReq);
        }

        /**
         * Any exception from decoding or writing, including bad Base64 input, becomes a failure
         * toast with its message.
         */
        @JavascriptInterface
        public void saveBase64(String base64) {
            Toast.makeText(JiaofeiPayActivity.this.getApplication(), "正在保存...", Toast.LENGTH_SHORT).show();
            try {
                JiaofeiPayActivity.this.base64toFile(base64);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(JiaofeiPayActivity.this.getApplication(), "保存失败！" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Like wechatPay, but also records the business type lx and record id so onResume can
         * query the result. All state is set before sendReq, so it is ready when the user returns
         * from WeChat.
         */
        @JavascriptInterface
        public void wechatPayWithYw(String resultData, String lx, String id) {
            JiaofeiPayActivity.this.runOnUiThread(() -> {
                String json = "";
                try {
                    json = BackAES.decrypt(resultData, "YOUR_AES_KEY_16B", 1);
                    JSONObject jsonObject = new JSONObject(json);


                    IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, jsonObject.getString("appid"));
                    JiaofeiPayActivity.setWxappid(jsonObject.getString("appid"));
                    PayReq request = new PayReq();
                    request.appId = jsonObject.getString("appid");
                    request.partnerId = jsonObject.getString("partnerid");
                    request.prepayId = jsonObject.getString("prepayid");
                    request.nonceStr = jsonObject.getString("noncestr");
                    request.timeStamp = jsonObject.getString("timestamp");
                    request.packageValue = jsonObject.getString("package");
                    request.sign = jsonObject.getString("sign");
                    JiaofeiPayActivity.setPayFun("wechat");
                    JiaofeiPayActivity.setPayFlag(1);
                    // payYw decides onResume's query: "guahao" runs CXGHXX, "chufang" runs
                    // CXMZJFXX, anything else nothing.
                    JiaofeiPayActivity.this.payYw = lx;
                    // The page may pass the text "null" or an empty string for no id; either falls
                    // back to the orderID extra. A real null throws and is caught below, so no
                    // request is sent.
                    if(id.equals("null")||id.equals("")){
                        JiaofeiPayActivity.this.payId=orderID;
                    }
                    else{
                        JiaofeiPayActivity.this.payId=id;
                    }

                    msgApi.sendReq(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }

        /**
         * Same as the one-argument downloadFile, but the page supplies the file name and no MIME
         * type is set.
         */
        @JavascriptInterface
        public void downloadFile(String url,String name) {
            //检查是否在使用系统下载器
            if (!DownloadManagerUtils.canDownloadState(context)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                //执行外部程序
                startActivity(intent);
                return;
            }

            snackbar = TSnackbar.make(findViewById(android.R.id.content), "文件下载中...", TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
            snackbar.setAction("转至浏览器下载", v -> {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                //执行外部程序
                startActivity(intent);
            });
            try {
                snackbar.getView().setMinimumHeight(dp48 + heigh);
                snackbar.getView().setPadding(0, 0, 0, heigh);

                snackbar.setActionTextColor(ContextCompat.getColor(JiaofeiPayActivity.this, R.color.colorAccent));
                snackbar.show();

                DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                DownloadManager.Request down = new DownloadManager.Request(uri);
                down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS + "/xzrs/", name);
                down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                down.allowScanningByMediaScanner();
                down.setVisibleInDownloadsUi(true);
                //将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，通过该id可以取消任务，重启任务等等
                long refernece = dManager.enqueue(down);
                IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        //判断上交完成的下载任务是否是本次请求的任务
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            // Unlike the one-argument version, a completion with another id is
                            // ignored silently here.
                            if (refernece == downloadId) {

                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                Cursor cursor = dManager.query(query);
                                if (!cursor.moveToFirst()) {
                                    cursor.close();
                                    return;
                                }
                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                cursor.close();
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    snackbar.dismiss();
                                    snackbar = TSnackbar.make(findViewById(android.R.id.content), "文件下载成功！", TSnackbar.LENGTH_LONG, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setMinimumHeight(dp48 + heigh);
                                    snackbar.getView().setPadding(0, 0, 0, heigh);
                                    snackbar.show();

                                } else {
                                    snackbar.dismiss();
                                    snackbar = TSnackbar.make(findViewById(android.R.id.content), "文件下载失败，将跳转至浏览器", TSnackbar.LENGTH_LONG, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setMinimumHeight(dp48 + heigh);
                                    snackbar.getView().setPadding(0, 0, 0, heigh);
                                    snackbar.show();

                                    new Thread(() -> {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        Uri uri12 = Uri.parse(url);
                                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri12);
                                        //执行外部程序
                                        startActivity(intent1);

                                    }).start();


                                }
                            }

                        } else {
                            // Attached to the action check rather than the id check, so errorDown
                            // runs only for a broadcast whose action is not download-complete.
                            errorDown();
                        }
                    }

                    private void errorDown() {
                        snackbar.dismiss();
                        snackbar = TSnackbar.make(findViewById(android.R.id.content), "下载出错", TSnackbar.LENGTH_LONG, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
                        View snackbarView = snackbar.getView();
                        snackbarView.setMinimumHeight(dp48 + heigh);
                        snackbar.getView().setPadding(0, 0, 0, heigh);
                        snackbar.show();
                    }
                };
                //注册广播监听系统的下载完成事件。
                registerReceiver(receiver, intentFilter);
            } catch (RuntimeException e) {
                Uri uri12 = Uri.parse(url);
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri12);
                //执行外部程序
                startActivity(intent1);
            }
        }

        /**
         * Hands the outpatient payment to PayActivity with the record number, payment type, this
         * page's URL and yyid; this page stays open behind it.
         */
        @JavascriptInterface
        public void startPayMZJF(String mzbh, String jftype) {
            Intent it = new Intent(JiaofeiPayActivity.this, PayActivity.class);
            it.putExtra("id",mzbh);
            it.putExtra("type","chufang");
            it.putExtra("payType",jftype);
            it.putExtra("payUrl",linkPath);
            it.putExtra("yyid",yyid);
            JiaofeiPayActivity.this.startActivity(it);
        }

        /**
         * Same request-and-reply flow as ZYFYZD against the Mzpwd URL. The orderID parameter
         * shadows the field, so the page's value is sent; success posts code 0 and opens the
         * settlement detail.
         */
        @JavascriptInterface
        public void startPayMZJFNoPWD(String orderID, String jftype) {
            final MaterialDialog dialog = new MaterialDialog.Builder(JiaofeiPayActivity.this)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
            dialog.show();


            final JSONObject mObject = new JSONObject();
            String postUrl = URLget.getMzpwd();
            try {
                mObject.put("username", app.account);
                mObject.put("orderID", orderID);
                // The password is the literal text "null", as this call pays without one.
                mObject.put("password","null");
                mObject.put("payType",jftype);
                mObject.put("yyid",yyid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (postUrl != null) {
                new Thread(){
                    public void run(){
                        try {
                            byte[] resultBytes =BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_16B", 1);
                            String postData = new String(resultBytes);
                            //后台接收到json数据后进行解密

                            Map<String, String> mapData = new HashMap<>();
                            mapData.put("postData", postData);

                            String result1 = HttpUtils.submitPostMapDataHttps(mapData, "utf-8", postUrl, 30);

                            JSONObject json = new JSONObject(result1);
                            String r = "";
                            if (json.has("resultData"))
                                r = json.get("resultData").toString();

                            //对获取到的数据进行后台的解密，得到真实数据，真实数据为json格式
                            byte[] b64text2 = r.getBytes();
                            String plainJson = BackAES.decrypt(new String(b64text2), "YOUR_AES_KEY_16B", 1);
                            JSONObject json3 = new JSONObject(plainJson);
                            String msgflag = "";
                            if (json3.has("msgflag"))
                                msgflag = json3.get("msgflag").toString();

                            msg = "";
                            if (json3.has("msg"))
                                msg = json3.get("msg").toString();

                            runOnUiThread(dialog::dismiss);
                            if (!msgflag.equals("")) {
                                if(msgflag.equals("0")){
                                    handler.sendEmptyMessage(0);
                                }else if(msgflag.equals("-1")){
                                    handler.sendEmptyMessage(-1);
                                    Looper.prepare();
                                    new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .cancelable(false)
                                            .show();
                                    Looper.loop();
                                }
                            }else{
                                handler.sendEmptyMessage(100);
                                Looper.prepare();
                                new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                                        .title("网络错误")
                                        .content("网络似乎出现了某些问题")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                                Looper.loop();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(dialog::dismiss);
                            handler.sendEmptyMessage(100);
                            Looper.prepare();
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                            Looper.loop();
                        }
                    }
                }.start();
            }
        }

    }

    /**
     * Looks up the message TextView by the material library's snackbar_text id and recolors it.
     */
    public static void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
        View view = snackbar.getView();
        TextView textview = view.findViewById(R.id.snackbar_text);
        textview.setTextColor(color);
    }

    /**
     * Opens the outpatient settlement detail with the reply text as "data" and closes this page;
     * handler code 0 leads here.
     */
    public void startJSMX(String data){

        Intent intent = new Intent(this, SocialSecurityPage3Activity.class);
        intent.putExtra("title", "结算明细");
        intent.putExtra("data", data);
        intent.putExtra("type", "chufang");
        startActivity(intent);
        finish();

    }

    /**
     * Opens the inpatient bill detail, also finishes the fee list screen if its static instance is
     * alive, then closes this page; handler code 5 leads here.
     */
    public void startZYFYZD(String data){

        Intent intent = new Intent(this, SingleObActivity.class);
        intent.putExtra("title", "账单明细");
        intent.putExtra("data", data);
        intent.putExtra("type", "zhuyuan");
        startActivity(intent);
        if(ZhuyuanFeiyongActivity.instance!=null)ZhuyuanFeiyongActivity.instance.finish();
        finish();

    }
    /**
     * Opens the registration detail with type "guahao"; handler code 2 leads here.
     */
    public void startGHMX(String data){
        Intent intent = new Intent(this, SocialSecurityPage3Activity.class);
        intent.putExtra("title", "挂号详情");
        intent.putExtra("data", data);
        intent.putExtra("type", "guahao");
        startActivity(intent);
        finish();
    }
    /**
     * Created during field initialization on the UI thread, so handleMessage runs there. It turns
     * codes from worker threads into screen changes, reading the shared msg field through
     * JiaofeiPayActivity.this because the parameter msg shadows it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage (Message msg) {//此方法在ui线程运行
            super.handleMessage(msg);
            // Once the activity is finishing, late results are dropped instead of starting
            // screens.
            if (isFinishing()) return;
            // Only 0, 1, 2 and 5 have cases; codes -1 and 100 reach here and are ignored. Example:
            // CXJFMX with msgflag "0" sends 0, which calls startJSMX with the stored reply.
            switch (msg.what) {
                case 0:
                    startJSMX(JiaofeiPayActivity.this.msg);
                    break;
                case 1:
                    startJSMX_CB(JiaofeiPayActivity.this.msg);
                    break;
                case 2:
                    startGHMX(JiaofeiPayActivity.this.msg);
                    break;
                case 5:
                    startZYFYZD(JiaofeiPayActivity.this.msg);
                    break;
            }
        }
    };
    /**
     * Opens the order-information screen with type "canbao"; handler code 1, from CXJF_CB or
     * CXJMYBJF, leads here.
     */
    public void startJSMX_CB(String data){

        Intent intent = new Intent(this, JiaofeixiangqingActivity.class);
        intent.putExtra("title", "订单信息");
        intent.putExtra("data", data);
        intent.putExtra("type", "canbao");
        startActivity(intent);
        finish();
    }

    /**
     * Left empty so back neither closes the screen nor goes back in the WebView; the toolbar close
     * icon and bridge calls are the ways out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Back returns false and is not consumed here; every other key reaching this method is
     * reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;
        }
        return true;
    }

    /**
     * Clears the static instance only when it is still this object, then detaches child views
     * before destroying the WebView; any Throwable from destroy is swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // 先移除所有的子视图，再销毁webview
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
    }

    public static String getWxappid() {
        return icbcwxappid;
    }

    public static void setWxappid(String wxappid) {
        icbcwxappid = wxappid;
    }

    public static String getPayFun() {
        return payFun;
    }

    public static void setPayFun(String payFun) {
        JiaofeiPayActivity.payFun = payFun;
    }

    public static int getPayFlag() {
        return payFlag;
    }

    public static void setPayFlag(int payFlag) {
        JiaofeiPayActivity.payFlag = payFlag;
    }

    /**
     * Runs on every resume, including right after onCreate. With a WeChat payment marked by payFun
     * and payFlag, payYw picks which result query to run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(getPayFun().equals("wechat")&&getPayFlag()==1){
            switch (this.payYw){
                case "guahao":
                    CXGHXX();
                    break;
                case "chufang":
                    CXMZJFXX();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes a Base64 PNG from the page and saves it under a yyyy-MM-dd HH:mm:ss timestamp name,
     * through MediaStore on Android Q and later, or as a file under external storage otherwise.
     * Exceptions on the older path reach saveBase64's catch.
     */
    public void base64toFile(String base64String) throws Exception {
        // Only the exact PNG data-URL prefix is removed; other prefixes stay in the string and
        // make Base64.decode throw.
        base64String = base64String.replace("data:image/png;base64,","");
        byte[] b=Base64.decode(base64String, Base64.DEFAULT);
        SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String name=fmt.format(new Date())+".png";
            ContentValues values = new ContentValues();
            values.put( MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            //拿到ContentResolver
            ContentResolver resolver = getContentResolver();
            //获取外部存储的uri,所有App共用一个外部存储
            Uri ur = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            // A null URI from insert ends the method with no toast and nothing saved.
            if (ur != null) {
                try {
                    //用uri创建一个输出流
                    OutputStream out = resolver.openOutputStream(ur);
                    if (out != null) {
                        out.write(b);
                        out.flush();
                        out.close();
                        Toast.makeText(this, "图片已保存至：" + ur, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // Before Q the image goes to an xzrs folder at the external storage root, created on
            // first use, and a scan broadcast makes it visible to gallery apps.
            String file = Environment.getExternalStorageDirectory().toString();
            String name=fmt.format(new Date())+".png";
            File destDir = new File(file+"/xzrs");
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            File myCaptureFile = new File(file+"/xzrs/"+name);
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            out.write(b);
            out.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            sendBroadcast(intent);
            Toast.makeText(this, "图片已保存至：" + myCaptureFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries a registration by payId after a WeChat payment, encrypting with MimaUtil and posting
     * asynchronously through OkHttpUtil. Flag "0" opens the registration detail and closes this
     * page, "-1" shows the message with OK closing the page, and any other flag is routed to
     * onFailure as a network error.
     */
    private void CXGHXX() {
        final MaterialDialog dialog = new MaterialDialog.Builder(JiaofeiPayActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        dialog.show();

        final JSONObject mObject = new JSONObject();
        try {
            mObject.put("username", app.account);
            mObject.put("id", this.payId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // MimaUtil.jiami produces the postData value here, where the bridge queries call BackAES
        // directly.
        String postData = MimaUtil.jiami(mObject);

        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getSearchonereserve()).addParam("postData", postData).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                runOnUiThread(() -> {
                    dialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiPayActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                });
            }

            @Override
            public void onSuccess(HttpInfo info) {
                try {

                    // MimaUtil.jiemi turns the encrypted reply body into a JSONObject; a
                    // JSONException goes to the catch below.
                    JSONObject json3 = MimaUtil.jiemi(info.getRetDetail());
                    String msgflag = "";
                    if (json3.has("msgflag"))
                        msgflag = json3.get("msgflag").toString();

                    String msg = "";
                    if (json3.has("msg"))
                        msg = json3.get("msg").toString();

                    final String message = msg;

                    if (!msgflag.equals("")) {
                        switch (msgflag) {
                            case "0":
                                runOnUiThread(() -> {

                                    Intent intent = new Intent(JiaofeiPayActivity.this, SocialSecurityPage3Activity.class);
                                    intent.putExtra("title", "挂号详情");
                                    intent.putExtra("data", message);
                                    intent.putExtra("type", "guahao");
                                    startActivity(intent);
                                    finish();
                                });
                                break;
                            case "-1":
                                runOnUiThread(() -> {
                                    dialog.dismiss();
                                    new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                            .title("温馨提示")
                                            .content(message)
                                            .positiveText(R.string.OK)
                                            .onPositive((dialog3, which) -> JiaofeiPayActivity.this.finish())
                                            .cancelable(false)
                                            .show();


                                });
                                break;
                            default:
                                // Reuses the failure path so an unknown flag shows the same
                                // network-error dialog.
                                onFailure(info);
                                break;
                        }
                    } else {
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();

                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        dialog.dismiss();
                        new MaterialDialog.Builder(JiaofeiPayActivity.this)
                                .title("网络错误")
                                .content("网络似乎出现了某些问题")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                }
            }
        });

    }

    /**
     * Same flow as CXGHXX but sends payId under "orderID" to the outpatient payment query and
     * opens the settlement detail with type "chufang" on flag "0".
     */
    private void CXMZJFXX() {
        final MaterialDialog dialog = new MaterialDialog.Builder(JiaofeiPayActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        dialog.show();

        final JSONObject mObject = new JSONObject();
        try {
            mObject.put("username", app.account);
            mObject.put("orderID", this.payId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postData = MimaUtil.jiami(mObject);

        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getSearchonemzjfxx()).addParam("postData", postData).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                runOnUiThread(() -> {
                    dialog.dismiss();
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                });
            }

            @Override
            public void onSuccess(HttpInfo info) {
                try {

                    final JSONObject json3 = MimaUtil.jiemi(info.getRetDetail());
                    String msgflag = "";
                    if (json3.has("msgflag"))
                        msgflag = json3.get("msgflag").toString();

                    String msg = "";
                    if (json3.has("msg"))
                        msg = json3.get("msg").toString();

                    final String message = msg;

                    if (!msgflag.equals("")) {
                        switch (msgflag) {
                            case "0":
                                runOnUiThread(() -> {

                                    Intent intent = new Intent(JiaofeiPayActivity.this, SocialSecurityPage3Activity.class);
                                    intent.putExtra("title", "结算明细");
                                    intent.putExtra("data", message);
                                    intent.putExtra("type", "chufang");
                                    startActivity(intent);
                                    finish();
                                });
                                break;
                            case "-1":
                                runOnUiThread(() -> {
                                    dialog.dismiss();
                                    new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                                            .title("温馨提示")
                                            .content(message)
                                            .positiveText(R.string.OK)
                                            .onPositive((dialog3, which) -> JiaofeiPayActivity.this.finish())
                                            .cancelable(false)
                                            .show();


                                });
                                break;
                            // Unlike CXGHXX, an unknown non-empty flag takes no action here.
                            default:
                                break;
                        }
                    } else {
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();

                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        dialog.dismiss();
                        new com.afollestad.materialdialogs.MaterialDialog.Builder(JiaofeiPayActivity.this)
                                .title("网络错误")
                                .content("网络似乎出现了某些问题")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                }
            }
        });
    }

}
