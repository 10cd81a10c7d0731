/*
 * Hosts one web page in a WebView and connects it to native features of the app. onCreate takes
 * the page URL and title either from a push-notification click payload or from the launching
 * intent's extras, sets up the toolbar and a shared progress dialog, then asks for camera and
 * audio permission. Only when both are granted does initViews configure the WebView, load the URL
 * and install its clients and the JavaScript bridge. The bridge object, exposed to the page as
 * "Android", forwards page calls to payment SDKs, shared preferences, downloads, dialogs and other
 * activities. Results from the scanner, camera capture and face detector return through
 * onActivityResult, told apart by three request codes, and the payment calls set needRefresh so
 * that onResume reloads the page.
 */
package com.ralvarex.android.xuzhou.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.model.UnionPayReq;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.permissionx.guolindev.PermissionX;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.PermissionTool;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.huoti.DetectorActivity;
import com.ralvarex.android.xuzhou.lunbotu.AdvertisementActivity;
import com.ralvarex.android.xuzhou.util.BitmapUtils;
import com.ralvarex.android.xuzhou.util.ColorUtil;
import com.ralvarex.android.xuzhou.util.DownloadManagerUtils;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.ralvarex.android.xuzhou.util.SharedPreferenceUtil;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlBActivity extends AppCompatActivity {

    /**
     * Subdirectory of getFilesDir() used as the WebView database and app-cache path;
     * clearWebViewCache deletes the same path, so the two places must build it the same way.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Request code for the camera capture started by takePhoto; onActivityResult routes it to the
     * pending file-input callbacks.
     */
    private static final int CHOOSE_REQUEST_CODE = 0x9001;
    private static final String TAG = "htmlwebview";
    /**
     * Key given to BackAES to encrypt outgoing request bodies and to decrypt server results and
     * the wechatPay payload.
     */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    /**
     * Most recently created activity, set in onCreate; onDestroy clears it only while it still
     * points to the instance being destroyed, so tearing down an older instance does not erase a
     * newer one.
     */
    public static HtmlBActivity instance;
    /**
     * Request code for SaoyisaoActivity, whose scan result is handled in onActivityResult.
     */
    private final static int REQUEST_CODE = 100;
    /**
     * Request code for DetectorActivity, whose captured face image is uploaded in
     * onActivityResult.
     */
    private final static int FACE_DETECTOR_CODE = 8000;
    /**
     * App id used by openInWechat. It is static, so it is shared by all instances, and wechatPay
     * overwrites it with the appid from each decrypted payment payload.
     */
    private static String icbcwxappid = "WX_APP_ID_PLACEHOLDER";
    /**
     * Output URI of the pending camera capture; takePhoto sets it, and onActivityResult reads it
     * and resets it to null.
     */
    private Uri uri;
    public XuzhoussApplication app;
    private Context mContext;
    /**
     * True when the launching extras carry a push click result, which makes onCreate read url and
     * title from the push payload instead of plain extras.
     */
    private boolean isXgPush = false;
    /**
     * Set by the page through the bridge; while false, onBackPressed ignores the back key
     * entirely.
     */
    private boolean canGoBack = true;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    private Thread thread;
    private String title;
    private String url;
    /**
     * Message text from the last startYdjyba response, written on the worker thread and read by
     * handler when it shows the dialog or opens the next screen.
     */
    private String msg;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.toolbar_html)
    Toolbar mToolbar;
    private MaterialDialog mDialog;
    private Snackbar snackbar;
    /**
     * Page to load after a successful face verification; startFaceDetecor sets it before launching
     * the detector.
     */
    private String newUrl = "";
    /**
     * Endpoint that receives the encrypted face image; set together with newUrl.
     */
    private String faceUploadUrl;
    /**
     * Set by the payment bridge methods so that the page reloads once when the user comes back to
     * this activity.
     */
    private boolean needRefresh = false;

    /**
     * Lets the payment flow replace the shared app id read later by openInWechat.
     */
    public static void setWxappid(String wxappid) {
        icbcwxappid = wxappid;
    }

    public static String getWxappid() {
        return icbcwxappid;
    }

    /**
     * Finds the Snackbar's own message TextView by the material library id and recolours it;
     * showSnackbar uses this for white text.
     */
    private static void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
        View view = snackbar.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(color);
    }

    /**
     * Configures the WebView and starts the page load. It runs only after permission is granted,
     * so the page never loads without camera and audio access. It installs a WebViewClient that
     * routes navigation and payment URLs, a WebChromeClient that handles progress, permissions and
     * file inputs, and the bridge object.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews() {
        /**webview setting*/
        WebSettings mWebSettings = webview.getSettings();
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSavePassword(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        // Lets page media start without a tap.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        // The same directory serves as the database path and the app-cache path.
        String appCachePath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        if (!TextUtils.isEmpty(appCachePath)) {
            mWebSettings.setDatabasePath(appCachePath);
            mWebSettings.setAppCachePath(appCachePath);
        }
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDisplayZoomControls(false);

        webview.setVerticalScrollbarOverlay(true);
        // Fixes page text at 100% so the system font-size setting does not rescale the layout.
        mWebSettings.setTextZoom(100);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page with an SSL problem is never
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String str) {
                if (!str.startsWith("http")) {
                    if (str.startsWith("ccbapp://")) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                            intent.setFlags(805306368);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "第三方App未安装！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
                // PayTask reports whether the URL is an H5 payment URL; non-empty order info means
                // it is, and the page is not loaded.
                PayTask alipay = new PayTask(HtmlBActivity.this);
                final String checkOrder = alipay.fetchOrderInfoFromH5PayUrl(str);
                if (!TextUtils.isEmpty(checkOrder)) {

                    // h5Pay blocks until the payment ends, so it runs on a new thread and every UI
                    // change is posted back with runOnUiThread.
                    new Thread(() -> {
                        H5PayResultModel result = alipay.h5Pay(checkOrder, true);
                        String code = result.getResultCode();
                        int intCode = -1;
                        // Maps the result code to 0–4; any other code leaves -1 and falls to the
                        // default, which does nothing. For example, "6001" becomes 2, which shows
                        // the "payment cancelled" toast and steps the page back.
                        switch (code) {
                            case "4000":
                                intCode = 0;
                                break;
                            case "5000":
                                intCode = 1;
                                break;
                            case "6001":
                                intCode = 2;
                                break;
                            case "6002":
                                intCode = 3;
                                break;
                            case "9000":
                                intCode = 4;
                                break;
                        }
                        switch (intCode) {
                            case 0:
                                runOnUiThread(() -> {
                                    Toast.makeText(getApplication(), "订单支付失败，请重试", Toast.LENGTH_LONG).show();
                                    webView.goBack();
                                });
                                break;
                            case 1:
                                runOnUiThread(() -> {
                                    Toast.makeText(getApplication(), "重复请求", Toast.LENGTH_LONG).show();
                                    webView.goBack();
                                });
                                break;
                            case 2:
                                runOnUiThread(() -> {
                                    Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_LONG).show();
                                    webView.goBack();
                                });
                                break;
                            case 3:
                                runOnUiThread(() -> {
                                    Toast.makeText(getApplication(), "网络连接出错，请重试", Toast.LENGTH_LONG).show();
                                    webView.goBack();
                                });
                                break;
                            case 4:
                                // A success only navigates when a return URL came back; with an
                                // empty one nothing visible happens.
                                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                    runOnUiThread(() -> {
                                        Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_LONG).show();
                                        webView.loadUrl(result.getReturnUrl());
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }).start();
                } else if (TextUtils.equals(Uri.parse(str).getHost(), Uri.parse(url).getHost())) {
                    webView.loadUrl(str);
                } else {
                    // 非本站地址交由外部浏览器打开
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            // Confirms every JavaScript alert at once without showing it, so alert() returns
            // immediately and the user sees nothing.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Uri origin = request.getOrigin();
                String host = TextUtils.isEmpty(HtmlBActivity.this.url) ? null : Uri.parse(HtmlBActivity.this.url).getHost();
                if (host != null && origin != null && host.equals(origin.getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                if (i == 100) {
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            // Older-style file-input hook: it keeps the single-URI callback and opens the camera
            // instead of a file picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                takePhoto();
            }

            // Keeps the multi-URI callback and opens the camera. Returning true promises that the
            // callback will be answered later, by onActivityResult or cancelFileChooser.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                takePhoto();
                return true;
            }

        });
        // Pages call these methods as Android.<name>(...).
        webview.addJavascriptInterface(new MyObject(HtmlBActivity.this), "Android");
    }

    /**
     * Pending file-input callbacks. Each must be answered once and then nulled, otherwise the
     * page's file input stays waiting; both answering paths follow this rule.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Bridge object exposed to page JavaScript. WebView calls these methods on a background
     * thread, which is why the methods that touch views or dialogs post their work with
     * runOnUiThread.
     */
    private class MyObject {
        private final Context context;

        MyObject(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void changeTouch(boolean disallow) {
            // Lets the page stop parent views from intercepting its touch events, for example
            // while it handles its own horizontal swipes.
            webview.requestDisallowInterceptTouchEvent(disallow);
        }

        @JavascriptInterface
        public boolean setLogout() {
            //停止推送
            XGPushManager.delAccount(context, "*");

            //logout
            SharedPreferences sharedPreferences = context.getSharedPreferences("username", Context.MODE_PRIVATE);
            //获取编辑器
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("loginFlag2", 0);
            editor.putString("username", "");
            editor.apply();
            //赋值
            app.loginFlag = 0;

            return sharedPreferences.getInt("loginFlag2", 0) == 0;
        }

        @JavascriptInterface
        public void yidijiuyibeian() {
            runOnUiThread(() -> {
                startYdjyba();
            });
        }

        @JavascriptInterface
        public void showOrHideToolbar(boolean showOrHide) {
            // Toolbar and app bar are always shown or hidden together.
            runOnUiThread(() -> {
                mToolbar.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
                appBarLayout.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
            });
        }

        @JavascriptInterface
        public String getUsername() {
            // Returns null while logged out, so the page can tell the two states apart.
            return app.loginFlag == 0 ? null : app.account;
        }

        @JavascriptInterface
        public void loading(boolean style) {
            HtmlBActivity.this.loading(style);
        }

        @JavascriptInterface
        public void canGoBack(boolean canGoBack) {
            // Lets the page disable the hardware back key, for example during a flow that must not
            // be left halfway.
            Log.d("canGoBack", "change:"+canGoBack);
            HtmlBActivity.this.canGoBack = canGoBack;
        }

        @JavascriptInterface
        public void wechatPay(String json) {
            // Set before the request, so the page reloads on return even when decryption or
            // sending fails.
            needRefresh = true;
            runOnUiThread(() -> {
                try {
                    // The payload is AES-encrypted JSON. Any missing field throws JSONException,
                    // which is caught and printed, so no request is sent in that case.
                    String decrypted = BackAES.decrypt(json, AES_KEY, 1);
                    JSONObject obj = new JSONObject(decrypted);

                    //调起支付
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, obj.getString("appid"));
                    // Keeps the payment appid in the shared static so that a later openInWechat
                    // uses the same id.
                    setWxappid(obj.getString("appid"));
                    PayReq request = new PayReq();
                    request.appId = obj.getString("appid");
                    request.partnerId = obj.getString("partnerid");
                    request.prepayId = obj.getString("prepayid");
                    request.nonceStr = obj.getString("noncestr");
                    request.timeStamp = obj.getString("timestamp");
                    request.packageValue = obj.getString("package");
                    request.sign = obj.getString("sign");
                    msgApi.sendReq(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(() -> finish());
        }

        @JavascriptInterface
        public void saveValue(String key, String value) {
            SharedPreferenceUtil.saveValue(context, "", key, value);
        }

        @JavascriptInterface
        public void saveValue(String fileName, String key, String value) {
            SharedPreferenceUtil.saveValue(context, fileName, key, value);
        }

        @JavascriptInterface
        public String getValue(String key) {
            return SharedPreferenceUtil.getValue(context, "", key);
        }

        @JavascriptInterface
        public String getValue(String fileName, String key) {
            return SharedPreferenceUtil.getValue(context, fileName, key);
        }

        @JavascriptInterface
        public String getValue(String fileName, String key, String def) {
            return SharedPreferenceUtil.getValue(context, fileName, key, def);
        }

        @JavascriptInterface
        public void showDialog(String title, String content) {
            runOnUiThread(() -> HtmlBActivity.this.showDialog(title, content, false));
        }

        @JavascriptInterface
        public void showDialog(String title, String content, boolean cancelable) {
            runOnUiThread(() -> HtmlBActivity.this.showDialog(title, content, cancelable));
        }

        @JavascriptInterface
        public void waitingDialog(boolean style) {
            HtmlBActivity.this.waitingDialog(style);
        }

        @JavascriptInterface
        public void showSnackbar(String text) {
            HtmlBActivity.this.showSnackbar(text);
        }

        @JavascriptInterface
        public String getSaoyisao() {
            return saoyisaoMsg;
        }

        @JavascriptInterface
        public void saoyisao() {
            startSaoyisao();
        }

        @JavascriptInterface
        public void icbcPay(String appid, String msgid, String format, String charset, String signtype, String sign, String timestamp, String bizContent) {
            // 表示从工行点击返回后刷新页面
            needRefresh = true;
            UnionPayReq unionPayReq = new UnionPayReq();
            unionPayReq.setAppId(appid);
            unionPayReq.setMsgId(msgid);
            unionPayReq.setFormat(format);
            unionPayReq.setCharset(charset);
            unionPayReq.setSignType(signtype);
            unionPayReq.setSign(sign);
            unionPayReq.setTimestamp(timestamp);
            unionPayReq.setBizContent(bizContent);
            ICBCAPI.getInstance().sendReq(HtmlBActivity.this, unionPayReq);
        }

        @JavascriptInterface
        public void icbcWechatPay(String appid, String msgid, String format, String charset, String signtype, String sign, String timestamp, String bizContent) {
            // 表示从工行点击返回后刷新页面
            needRefresh = true;
            UnionPayReq unionPayReq = new UnionPayReq();
            unionPayReq.setAppId(appid);
            unionPayReq.setMsgId(msgid);
            unionPayReq.setFormat(format);
            unionPayReq.setCharset(charset);
            unionPayReq.setSignType(signtype);
            unionPayReq.setSign(sign);
            unionPayReq.setTimestamp(timestamp);
            unionPayReq.setBizContent(bizContent);
            //微信走这里调用
            WXPayAPI.getInstance().doSdk(HtmlBActivity.this, unionPayReq);
        }

        @JavascriptInterface
        public void icbcAlipayPay(String appid, String msgid, String format, String charset, String signtype, String sign, String timestamp, String bizContent) {
            // 表示从工行点击返回后刷新页面
            needRefresh = true;
            UnionPayReq unionPayReq = new UnionPayReq();
            unionPayReq.setAppId(appid);
            unionPayReq.setMsgId(msgid);
            unionPayReq.setFormat(format);
            unionPayReq.setCharset(charset);
            unionPayReq.setSignType(signtype);
            unionPayReq.setSign(sign);
            unionPayReq.setTimestamp(timestamp);
            unionPayReq.setBizContent(bizContent);
            AliPayAPI.getInstance().doSdk(HtmlBActivity.this, unionPayReq, code -> {
                if ("9000".equals(code)) {
                    Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_LONG).show();
                } else if ("6001".equals(code)) {
                    Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplication(), "支付失败", Toast.LENGTH_LONG).show();
                }
            });
        }

        @JavascriptInterface
        public void downloadFile(String fileUrl) {
            Uri uri = Uri.parse(fileUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        // 下载文件
        @JavascriptInterface
        public void downloadFile(final String fileUrl, String filename) {
            if (!DownloadManagerUtils.canDownloadState(context)) {
                Uri uri = Uri.parse(fileUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                snackbar = Snackbar.make(findViewById(android.R.id.content), "文件下载中...", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("转至浏览器下载", view -> {
                    Uri uri = Uri.parse(fileUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                });
                try {
                    runOnUiThread(() -> snackbar.show());

                    final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(fileUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS + "/xzrs/", filename);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.allowScanningByMediaScanner();
                    request.setVisibleInDownloadsUi(true);
                    // The id is captured so that the receiver ignores completion broadcasts for
                    // other downloads.
                    final long downloadId = downloadManager.enqueue(request);
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                                long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                                if (downloadId == completeDownLoadId) {
                                    // Unregistering first makes the receiver handle its own
                                    // download only once.
                                    HtmlBActivity.this.unregisterReceiver(this);
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(completeDownLoadId);
                                    Cursor c = downloadManager.query(query);
                                    if (c.moveToFirst()) {
                                        // Status is read before the cursor is closed; a
                                        // non-successful status shows the failure snackbar and
                                        // then opens the browser.
                                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                        c.close();
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            snackbar.dismiss();
                                            snackbar = Snackbar.make(findViewById(android.R.id.content), "文件下载成功！", Snackbar.LENGTH_LONG);
                                            runOnUiThread(() -> snackbar.show());
                                        } else {
                                            snackbar.dismiss();
                                            snackbar = Snackbar.make(findViewById(android.R.id.content), "文件下载失败，将跳转至浏览器", Snackbar.LENGTH_LONG);
                                            runOnUiThread(() -> snackbar.show());
                                            // Waits one second so the failure snackbar is visible
                                            // before the browser takes over.
                                            new Thread(() -> {
                                                try {
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                Uri uri1 = Uri.parse(fileUrl);
                                                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                                                startActivity(intent1);
                                            }).start();
                                        }
                                    } else {
                                        c.close();
                                    }
                                }
                            } else {
                                snackbar.dismiss();
                                snackbar = Snackbar.make(findViewById(android.R.id.content), "下载出错", Snackbar.LENGTH_LONG);
                                runOnUiThread(() -> snackbar.show());
                            }
                        }
                    };
                    registerReceiver(mBroadcastReceiver, filter);
                } catch (RuntimeException e) {
                    Uri uri = Uri.parse(fileUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void openNews(String path) {
            // An empty path is ignored; any other value opens AdvertisementActivity with it as
            // "linkPath".
            if ("".equals(path)) {
                return;
            }
            runOnUiThread(() -> {
                Intent intent = new Intent(context, AdvertisementActivity.class);
                intent.putExtra("linkPath", path);
                startActivity(intent);
            });
        }

        @JavascriptInterface
        public String jiemi(String msg) {
            return MimaUtil.jiemiString(msg);
        }

        @JavascriptInterface
        public String jiami(String msg) {
            return MimaUtil.jiamiString(msg);
        }

        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(context, LoginActivity.class);
            // Puts an explicit null Parcelable[] under "activity"; LoginActivity receives the key
            // with no value.
            intent.putExtra("activity", (Parcelable[]) null);
            startActivity(intent);
        }

        @JavascriptInterface
        public void register() {
            Intent intent = new Intent(context, BindActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void startFaceDetecor(String uploadUrl, String redirectUrl) {
            // Upload and redirect URLs are kept in fields because the detector's result arrives
            // later in onActivityResult; a second call before that replaces them. The detector
            // gets "jiange" = "1200" and the front camera.
            faceUploadUrl = uploadUrl;
            newUrl = redirectUrl;
            Bundle bundle = new Bundle();
            bundle.putString("jiange", "1200");
            Intent intent = new Intent(HtmlBActivity.this, DetectorActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("camerafacing", "front");
            startActivityForResult(intent, FACE_DETECTOR_CODE);
        }

        @JavascriptInterface
        public void clearWebViewCache() {
            HtmlBActivity.this.clearWebViewCache();
        }

        @JavascriptInterface
        public String getAppVersion() {
            return app.versionName;
        }

        @JavascriptInterface
        public void gongshangcaiji() {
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

        @JavascriptInterface
        public void setStatusBarColor(String color) {
            // The string form converts a hex colour with ColorUtil; the int overload takes an
            // already packed ARGB value.
            runOnUiThread(() -> StatusBarUtil.setColor(HtmlBActivity.this, ColorUtil.HexToColor(color), 0));
        }

        @JavascriptInterface
        public void setStatusBarColor(int color) {
            runOnUiThread(() -> StatusBarUtil.setColor(HtmlBActivity.this, color, 0));
        }

        @JavascriptInterface
        public void setSecure(boolean secure) {
            runOnUiThread(() -> {
                if (secure) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            });
        }

        @JavascriptInterface
        public void openInWechat(String miniProgramID, String miniProgramPath) {
            // Uses the shared app id, which wechatPay may already have replaced, and always opens
            // the release build of the mini program.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, getWxappid());
            WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
            request.userName = miniProgramID;//填小程序原始ID
            request.path = miniProgramPath;//填小程序页面路由，例如:  /pages/home/home?id=xxx
            request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            msgApi.sendReq(request);
        }
    }

    private void waitingDialog(boolean show) {
        if (show) {
            runOnUiThread(() -> { if (mDialog.isCancelled()) mDialog.show(); });
        } else {
            runOnUiThread(() -> { if (!mDialog.isCancelled()) mDialog.dismiss(); });
        }
    }

    private void takePhoto() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // android 10保存图片, 兼容Android10+
                ContentValues contentValues = new ContentValues();
                // A millisecond timestamp in the name keeps successive photos from overwriting
                // each other.
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                String storagePath = Environment.getExternalStorageDirectory().toString();
                File file = new File(storagePath + "/Pictures/xzrs");
                if (!file.exists()) file.mkdirs();
                File photo = new File(storagePath + "/Pictures/xzrs/" + "xzrs_photo" + System.currentTimeMillis() + ".jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(
                            HtmlBActivity.this,
                            getApplicationContext().getPackageName() + ".fileProvider",
                            photo);
                } else {
                    uri = Uri.fromFile(photo);
                }
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 启动相机
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//将拍取的照片保存到指定的uri
            startActivityForResult(intent, CHOOSE_REQUEST_CODE);
        } catch (Exception e) {
            // The pending callback is answered with null first, so the page's input is released
            // before the warning appears.
            cancelFileChooser();
            new MaterialDialog.Builder(this)
                    .title("警告")
                    .content("无法读取手机存储，请检查设备或更换设备后重试")
                    .positiveText(R.string.OK)
                    .cancelable(false)
                    .show();
        }

    }

    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Choose"), CHOOSE_REQUEST_CODE);
    }

    private void loading(boolean isVisible) {
        // Posted to the UI thread because the bridge calls it from a background thread.
        runOnUiThread(() -> {
            if (isVisible) {
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void startThread(Runnable target) {
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(target);
        thread.start();
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                case 3:
                    runOnUiThread(() -> {
                        mDialog.dismiss();
                        Intent intent = new Intent(HtmlBActivity.this, NewsActivity.class);
                        intent.putExtra("NewsUrl", "https://app.jsxzhrss.gov.cn/ywjb/src/web/ydba.html");
                        intent.putExtra("type", "ydjyba");
                        intent.putExtra("title", "异地就医备案");
                        intent.putExtra("flag", HtmlBActivity.this.msg);
                        startActivity(intent);
                        // Cleared after use so a stale message is not reused.
                        HtmlBActivity.this.msg = null;
                    });
                    break;
                case -3:
                case -2:
                    runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(HtmlBActivity.this)
                                .title("温馨提示")
                                .content(HtmlBActivity.this.msg)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
                case 100:
                    runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(HtmlBActivity.this)
                                .title("网络错误")
                                .content("网络似乎出现了某些问题")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
            }
        }
    };
    private String saoyisaoMsg;

    /**
     * Runs the remote-medical-filing check. It builds {username, version}, shows the wait dialog,
     * then on a worker thread encrypts the JSON, posts it as "postData", decrypts "resultData" and
     * maps "msgflag" to a handler code. For example, msgflag "0" sends 3, "-1" sends -3, any other
     * non-empty value sends -2, and an empty flag or any exception sends 100.
     */
    private void startYdjyba() {
        JSONObject obj = new JSONObject();
        Map<String, String> data = new HashMap<>();
        try {
            obj.put("username", app.account);
            obj.put("version", "20180701");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The half-second pause happens before the request, so the wait dialog is
                    // always visible for at least that long.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    byte[] b = BackAES.encrypt(obj.toString(), AES_KEY, 1);
                    String postData = new String(b);
                    data.put("postData", postData);
                    String res = HttpUtils.submitPostMapDataHttps(data, "utf-8", URLget.getYdjyba());
                    JSONObject resObj = new JSONObject(res);
                    res = resObj.has("resultData") ? resObj.get("resultData").toString() : "";
                    res = BackAES.decrypt(res, AES_KEY, 1);
                    JSONObject json = new JSONObject(res);
                    String msgflag = json.has("msgflag") ? json.get("msgflag").toString() : "";
                    // Written to the activity field, not a local, because the handler reads it on
                    // the main thread.
                    msg = json.has("msg") ? json.get("msg").toString() : "";
                    if (!msgflag.equals("")) {
                        if (msgflag.equals("0")) {
                            handler.sendEmptyMessage(3);
                        } else if (msgflag.equals("-1")) {
                            handler.sendEmptyMessage(-3);
                        } else {
                            handler.sendEmptyMessage(-2);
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
     * Builds and shows a dialog with one OK button; cancelable controls whether back or an outside
     * tap dismisses it.
     */
    private void showDialog(String title, String content, boolean cancelable) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(R.string.OK)
                .cancelable(cancelable)
                .show();
    }

    /**
     * Deletes two WebView database files and then, recursively, the cache directory under
     * getCacheDir() and the app-cache directory under getFilesDir(). It does not touch the
     * WebView's in-memory cache.
     */
    private void clearWebViewCache() {
        //清除网页在应用本地缓存的数据
        try {
            //如果WebView是早期版本，则清除此应用关联的所有数据库。
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();

        }
        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);

        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     */
    private void deleteFile(File file) {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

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
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    @SuppressLint("CheckResult")
    private void requestPermission() {
        if (new RxPermissions(this).isGranted(Manifest.permission.CAMERA) &&
                new RxPermissions(this).isGranted(Manifest.permission.RECORD_AUDIO)) {
            if (PermissionTool.isCameraCanUse()) {
                initViews();
            } else {
                new MaterialDialog.Builder(this)
                        .title("警告")
                        .content("使用此功能必须获取相机权限，请给予权限后重试")
                        .positiveText(R.string.OK)
                        .onPositive((dialog, which) -> requestPermission())
                        .negativeText(R.string.NO)
                        .negativeColor(ContextCompat.getColor(this, R.color.NO))
                        .cancelable(false)
                        .show();
            }
        } else {
            TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), "允许应用程序拍摄照片和录制视频，以便正常使用扫码、拍摄等服务", Snackbar.LENGTH_INDEFINITE, 0);
            snackbar.setPromptThemBackground(Prompt.WARNING);
            snackbar.show();
            new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(aBoolean -> {
                if (aBoolean) {
                    if (PermissionTool.isCameraCanUse()) {
                        snackbar.dismiss();
                        initViews();
                    } else {
                        new MaterialDialog.Builder(this)
                                .title("警告")
                                .content("使用此功能必须获取相机权限，请给予权限后重试")
                                .positiveText(R.string.OK)
                                .onPositive((dialog, which) -> requestPermission())
                                .negativeText(R.string.NO)
                                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                                .cancelable(false)
                                .show();
                    }
                } else {
                    new MaterialDialog.Builder(this)
                            .title("警告")
                            .content("使用此功能必须获取相机权限和录制音频权限，请给予权限后重试")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> requestPermission())
                            .negativeText(R.string.NO)
                            .negativeColor(ContextCompat.getColor(this, R.color.NO))
                            .cancelable(false)
                            .show();
                }
            });
        }
    }

    /**
     * Asks for camera and audio through PermissionX, explaining the reason before the system
     * prompt. When both are granted the page is loaded; otherwise a dialog offers to ask again,
     * and choosing NO leaves the WebView without a page.
     */
    private void requestPermission2() {
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onExplainRequestReason((scope, deniedList) -> {
                    scope.showRequestReasonDialog(deniedList, "应用将申请以下权限，以便正常使用扫码、拍摄等服务", "好的", "取消");
                }).explainReasonBeforeRequest().request((allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                initViews();
            } else {
                new MaterialDialog.Builder(this)
                        .title("警告")
                        .content("使用此功能必须获取相机权限，请给予权限后重试")
                        .positiveText(R.string.OK)
                        .onPositive((dialog, which) -> requestPermission2())
                        .negativeText(R.string.NO)
                        .negativeColor(ContextCompat.getColor(this, R.color.NO))
                        .cancelable(false)
                        .show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        instance = this;
        mContext = this;

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Bundle bundle = getIntent().getExtras();
        XGPushClickedResult click = null;
        try {
            // A push click stores its result under this key. A missing key gives null, and a wrong
            // type throws and is caught; either way isXgPush stays false.
            click = (XGPushClickedResult) bundle.get("tag.tpush.NOTIFIC");
            if (click != null) {
                isXgPush = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isXgPush && click != null) {
            try {
                // The push custom content must be JSON with "url" and "title". A JSONException
                // leaves the values that were not read as null.
                JSONObject json = new JSONObject(click.getCustomContent());
                url = json.getString("url");
                title = json.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }

        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        webview = findViewById(R.id.webview);
        // Falls back to the app's default title when none was supplied.
        if (title == null || "".equals(title)) {
            title = "徐州人社";
        }
        mToolbar.setTitle(title);
        // Built once and shared by startYdjyba, the face upload and the handler. It is
        // non-cancelable, so only code can close it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        requestPermission2();
    }

    private void showSnackbar(String text) {
        // The snackbar stays until its empty "OK" action is pressed; the text is recoloured white.
        snackbar = Snackbar.make(webview, text, Snackbar.LENGTH_INDEFINITE)
                .setAction("好的", view -> {

                });
        setSnackbarMessageTextColor(snackbar, ContextCompat.getColor(this, R.color.white));
        snackbar.show();


    }

    @Override
    protected void onResume() {
        // Reloads only once per payment: the flag is cleared after the reload, and only if the
        // WebView exists.
        if (needRefresh) {
            if (webview != null) {
                webview.reload();
                needRefresh = false;
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With canGoBack false the key does nothing at all; otherwise it steps back through
        // WebView history and closes the activity when there is none.
        if (canGoBack) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        }
    }

    public void startSaoyisao() {
        // 打开扫一扫，结果在 onActivityResult 中处理
        startActivityForResult(new Intent(this, SaoyisaoActivity.class), REQUEST_CODE);
    }

    /** Answers the page's file input with nothing and forgets its callback. */
    private void cancelFileChooser() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // 如果RESULT_OK为扫码成功
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // result_type: 1 为解析成功，2 为解析失败
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        saoyisaoMsg = result;
                        if (result.startsWith("http") || result.startsWith("https")) {
                            Intent openUrlIntent = new Intent();
                            openUrlIntent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(result);
                            openUrlIntent.setData(content_url);
                            startActivity(openUrlIntent);
                        } else {
                            if (result.startsWith("XZHRSS")) {
                                return;
                            }
                            String finalResult = result;
                            Snackbar.make(webview, "解析结果:" + result, Snackbar.LENGTH_INDEFINITE)
                                    .setAction("复制", view -> {
                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // 将文本内容放到系统剪贴板里。
                                        cm.setPrimaryClip(ClipData.newPlainText("扫一扫结果", finalResult));
                                        Snackbar.make(webview, "已复制到剪贴板", 2000).show();
                                    }).show();
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        Snackbar.make(webview, "解析二维码失败", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == CHOOSE_REQUEST_CODE) {
            //这里uploadFile就是start方法里面创建的那个
            if (resultCode == Activity.RESULT_OK) {
                // The camera output URI from takePhoto is preferred; only when it is null does the
                // Intent's data URI from a content picker take its place.
                if (uploadFile != null) {
                    Uri result = uri == null ? null : uri;
                    if (uri == null) {
                        result = data == null ? null : data.getData();
                    }
                    //data.getData()这个是内容选择器选取的返回结果
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = uri == null ? null : uri;
                    if (uri == null) {
                        result = data == null ? null : data.getData();
                    }
                    //data.getData()这个是内容选择器选取的返回结果
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            } else {
                // A cancelled or failed capture answers the page with null, so its file input does
                // not stay open.
                cancelFileChooser();
            }
            // Reset so that a later chooser never reuses the URI of an earlier photo.
            uri = null;
        } else if (requestCode == FACE_DETECTOR_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // The face bitmap is compressed and Base64-encoded, newlines are stripped, and it
                // is wrapped as {"picBase64": ...} and encrypted by MimaUtil before being posted
                // as "postData".
                String s = BitmapUtils.BitmapToString(BitmapUtils.compressImage(data.getParcelableExtra("face")));
                s = s.replaceAll("\n", "");
                JSONObject m = new JSONObject();
                try {
                    m.put("picBase64", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String postData = MimaUtil.jiami(m);

                mDialog.show();
                OkHttpUtil mOkHttpUtil = OkHttpUtil.getDefault(this);

                HttpInfo info = HttpInfo.Builder().
                        setUrl(faceUploadUrl).
                        addParam("postData", postData).
                        build();
                mOkHttpUtil.doPostAsync(info, new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        mDialog.dismiss();
                        Toast.makeText(HtmlBActivity.this, "失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String resultData = object.has("resultData") ? object.get("resultData").toString() : "";
                            // The response's "resultData" is AES-decrypted; "msgflag" chooses the
                            // outcome and "msg" carries the verification value or the error text.
                            resultData = BackAES.decrypt(resultData, AES_KEY, 1);
                            JSONObject object1 = new JSONObject(resultData);
                            String msgflag = object1.has("msgflag") ? object1.get("msgflag").toString() : "";
                            String msg = object1.has("msg") ? object1.get("msg").toString() : "";
                            if (!msgflag.equals("")) {
                                switch (msgflag) {
                                    case "1":
                                    case "0":
                                        mDialog.dismiss();
                                        // The separator depends on whether newUrl already has a
                                        // query. For example, "page.html?a=1" becomes
                                        // "page.html?a=1&verify=X", and "page.html" becomes
                                        // "page.html?verify=X".
                                        webview.loadUrl(newUrl + (newUrl.contains("?") ? "&verify=" : "?verify=") + msg);
                                        break;
                                    case "-1":
                                        mDialog.dismiss();
                                        Toast.makeText(HtmlBActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        mDialog.dismiss();
                                        break;
                                }
                            } else {
                                mDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            Toast.makeText(HtmlBActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Log.d(TAG, "onActivityResult: FaceDetector not ok");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Only clears the static reference when it still points to this instance, as a newer
        // activity may have replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
