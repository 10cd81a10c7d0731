/*
 * Hosts a web page inside a WebView and gives it a JavaScript bridge named "Android" for stored
 * values, dialogs, login state, payments, scanning, face detection and status bar styling.
 * onCreate reads the start URL and title from a push payload or the intent extras, builds the
 * shared wait dialog, then calls requestPermission, which calls initViews only once the camera and
 * microphone are usable. Results from the scan, camera and face-detector screens come back through
 * onActivityResult under three request codes. A WeChat payment started by the page sets the static
 * payFun and payFlag, so that onResume afterwards runs CXGHXX or CXMZJFXX according to payYw.
 */
package com.ralvarex.android.xuzhou.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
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
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.ralvarex.android.xuzhou.util.SharedPreferenceUtil;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen web container whose page drives most of the behaviour through the MyObject bridge;
 * native screens it opens report back via onActivityResult or, for WeChat payments, via onResume.
 */
public class HtmlActivity extends AppCompatActivity {

    /**
     * Set in onCreate from getApplication(); the bridge reads its loginFlag, account and
     * versionName, and setLogout writes loginFlag.
     */
    public  XuzhoussApplication app;

    /**
     * Request code for startSaoyisao; its result is handled in the first branch of
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 100;

    private static final String TAG = "htmlwebview";

    /**
     * Request code used by both takePhoto and openFileChooseProcess, so both results arrive in the
     * same onActivityResult branch, which tells them apart by whether uri was set beforehand.
     */
    private static final int CHOOSE_REQUEST_CODE = 36865;

    /**
     * Written by the page through the bridge's canGoBack; while false, onBackPressed ignores the
     * back key entirely, neither going back in history nor closing.
     */
    public boolean canGoBack = true;
    /**
     * Becomes true in onCreate only when the extras carry a push click result, which switches the
     * URL and title source to that result's custom content.
     */
    private boolean isXgPush = false;
    /**
     * Order id from the intent extra "orderID"; wechatPayWithYw falls back to it when the page
     * passes "null" or an empty order id.
     */
    private String orderID;
    private Context mContext;
    private String title;
    /**
     * Start page loaded by initViews; its host is the reference both for keeping navigation inside
     * the WebView and for granting page permission requests.
     */
    private String url;

    @BindView(R.id.toolbar_html)
    Toolbar mToolbar;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    /**
     * Request code for DetectorActivity; its result triggers the face upload in onActivityResult.
     */
    private static final int FACE_DETECTOR_CODE = 8000;
    /**
     * Upload target for the face image, set by startFaceDetecor and read once the detector
     * returns.
     */
    private String faceUploadUrl;
    /**
     * Page to load after a successful face upload; the verify query parameter is appended to it,
     * so it must be set before the detector returns.
     */
    private String newUrl = "";
    /**
     * Single non-cancelable progress dialog built in onCreate, shared by waitingDialog and the
     * face upload; it must exist before the bridge is attached, which the onCreate order
     * guarantees.
     */
    private MaterialDialog mDialog;
    /**
     * Appended to getFilesDir() both when configuring the WebView storage paths and in
     * clearWebViewCache, so the two places delete and use the same directory.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /*微信支付需要*/
    private static String icbcwxappid = "WX_APP_ID_PLACEHOLDER";

    /**
     * Static, so the values outlive this activity instance and are reachable through the static
     * accessors; onResume acts only when payFun is "wechat" and payFlag is 1.
     */
    private static String payFun = "null";
    private static int payFlag = 0;
    /**
     * Business type and id of the pending WeChat payment, set by wechatPayWithYw; payYw picks
     * which query onResume runs and payId is sent in that query's body.
     */
    private String payYw = "null";
    private String payId = "null";
    private String flag;
    /**
     * Last successful scan result; stays null until one arrives and is handed to the page by
     * getSaoyisao.
     */
    private String saoyisaoMsg;
    private String linkPath;

    /**
     * Most recent thread started by startThread, kept so the next call can interrupt it.
     */
    private Thread thread;
    private Snackbar snackbar;

    /**
     * Gates initViews behind both the CAMERA and RECORD_AUDIO permissions and a working camera.
     * Each failure path shows a non-cancelable warning whose OK button calls this method again, so
     * the page never loads until the checks pass; the NO button just closes the dialog, leaving
     * the WebView empty.
     */
    @SuppressLint("CheckResult")
    private void requestPermission() {
        // Already granted: skip the runtime prompt and go straight to the camera usability check.
        if (new RxPermissions(this).isGranted(Manifest.permission.CAMERA) && new RxPermissions(this).isGranted(Manifest.permission.RECORD_AUDIO)) {
            // Permission alone is not enough; initViews runs only when
            // PermissionTool.isCameraCanUse() also returns true.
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
            // 无限时长，自上而下弹出
            TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), "允许应用程序拍摄照片和录制视频，以便正常使用扫码、拍摄等服务", TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_TOP_TO_DOWN)
                    .setPromptThemBackground(Prompt.WARNING);
            // Indefinite banner explaining the request; it is dismissed only on the path where
            // everything succeeds and initViews runs.
            snackbar.show();

            // Requests both permissions together; the single boolean emitted is true only when all
            // of them were granted.
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .subscribe(granted -> {
                        if (granted) {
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
                            // At least one permission was refused, so the warning names both the
                            // camera and audio permissions.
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
     * Returns the WeChat app id most recently stored by setWxappid; the WeChat payment bridge
     * methods update it from the decrypted order.
     */
    public static String getWxappid(){
        return icbcwxappid;
    }

    public static void setWxappid(String wxappid){
        icbcwxappid = wxappid;
    }

    /**
     * payFun and payFlag together mark a WeChat payment in progress, which onResume checks after
     * the user returns.
     */
    public static String getPayFun(){
        return payFun;
    }

    public static void setPayFun(String payFun){
        HtmlActivity.payFun = payFun;
    }

    public static int getPayFlag(){
        return payFlag;
    }

    public static void setPayFlag(int payFlag){
        HtmlActivity.payFlag = payFlag;
    }


    /**
     * Configures the WebView, loads url, and installs the navigation client, the chrome client and
     * the JavaScript bridge; it runs only from requestPermission, after url has been read in
     * onCreate.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews() {

        WebSettings settings = webview.getSettings();
        // With multiple windows off, window.open and target=_blank links are loaded in this same
        // WebView instead of asking for a new window.
        settings.setSupportMultipleWindows(false);

        settings.setJavaScriptEnabled(true);

        // Stops the WebView from offering to store form passwords.
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // LOAD_DEFAULT uses cached resources when they are valid and goes to the network
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // DOM storage and the database API are enabled so the page's localStorage and Web SQL
        // work; their files live under the directory set below.
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // Allows audio and video to start without a user tap, so pages can autoplay media.
        settings.setMediaPlaybackRequiresUserGesture(false);

        // The path is the files dir plus a non-empty constant, so the emptiness check always
        // passes and both storage paths are set.
        String dir = this.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        if (!TextUtils.isEmpty(dir)) {
            settings.setDatabasePath(dir);
            settings.setAppCachePath(dir);
        }

        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);

        // Wide viewport plus overview mode lays the page out at its declared viewport width and
        // zooms out so it fits the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        webview.setVerticalScrollbarOverlay(true);

        // Fixes text scaling at 100 percent so the system font size setting does not enlarge page
        // text.
        settings.setTextZoom(100);

        webview.loadUrl(url);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load, so pages with invalid HTTPS certificates
                // are never shown.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL not starting with "http" is swallowed: returning true stops the WebView
                // from loading it and nothing else opens it.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    return true;
                }

                // 支付宝H5支付地址转为SDK支付
                final PayTask task = new PayTask(HtmlActivity.this);
                // PayTask extracts order info only from URLs it recognises as H5 payment pages;
                // for ordinary links the result is empty and the host checks below apply.
                String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(orderInfo)) {
                    // h5Pay blocks while the payment app runs, so it runs on a separate thread and
                    // every UI action it triggers is posted back with runOnUiThread.
                    Thread thread = new Thread(() -> {
                        final H5PayResultModel result = task.h5Pay(orderInfo, true);
                        final String resultCode = result.getResultCode();
                        // Only 9000 keeps the activity open, loading the return URL when one is
                        // given; 6002, 4000, 5000 and 6001 each finish the activity with a toast,
                        // and other codes do nothing.
                        switch (resultCode) {
                            //支付成功
                            case "9000":
                                // Success without a return URL leaves the current page as it is,
                                // with no toast.
                                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                    runOnUiThread(() -> {
                                        Toast.makeText(getApplication(),"支付成功",Toast.LENGTH_LONG).show();
                                        view.loadUrl(result.getReturnUrl());
                                    });
                                }
                                break;
                            //网络连接出错
                            case "6002":
                                runOnUiThread(() -> {
                                    HtmlActivity.this.finish();
                                    Toast.makeText(getApplication(),"网络连接出错，请重试",Toast.LENGTH_LONG).show();
                                });
                                break;
                            //订单支付失败
                            case "4000":
                                runOnUiThread(() -> {
                                    HtmlActivity.this.finish();
                                    Toast.makeText(getApplication(),"订单支付失败，请重试",Toast.LENGTH_LONG).show();
                                });
                                break;
                            //重复请求
                            case "5000":
                                runOnUiThread(() -> {
                                    HtmlActivity.this.finish();
                                    Toast.makeText(getApplication(),"重复请求",Toast.LENGTH_LONG).show();
                                });
                                break;
                            //用户中途取消
                            case "6001":
                                runOnUiThread(() -> {
                                    HtmlActivity.this.finish();
                                    Toast.makeText(getApplication(),"支付取消",Toast.LENGTH_LONG).show();
                                });
                                break;
                            default:

                                break;
                        }
                    });
                    thread.start();
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(HtmlActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    // 非本站地址交由外部浏览器打开
                    try {
                        // A failure to find an app for the link, such as
                        // ActivityNotFoundException, is caught and only printed.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Always true, so the WebView never navigates on its own; every in-app load goes
                // through view.loadUrl above.
                return true;
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirms the alert without showing anything, so a page's alert() returns at once
                // with no visible dialog.
                result.confirm();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Here url is the activity's start URL; a request from the same host gets every
                // resource it asked for, such as camera or microphone, and any other origin is
                // denied outright.
                if (TextUtils.equals(request.getOrigin().getHost(), Uri.parse(url).getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shows the progress bar until loading reaches 100, then hides it; the page can
                // also toggle it through the bridge's loading method.
                if (newProgress == 100) {
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the multi-file callback for onActivityResult and goes straight to the
                // camera, so the page's file input always gets a new photo rather than a picked
                // file.
                uploadFiles = filePathCallback;
                takePhoto();
                return true;
            }

            // Carries no @Override because it is not part of the public WebChromeClient API; it
            // keeps the single-Uri callback and takes the same camera path.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                takePhoto();
            }
        });

        // Exposes MyObject to page scripts as window.Android; only its @JavascriptInterface
        // methods are callable, and they run on a WebView background thread, which is why UI work
        // inside them is posted with runOnUiThread.
        webview.addJavascriptInterface(new MyObject(HtmlActivity.this), "Android");


    }
    /**
     * Plain dialog with one OK button; it touches views, so callers off the UI thread must post
     * it, as the bridge's showDialog methods do.
     */
    private void showDialog(String title, String content, boolean cancelable) {
        new MaterialDialog.Builder(HtmlActivity.this)
                .title(title)
                .content(content)
                .positiveText(R.string.OK)
                .cancelable(cancelable)
                .show();
    }
    /**
     * Indefinite snackbar anchored to the WebView whose action has an empty handler, so tapping it
     * only dismisses it; the instance is kept in the snackbar field.
     */
    private void showSnackbar(String message) {
        snackbar = Snackbar.make(webview, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("好的", view -> {
                });
        setSnackbarMessageTextColor(snackbar, ContextCompat.getColor(this,R.color.white));
        snackbar.show();
    }

    /**
     * Reaches into the snackbar's own layout for the view with id snackbar_text to recolour the
     * message text.
     */
    private static void setSnackbarMessageTextColor(Snackbar snackbar, int color){
        View view = snackbar.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(color);
    }

    /**
     * Replaces any running worker: the previous thread is interrupted, which stops it only if its
     * runnable checks the interrupt flag or is blocked in an interruptible call.
     */
    private void startThread(Runnable runnable) {
        Thread thread = this.thread;
        if (thread != null) {
            thread.interrupt();
        }
        this.thread = new Thread(runnable);
        this.thread.start();
    }

    /**
     * JavaScript bridge object; holds the activity as context and calls back into HtmlActivity for
     * anything that changes the UI or starts another screen.
     */
    private class MyObject{
        private final Context context;

        MyObject(Context context) {
            this.context = context;
        }

        /**
         * Reads from the group named "" through SharedPreferenceUtil, the same group the
         * two-argument saveValue writes, so the pair round-trips values for the page.
         */
        @JavascriptInterface
        public String getValue(String key) {
            String res = SharedPreferenceUtil.getValue(context, "", key);
            return res;
        }

        @JavascriptInterface
        public String getValue(String prefName, String key) {
            String res = SharedPreferenceUtil.getValue(context, prefName, key);
            return res;
        }

        /**
         * Three-argument form passes the page's default through, so a missing key yields that
         * default instead of whatever the two-argument form returns.
         */
        @JavascriptInterface
        public String getValue(String prefName, String key, String defaultValue) {
            return SharedPreferenceUtil.getValue(context, prefName, key, defaultValue);
        }

        /**
         * Returns null to the page while loginFlag is 0, otherwise the account held in the
         * application object.
         */
        @JavascriptInterface
        public String getUsername() {
            if (app.loginFlag == 0 ) {
                return null;
            } else {
                return app.account;
            }
        }


        /**
         * Calls the activity's showSnackbar directly, without posting to the UI thread as the
         * dialog methods do.
         */
        @JavascriptInterface
        public void showSnackbar(String message) {
            HtmlActivity.this.showSnackbar(message);
        }

        @JavascriptInterface
        public void showDialog(String title, String content) {
            // The two-argument form always makes the dialog non-cancelable.
            HtmlActivity.this.runOnUiThread(() -> HtmlActivity.this.showDialog(title, content,false));
        }

        @JavascriptInterface
        public void showDialog(String title, String content, boolean cancelable) {
            HtmlActivity.this.runOnUiThread(() -> HtmlActivity.this.showDialog(title, content, cancelable));
        }

        @JavascriptInterface
        public void showOrHideToolbar(boolean flag) {
            HtmlActivity.this.runOnUiThread(() -> {
                // Hides or shows both the toolbar and its AppBarLayout; hiding only the toolbar
                // would leave the app bar's space on screen.
                mToolbar.setVisibility(flag ? View.VISIBLE : View.GONE);
                appBarLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
            });
        }

        @JavascriptInterface
        public void loading(boolean flag){
            HtmlActivity.this.runOnUiThread(() -> HtmlActivity.this.loading(flag));
        }

        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(context, LoginActivity.class);
            // The cast picks the Parcelable[] overload among the putExtra methods, since a bare
            // null would be ambiguous; the key "activity" is thus set with a null array.
            intent.putExtra("activity", (Parcelable[]) null);
            HtmlActivity.this.startActivity(intent);
        }


        /**
         * 保存数据到默认组
         */
        @JavascriptInterface
        public void saveValue(String key, String value) {
            // Writes to the "" group, the one the one-argument getValue reads.
            SharedPreferenceUtil.saveValue(context, "", key, value);
        }

        /**
         * 保存数据到指定组
         */
        @JavascriptInterface
        public void saveValue(String prefName, String key, String value) {
            SharedPreferenceUtil.saveValue(context, prefName, key, value);
        }

        /**
         * saoyisao
         */
        @JavascriptInterface
        public void saoyisao() {
            // Only opens the scan screen; the result comes back later through onActivityResult, so
            // the page has to call getSaoyisao after returning to see it.
            startSaoyisao();
        }

        @JavascriptInterface
        public String getSaoyisao(){
            // Returns whatever the last successful scan stored, including results that were also
            // opened as links or shown in a snackbar.
            return saoyisaoMsg;
        }

        @JavascriptInterface
        public void close() {
            // finish must run on the UI thread, so it is posted from the bridge thread.
            HtmlActivity.this.runOnUiThread(HtmlActivity.this::finish);
        }

        @JavascriptInterface
        public boolean setLogout() {
            // Unbinds the "*" account from the push service, then clears the stored login in the
            // "username" preferences.
            XGPushManager.delAccount(context, "*");
            SharedPreferences settings = context.getSharedPreferences("username", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();//获取编辑器
            editor.putInt("loginFlag2", 0);
            editor.putString("username", "");//存入键值对
            editor.apply();
            app.loginFlag = 0;
            // apply updates the in-memory preferences at once, so this read sees the 0 just
            // written and the page receives true.
            return (settings.getInt("loginFlag2", 0) == 0);
        }

        @JavascriptInterface
        public String jiami(String value){
            // Both jiami and jiemi simply pass the page's string through MimaUtil and hand back
            // the result.
            return MimaUtil.jiamiString(value);
        }

        @JavascriptInterface
        public String jiemi(String value){
            return MimaUtil.jiemiString(value);
        }


        @JavascriptInterface
        public void icbcWechatPay(String appId, String msgId, String format, String charset, String signatureType, String sign, String timestamp, String bizParam) {
            // Copies the page's eight signed fields into a UnionPayReq and hands it to WXPayAPI;
            // nothing here reports the outcome back to the page.
            UnionPayReq req = new UnionPayReq();
            req.setAppId(appId);
            req.setMsgId(msgId);
            req.setFormat(format);
            req.setCharset(charset);
            req.setSignType(signatureType);
            req.setSign(sign);
            req.setTimestamp(timestamp);
            req.setBizContent(bizParam);
            WXPayAPI.getInstance().doSdk(HtmlActivity.this,req);

        }

        @JavascriptInterface
        public void icbcAlipayPay(String appId, String msgId, String format, String charset, String signatureType, String sign, String timestamp, String bizParam) {
            UnionPayReq req = new UnionPayReq();
            req.setAppId(appId);
            req.setMsgId(msgId);
            req.setFormat(format);
            req.setCharset(charset);
            req.setSignType(signatureType);
            req.setSign(sign);
            req.setTimestamp(timestamp);
            req.setBizContent(bizParam);
            // Every outcome finishes the activity: 9000 with a success toast, 6001 with a cancel
            // toast and any other status with a failure toast.
            AliPayAPI.getInstance().doSdk(HtmlActivity.this, req, resultStatus -> {
                if ("9000".equals(resultStatus)) {
                    Toast.makeText(getApplication(),"支付成功",Toast.LENGTH_LONG).show();
                    HtmlActivity.this.finish();
                } else if ("6001".equals(resultStatus)) {
                    Toast.makeText(getApplication(),"支付取消",Toast.LENGTH_LONG).show();
                    HtmlActivity.this.finish();
                } else {
                    Toast.makeText(getApplication(),"支付失败",Toast.LENGTH_LONG).show();
                    HtmlActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void icbcPay(String appId, String msgId, String format, String charset, String signatureType, String sign, String timestamp, String bizParam) {
            UnionPayReq req = new UnionPayReq();
            req.setAppId(appId);
            req.setMsgId(msgId);
            req.setFormat(format);
            req.setCharset(charset);
            req.setSignType(signatureType);
            req.setSign(sign);
            req.setTimestamp(timestamp);
            req.setBizContent(bizParam);
            // Same eight-field request as the other two methods, sent through ICBCAPI.sendReq with
            // no result handling here.
            ICBCAPI.getInstance().sendReq(HtmlActivity.this,req);
        }

        @JavascriptInterface
        public void wechatPayWithYw(String str, String payYw, String orderId) {

            HtmlActivity.this.runOnUiThread(() -> {
                try {
                    // The page's payload is decrypted with BackAES and parsed as JSON that must
                    // contain appid, partnerid, prepayid, noncestr, timestamp, package and sign.
                    String decrypted = BackAES.decrypt(str,"AES_KEY_PLACEHOLDER", 1);

                    JSONObject object = new JSONObject(decrypted);

                    // The decrypted appid both creates the API handle and is stored through
                    // setWxappid, so other code reading getWxappid sees the id used for this
                    // payment.
                    IWXAPI WXapi = WXAPIFactory.createWXAPI(mContext, object.getString("appid"));
                    HtmlActivity.setWxappid(object.getString("appid"));
                    PayReq payReq = new PayReq();
                    payReq.appId = object.getString("appid");
                    payReq.partnerId = object.getString("partnerid");
                    payReq.prepayId = object.getString("prepayid");
                    payReq.nonceStr = object.getString("noncestr");
                    payReq.timeStamp = object.getString("timestamp");
                    payReq.packageValue = object.getString("package");
                    payReq.sign = object.getString("sign");
                    // These flags and payYw are set before sendReq so that when the user comes
                    // back from WeChat, onResume finds payFun "wechat" and payFlag 1 and runs the
                    // query chosen by payYw.
                    HtmlActivity.setPayFun("wechat");
                    HtmlActivity.setPayFlag(1);

                    HtmlActivity.this.payYw = payYw;
                    // The page may send the text "null" or an empty string; either way payId takes
                    // the order id from the intent. Example: orderId "null" with intent extra "A1"
                    // gives payId "A1".
                    if (orderId.equals("null") || orderId.equals("")){
                        HtmlActivity.this.payId = orderID;
                    }else {
                        HtmlActivity.this.payId = orderId;
                    }

                    WXapi.sendReq(payReq);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HtmlActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void wechatPay(String str) {

            HtmlActivity.this.runOnUiThread(() -> {
                try {
                    String decrypted = BackAES.decrypt(str,"AES_KEY_PLACEHOLDER", 1);

                    JSONObject object = new JSONObject(decrypted);

                    IWXAPI WXapi = WXAPIFactory.createWXAPI(mContext, object.getString("appid"));
                    HtmlActivity.setWxappid(object.getString("appid"));
                    PayReq payReq = new PayReq();
                    payReq.appId = object.getString("appid");
                    payReq.partnerId = object.getString("partnerid");
                    payReq.prepayId = object.getString("prepayid");
                    payReq.nonceStr = object.getString("noncestr");
                    payReq.timeStamp = object.getString("timestamp");
                    payReq.packageValue = object.getString("package");
                    payReq.sign = object.getString("sign");

                    // Unlike wechatPayWithYw, payYw and payId are left unchanged, so on return
                    // onResume runs a query only if an earlier call set payYw to "guahao" or
                    // "chufang".
                    WXapi.sendReq(payReq);
                    HtmlActivity.setPayFun("wechat");
                    HtmlActivity.setPayFlag(1);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HtmlActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void openNews(String url){
            // An empty link is ignored; otherwise AdvertisementActivity is opened with it as the
            // "linkPath" extra.
            if (url.equals(""))
                return;

            HtmlActivity.this.runOnUiThread(() -> {
                Intent intent = new Intent(context, AdvertisementActivity.class);
                intent.putExtra("linkPath", url);
                HtmlActivity.this.startActivity(intent);
            });
        }

        // 活体检测
        @JavascriptInterface
        public void startFaceDetecor(String uploadUrl, String newUrl){
            // Both URLs are kept in fields because they are used only when DetectorActivity
            // returns its result to onActivityResult.
            faceUploadUrl = uploadUrl;
            HtmlActivity.this.newUrl = newUrl;
            Bundle bundle = new Bundle();
            // The "jiange" and "camerafacing" extras are passed as given for DetectorActivity to
            // read.
            bundle.putString("jiange", "1200");
            Intent intent = new Intent(HtmlActivity.this, DetectorActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("camerafacing", "front");
            startActivityForResult(intent, FACE_DETECTOR_CODE);
        }

        @JavascriptInterface
        public String getAppVersion(){
            // Returns the version name held by the application object.
            return app.versionName;
        }

        @JavascriptInterface
        public void waitingDialog(boolean show){
            // waitingDialog posts its own work to the UI thread, so no extra posting is needed
            // here.
            HtmlActivity.this.waitingDialog(show);
        }

        @JavascriptInterface
        public void setStatusBarColor(String color) {
            // The string overload converts the page's hex colour with ColorUtil.HexToColor; the
            // int overload takes the colour value as is. Both pass 0 as the last argument.
            HtmlActivity.this.runOnUiThread(() -> StatusBarUtil.setColor(HtmlActivity.this, ColorUtil.HexToColor(color), 0));
        }

        @JavascriptInterface
        public void setStatusBarColor(int color) {
            HtmlActivity.this.runOnUiThread(() -> StatusBarUtil.setColor(HtmlActivity.this, color, 0));
        }

        @JavascriptInterface
        public void canGoBack(boolean canGoBack) {
            Log.d("change", canGoBack + "");
            // Stored for onBackPressed; false makes the back key do nothing until the page sets it
            // back to true.
            HtmlActivity.this.canGoBack = canGoBack;
        }
        @JavascriptInterface
        public void changeTouch(boolean changeTouch) {
            // true stops parent views from intercepting the WebView's touch events, so gestures
            // such as horizontal swipes stay with the page.
            HtmlActivity.this.webview.requestDisallowInterceptTouchEvent(changeTouch);
        }
        /**
         * Clears the WebView databases and cache directories through the activity method of the
         * same name.
         */
        @JavascriptInterface
        public void clearWebViewCache(){
            //删除app缓存
            HtmlActivity.this.clearWebViewCache();
        }

    }

    /**
     * Showing is attempted only while mDialog reports isCancelled() as true and dismissing only
     * while it reports false; both run on the UI thread.
     */
    private void waitingDialog(boolean show) {
        if (show) {
            runOnUiThread(() -> {
                if (mDialog.isCancelled())
                    mDialog.show();
            });
        } else {
            runOnUiThread(() -> {
                if (!mDialog.isCancelled())
                    mDialog.dismiss();
            });
        }
    }

    /**
     * 联网请求提醒
     *
     * @param flag true:显示;false:不显示
     */
    private void loading(boolean flag) {
        // Shows or hides the same progress bar that onProgressChanged drives, so the next progress
        // update can override the page's choice.
        if (flag) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares an output Uri and launches the camera so the photo is written there. On Q and later
     * a MediaStore row is inserted under DCIM, for example "12345.jpg" when the clock reads 12345
     * ms; before that a file under Pictures/xzrs on external storage is used.
     */
    private void takePhoto() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                String fileName = System.currentTimeMillis() + ".jpg";
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                String file_path = Environment.getExternalStorageDirectory().toString();
                File dir = new File(file_path + "/Pictures/xzrs");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(file_path + "/Pictures/xzrs/xzrs_photo" + System.currentTimeMillis() + ".jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The Uri is kept in the uri field because the camera writes to it and returns no
            // data; onActivityResult hands it to the waiting callback.
            startActivityForResult(cameraIntent, CHOOSE_REQUEST_CODE);
        } catch (Exception e) {
            // Any failure answers the page's pending file callback with null so its file input is
            // not left waiting, then clears uri and shows a storage warning.
            cancelFileChooser();
            uri = null;
            new MaterialDialog.Builder(this)
                    .title("警告")
                    .content("无法读取手机存储，请检查设备或更换设备后重试")
                    .positiveText(R.string.OK)
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Output target of the last camera launch; onActivityResult uses it when non-null and resets
     * it to null after every chooser result.
     */
    private Uri uri;
    /**
     * Pending callbacks from the WebView's file input; each is answered once and then cleared,
     * either in onActivityResult or by cancelFileChooser.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private ValueCallback<Uri> uploadFile;

    /**
     * Opens a picker for images under the same request code as the camera; because uri stays null
     * here, the result Uri comes from data.getData().
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Choose"), CHOOSE_REQUEST_CODE);
    }

    /**
     * Queries the result of the pending payment by posting the account and payId, encrypted by
     * MimaUtil.jiami, as "postData" to URLget.getSearchonereserve(). The decrypted reply's msgflag
     * "0" opens the detail screen with msg and finishes; "-1" shows msg and finishes on OK; other
     * values just close the wait dialog; a missing msgflag or a parse error shows a network error
     * dialog.
     */
    private void CXGHXX(){
        MaterialDialog dialog = new MaterialDialog.Builder(HtmlActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false).build();
        dialog.show();

        // A JSON failure while filling the body is only printed, so the request still goes out
        // with whatever fields were added.
        JSONObject object = new JSONObject();
        try {
            object.put("username", app.account);
            object.put("id", payId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String SFZH = MimaUtil.jiami(object);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(URLget.getSearchonereserve()).addParam("postData",SFZH).build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            new MaterialDialog.Builder(HtmlActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false).show();
                        });
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        try {
                            // The reply body is decrypted and parsed by MimaUtil.jiemi; a
                            // JSONException from it reaches the catch below and shows the network
                            // error dialog.
                            JSONObject object = MimaUtil.jiemi(info.getRetDetail());

                            String msgflag = "";
                            if (object.has("msgflag")) {
                                msgflag = object.get("msgflag").toString();
                            }
                            String msg = "";
                            if (object.has("msg")) {
                                msg = object.get("msg").toString();
                            }
                            // An empty msgflag means the reply had no msgflag field, which is
                            // treated like a network failure.
                            if (!msgflag.equals("")) {
                                switch(msgflag) {
                                    // Success: msg is passed as the "data" extra with type
                                    // "guahao" and this activity finishes, so back from the detail
                                    // screen does not return to the page.
                                    case "0":
                                        String finalDetailData1 = msg;
                                        runOnUiThread(() -> {
                                            Intent intent = new Intent(HtmlActivity.this, SocialSecurityPage3Activity.class);
                                            intent.putExtra("title", "挂号详情");
                                            intent.putExtra("data", finalDetailData1);
                                            intent.putExtra("type", "guahao");
                                            startActivity(intent);
                                            finish();
                                        });
                                        break;
                                    // Business failure: msg is shown as given and OK closes the
                                    // activity.
                                    case "-1":
                                        String finalMsg = msg;
                                        runOnUiThread(() -> {
                                            dialog.dismiss();
                                            new MaterialDialog.Builder(HtmlActivity.this)
                                                    .title("温馨提示")
                                                    .content(finalMsg)
                                                    .positiveText(R.string.OK)
                                                    .onPositive((dialog1, which) -> finish())
                                                    .cancelable(false).show();
                                        });
                                        break;
                                    default:
                                        runOnUiThread(dialog::dismiss);
                                        break;
                                }

                            } else {
                                runOnUiThread(() -> {
                                    dialog.dismiss();
                                    new MaterialDialog.Builder(HtmlActivity.this)
                                            .title("网络错误")
                                            .content("网络似乎出现了某些问题")
                                            .positiveText(R.string.OK)
                                            .cancelable(false).show();
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                dialog.dismiss();
                                new MaterialDialog.Builder(HtmlActivity.this)
                                        .title("网络错误")
                                        .content("网络似乎出现了某些问题")
                                        .positiveText(R.string.OK)
                                        .cancelable(false).show();
                            });
                        }
                    }
                });

    }

    /**
     * Same flow as CXGHXX but with the key "orderID" instead of "id", the URL from
     * URLget.getSearchonemzjfxx(), and type "chufang" for the detail screen.
     */
    private void CXMZJFXX(){
        MaterialDialog dialog = new MaterialDialog.Builder(HtmlActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false).build();
        dialog.show();

        JSONObject object = new JSONObject();
        try {
            object.put("username", app.account);
            object.put("orderID", payId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String SFZH = MimaUtil.jiami(object);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(URLget.getSearchonemzjfxx()).addParam("postData",SFZH).build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            new MaterialDialog.Builder(HtmlActivity.this)
                                    .title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false).show();
                        });
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        try {
                            JSONObject object = MimaUtil.jiemi(info.getRetDetail());

                            String msgflag = "";
                            if (object.has("msgflag")) {
                                msgflag = object.get("msgflag").toString();
                            }
                            String msg = "";
                            if (object.has("msg")) {
                                msg = object.get("msg").toString();
                            }
                            if (!msgflag.equals("")) {
                                switch(msgflag) {
                                    // Success opens the detail screen with type "chufang", passing
                                    // msg as "data", then finishes this activity.
                                    case "0":
                                        String finalDetailData1 = msg;
                                        runOnUiThread(() -> {
                                            Intent intent = new Intent(HtmlActivity.this, SocialSecurityPage3Activity.class);
                                            intent.putExtra("title", "结算明细");
                                            intent.putExtra("data", finalDetailData1);
                                            intent.putExtra("type", "chufang");
                                            startActivity(intent);
                                            finish();
                                        });
                                        break;
                                    // Business failure: msg is shown as given and OK closes the
                                    // activity.
                                    case "-1":
                                        String finalMsg = msg;
                                        runOnUiThread(() -> {
                                            dialog.dismiss();
                                            new MaterialDialog.Builder(HtmlActivity.this)
                                                    .title("温馨提示")
                                                    .content(finalMsg)
                                                    .positiveText(R.string.OK)
                                                    .onPositive((dialog1, which) -> finish())
                                                    .cancelable(false).show();
                                        });
                                        break;
                                    default:
                                        runOnUiThread(dialog::dismiss);
                                        break;
                                }

                            } else {
                                runOnUiThread(() -> {
                                    dialog.dismiss();
                                    new MaterialDialog.Builder(HtmlActivity.this)
                                            .title("网络错误")
                                            .content("网络似乎出现了某些问题")
                                            .positiveText(R.string.OK)
                                            .cancelable(false).show();
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                dialog.dismiss();
                                new MaterialDialog.Builder(HtmlActivity.this)
                                        .title("网络错误")
                                        .content("网络似乎出现了某些问题")
                                        .positiveText(R.string.OK)
                                        .cancelable(false).show();
                            });
                        }
                    }
                });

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

    /**
     * Dispatches by request code: scan results, file chooser results from the camera or picker,
     * and face detector results. Each branch consumes the state its launcher saved in fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    // With no data there is nothing to read; a missing extras bundle returns at
                    // once, which also skips super.onActivityResult at the end.
                    if (data == null) {
                        break;
                    }

                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }

                    // result_type: 1 解析成功, 2 解析失败
                    if (bundle.getInt("result_type") == 1) {
                        // result_type 1 carries the text in "result_string".
                        String result = bundle.getString("result_string");
                        // Stored before any branch, so getSaoyisao returns it whichever way it is
                        // then handled.
                        saoyisaoMsg = result;
                        // Text starting with "http" is opened by an external app through
                        // ACTION_VIEW; text starting with "XZHRSS" is only stored for the page and
                        // returns early; anything else is shown in an indefinite snackbar with a
                        // copy action.
                        if (result.startsWith("http") || result.startsWith("https")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(result);
                            intent.setData(content_url);
                            startActivity(intent);
                        } else if (result.startsWith("XZHRSS")) {
                            return;
                        } else
                            Snackbar.make(webview, "解析结果:" + result, Snackbar.LENGTH_INDEFINITE)
                                    .setAction("复制", view -> {
                                        // Copies the full result text to the clipboard and
                                        // confirms with a two-second snackbar.
                                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clipData = ClipData.newPlainText("扫一扫结果", result);
                                        clipboardManager.setPrimaryClip(clipData);
                                        Snackbar.make(webview, "已复制到剪贴板", 2000).show();
                                    }).show();
                    } else if (bundle.getInt("result_type") == 2) {
                        // result_type 2 shows a short failure snackbar; any other result_type
                        // shows nothing.
                        Snackbar.make(webview, "解析二维码失败", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == CHOOSE_REQUEST_CODE) {
            // The camera writes to uri and returns no data, while the picker leaves uri null and
            // returns the choice in data.getData(); the null check picks the right source for each
            // launcher.
            if (resultCode == RESULT_OK) {
                if (uploadFile != null) {
                    if (uri == null) {
                        uri = data == null ? null : data.getData();
                    }
                    uploadFile.onReceiveValue(uri);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    if (uri == null) {
                        uri = data == null ? null : data.getData();
                    }
                    // The multi-file callback expects an array, so the single Uri is wrapped; each
                    // callback is cleared after answering because the WebView accepts one answer
                    // per request.
                    uploadFiles.onReceiveValue(new Uri[]{uri});
                    uploadFiles = null;
                }
            } else {
                // Any other result code, such as RESULT_CANCELED, answers the callbacks with null
                // so the page's file input can be used again.
                cancelFileChooser();
            }
            // Cleared after every chooser result; a leftover camera Uri would otherwise be reused
            // by the next picker result in place of data.getData().
            uri = null;
        } else if (requestCode == FACE_DETECTOR_CODE) {
            if (resultCode == RESULT_OK) {

                // The detector returns the face as the "face" extra; it is compressed, converted
                // to a string by BitmapUtils, and stripped of newline characters so it travels as
                // one line.
                String picBase64 = BitmapUtils.BitmapToString(BitmapUtils.compressImage(data.getParcelableExtra("face"))).replaceAll("\n","");

                JSONObject object = new JSONObject();
                try {
                    object.put("picBase64", picBase64);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The JSON holding the image is encrypted by MimaUtil.jiami and posted as
                // "postData" to faceUploadUrl from startFaceDetecor.
                String postData = MimaUtil.jiami(object);

                // The shared wait dialog is shown here; every failure and success path below
                // dismisses it.
                mDialog.show();

                OkHttpUtil.getDefault(this).doPostAsync(
                        HttpInfo.Builder().setUrl(faceUploadUrl).addParam("postData", postData).build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                mDialog.dismiss();
                                Toast.makeText(HtmlActivity.this, "失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(HttpInfo info) {
                                try {
                                    // The reply is plain JSON whose "resultData" field is
                                    // encrypted with BackAES; the decrypted text holds msgflag and
                                    // msg.
                                    JSONObject object = new JSONObject(info.getRetDetail());

                                    String resultData = "";
                                    if (object.has("resultData")) {
                                        resultData = object.get("resultData").toString();
                                    }

                                    resultData = BackAES.decrypt(resultData, "AES_KEY_PLACEHOLDER", 1);
                                    JSONObject object1 = new JSONObject(resultData);

                                    String flag = "";
                                    if (object1.has("msgflag")) {
                                        flag = object1.get("msgflag").toString();
                                    }
                                    String msg = "";
                                    if (object1.has("msg")) {
                                        msg = object1.get("msg").toString();
                                    }

                                    if (!flag.equals("")) {
                                        switch(flag) {
                                            case "1":
                                            case "0":
                                                String msg2 = msg;
                                                mDialog.dismiss();
                                                webview.loadUrl(newUrl + (newUrl.contains("?") ? "&verify=" : "?verify=") + msg2);
                                                break;
                                            // Flag "-1" keeps the current page and shows msg as a
                                            // toast.
                                            case "-1":
                                                String msg3 = msg;
                                                mDialog.dismiss();
                                                Toast.makeText(HtmlActivity.this, msg3, Toast.LENGTH_SHORT).show();
                                                break;
                                            default:
                                                mDialog.dismiss();
                                                break;
                                        }
                                    } else {
                                        mDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    // Any parsing or decryption failure closes the dialog and
                                    // shows the exception message as a toast.
                                    e.printStackTrace();
                                    mDialog.dismiss();
                                    Toast.makeText(HtmlActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            } else {
                // A cancelled detector only logs; no request is sent and the current page stays as
                // it is.
                Log.d(TAG, "onActivityResult: FaceDetector not ok");
            }
        }

        // Reached on every path except the two early returns in the scan branch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the page has set canGoBack false, the back key does nothing at all; otherwise it
        // steps back through WebView history and closes the activity once there is none.
        if (canGoBack){
            if (webview.canGoBack()) {
                webview.goBack();//返回上一页面
            } else {
                finish();
            }
        }

    }

    /**
     * Order matters: views are bound, url and title are read, and mDialog is built before
     * requestPermission, because initViews loads url and the bridge's waitingDialog and the face
     * upload use mDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);

        app = (XuzhoussApplication)getApplication();

        mContext = HtmlActivity.this;

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Bundle bundle = getIntent().getExtras();
        // A push notification click delivers its result under the "tag.tpush.NOTIFIC" extra; a
        // missing bundle or a wrong type throws here, is caught and printed, and leaves isXgPush
        // false.
        XGPushClickedResult xgPushClickedResult = null;
        try {
            xgPushClickedResult = (XGPushClickedResult) bundle.get("tag.tpush.NOTIFIC");
            if (xgPushClickedResult != null)
                isXgPush = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isXgPush && xgPushClickedResult != null) {
            try {
                // The push's custom content must be JSON with "url" and "title"; a JSONException
                // is printed and leaves url and title as they were.
                JSONObject object = new JSONObject(xgPushClickedResult.getCustomContent());
                url = object.getString("url");
                title = object.getString("title");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }

        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // Looks up the same view id the @BindView field already points to.
        webview = findViewById(R.id.webview);
        // A null or empty title falls back to the app's default title.
        if (title == null || title.equals("")) {
            title = "徐州人社";
        }

        mToolbar.setTitle(title);

        // Read here so wechatPayWithYw can fall back to it when the page passes no order id.
        orderID = getIntent().getStringExtra("orderID");

        // Non-cancelable indeterminate progress dialog reused for every wait in this activity.
        mDialog = new MaterialDialog.Builder(HtmlActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false).build();

        // Last step of onCreate; the WebView is set up only once the permission and camera checks
        // pass.
        requestPermission();
    }

    /**
     * Deletes the two WebView database files by name, then the webviewCache directory under the
     * cache dir and the storage directory configured in initViews; database deletion errors are
     * only printed.
     */
    private void clearWebViewCache() {

        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same path initViews gave to setDatabasePath and setAppCachePath.
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        if (webviewCacheDir.exists())
            deleteFile(webviewCacheDir);

        if (appCacheDir.exists())
            deleteFile(appCacheDir);
    }

    /**
     * Deletes depth first: a directory's entries are removed before the directory itself, because
     * File.delete fails on a non-empty directory.
     */
    private void deleteFile(File file) {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    deleteFile(f);
                }
            }
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Runs after every return to this screen; when a WeChat payment has been flagged, the query
     * chosen by payYw reports the business result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (HtmlActivity.getPayFun().equals("wechat") && HtmlActivity.getPayFlag() == 1){
            // 微信支付返回后查询对应业务结果
            switch (payYw){
                // Only "guahao" and "chufang" trigger a query; any other payYw, including the
                // initial "null", does nothing.
                case "guahao":
                    CXGHXX();
                    break;
                case "chufang":
                    CXMZJFXX();
                    break;
            }
        }

    }

    /**
     * The scan screen returns its result under REQUEST_CODE, handled in the first branch of
     * onActivityResult.
     */
    public void startSaoyisao() {
        Intent intent = new Intent(this, SaoyisaoActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 是否有录音权限
     *
     * @return
     */
    public boolean isVoicePermission() {
        try {
            // Opens a short mono 16-bit recording at 22050 Hz with the minimum buffer size for
            // those settings, just to test whether the microphone can be used.
            int SAMPLE_RATE_IN_HZ = 22050;
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // 开始录音
            mAudioRecord.startRecording();
            /**
             * mAudioRecord.getRecordingState()获取当前录音的状态。
             * AudioRecord.RECORDSTATE_STOPPED:没有录音
             * AudioRecord.RECORDSTATE_RECORDING:正在录音
             */
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                // When recording could not begin, the state stays STOPPED and false is returned;
                // the recorder is released on both outcomes.
                mAudioRecord.release();
                return false;
            }
            mAudioRecord.release();
            return true;
        } catch (Exception e) {
            // Any exception, such as a failure to create the recorder, is also reported as no
            // permission.
            return false;
        }
    }

}
