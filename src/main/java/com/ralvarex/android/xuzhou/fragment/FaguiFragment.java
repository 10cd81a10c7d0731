/*
 * Hosts a WebView page at the url field inside a swipe-to-refresh layout, and exposes MyObject to
 * the page's JavaScript as "Android". initViews configures the WebView so that same-host links
 * stay inside it and other hosts go to an external viewer. SSL errors cancel the load, and
 * permission requests are granted only to the page's own scheme and host. Page script can log the
 * user out, read login and version info, store values, show dialogs and snackbars, and open
 * HtmlActivity or HtmlBActivity. onCreateView must bind the views before initViews runs, since
 * every WebView and refresh-layout call goes through the bound fields.
 */
package com.ralvarex.android.xuzhou.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.jaeger.library.StatusBarUtil;
import com.tencent.android.tpush.XGPushManager;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.HtmlActivity;
import com.ralvarex.android.xuzhou.activities.HtmlBActivity;
import com.ralvarex.android.xuzhou.activities.LoginActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.SharedPreferenceUtil;

import java.io.File;
import java.util.Objects;

public class FaguiFragment extends BaseFragment {
    public XuzhoussApplication app;
    String url="https://app.jsxzhrss.gov.cn/ywcx/src/web/zcwj.jsp";
    private boolean isPrepared;
    private boolean mHasLoadedOnce = false;
    private Snackbar snackbar;
    private static final String TAG = "homewebview";
    /**
     * Handler for the thread that created the fragment; the bridge posts dialog work through it
     * because JavaScript interface calls arrive on a WebView background thread.
     */
    private final Handler mHandler = new Handler();
    private MaterialDialog mDialog;
    /**
     * Suffix under the app's files directory; it serves as the WebView database and app-cache
     * path, and clearWebViewCache deletes the same directory.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";


    @BindView(R.id.toolbar_detail)
    Toolbar mToolbar;
    @BindView(R.id.fagui_webview)
    WebView home_webview;
    @BindView(R.id.main_content)
    LinearLayout coordinatorLayout;
    @BindView(R.id.swipe_fresh)
    SwipeRefreshLayout refreshLayout;


    @SuppressLint("JavascriptInterface")
    private class MyObject {
        private final Context context;

        MyObject(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public boolean setLogout(){
            XGPushManager.delAccount(this.context, app.account);
            SharedPreferences sharedPref = context.getSharedPreferences("username",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit=sharedPref.edit();
            edit.putInt("loginFlag2", 0);
            edit.putString("username","");
            edit.apply();
            app.loginFlag=0;
            return sharedPref.getInt("loginFlag2", 0) == 0;
        }

        @JavascriptInterface
        public String getUsername(){
            if(app.loginFlag==0){
                return null;
            }
            return app.account;
        }

        @JavascriptInterface
        public String getAppVersion(){
            return app.versionName;
        }

        @JavascriptInterface
        public void changeTouch(boolean isDisallowIntercept){
            home_webview.requestDisallowInterceptTouchEvent(isDisallowIntercept);
        }

        /**
         * The two-argument form shows a dialog that cannot be cancelled; both overloads post to
         * mHandler so the dialog is built on the handler's thread.
         */
        @JavascriptInterface
        public void showDialog(String title,String content){
            mHandler.post(() -> FaguiFragment.this.showDialog(title,content,false));
        }
        @JavascriptInterface
        public void showDialog(String title, String content,boolean cancel){
            mHandler.post(() -> FaguiFragment.this.showDialog(title, content,cancel));
        }

        @JavascriptInterface
        public void showSnackbar(String content){
            FaguiFragment.this.showSnackbar(content);
        }


        @JavascriptInterface
        public void login(){
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("activity", (Parcelable[]) null);
            startActivity(intent);
        }

        /**
         * The storage overloads delegate to SharedPreferenceUtil, and the forms without a file
         * argument pass an empty file name.
         */
        @JavascriptInterface
        public void saveValue(String file,String key, String value){
            SharedPreferenceUtil.saveValue(context,file, key, value);
        }
        @JavascriptInterface
        public void saveValue(String key, String value){
            SharedPreferenceUtil.saveValue(context,"", key, value);
        }

        @JavascriptInterface
        public String getValue(String file,String key, String defValue){
            return SharedPreferenceUtil.getValue(context,file, key, defValue);
        }

        @JavascriptInterface
        public String getValue(String file, String key){
            return SharedPreferenceUtil.getValue(context,file, key);
        }

        @JavascriptInterface
        public String getValue( String key){
            return SharedPreferenceUtil.getValue(context,"", key);
        }

        /**
         * The one-argument forms pass an empty title. openHtml starts HtmlActivity and openNewHtml
         * starts HtmlBActivity, with the same extras.
         */
        @JavascriptInterface
        public void openHtml(String url,String title){
            FaguiFragment.this.openHtml(url,title);
        }
        @JavascriptInterface
        public void openHtml(String url){
            FaguiFragment.this.openHtml(url,"");
        }


        @JavascriptInterface
        public void openNewHtml(String url,String title){
            FaguiFragment.this.openNewHtml(url,title);
        }
        @JavascriptInterface
        public void openNewHtml(String url){
            FaguiFragment.this.openNewHtml(url,"");
        }

        @JavascriptInterface
        public void clearWebViewCache(){
            FaguiFragment.this.clearWebViewCache();
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        refreshLayout.setColorSchemeResources(
                R.color.colorAccent);

        refreshLayout.setOnRefreshListener(() -> {
            // A refresh reloads the page if the home page is showing, and navigates back to url
            // otherwise.
            if(home_webview.getUrl().equals(url)){
                home_webview.reload();
            }else{
                home_webview.loadUrl(url);
            }
        });

        // The child counts as scrolled up whenever the page is not at its top, so pull-to-refresh
        // only starts from scrollY 0.
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> home_webview.getScrollY() > 0);

        // Consuming every long click keeps the WebView from starting its own long-press handling,
        // such as text selection.
        home_webview.setOnLongClickListener(v -> true);

        WebSettings settings=home_webview.getSettings();
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //提高渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //应用缓存
        //优先使用缓存,缓存没过期则使用缓存否则网络请求最新的页面
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);

        //开启 database storage API 功能
        settings.setDatabaseEnabled(true);

        // This is the same path that clearWebViewCache later deletes; requireNonNull fails fast if
        // the fragment has no context.
        String cacheDirPath = Objects.requireNonNull(getContext()).getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;

        if (!TextUtils.isEmpty(cacheDirPath))
        {
            //设置数据库缓存路径
            settings.setDatabasePath(cacheDirPath);
            //设置Application Caches 缓存目录
            settings.setAppCachePath(cacheDirPath);
        }
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        //设置允许访问文件数据
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        home_webview.setVerticalScrollbarOverlay(true);
        settings.setTextZoom(100);


        home_webview.loadUrl(url);
        home_webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // Links to the same host as url return false, so the WebView loads them itself.
                if (TextUtils.equals(Uri.parse(target).getHost(), Uri.parse(url).getHost())) {
                    return false;
                }
                // 非本站地址交由外部浏览器打开
                try {
                    // Other hosts open through an ACTION_VIEW intent. If that throws, the
                    // exception is logged and the link is still consumed by returning true.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        home_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once without any UI, so page script carries on as if OK
                // had been pressed.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Full progress ends the refresh spinner after a 500 ms delay.
                if (newProgress == 100)
                    mHandler.postDelayed(() -> refreshLayout.setRefreshing(false),500);
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Uri origin = request.getOrigin();
                Uri home = Uri.parse(url);
                // The grant needs a non-null origin whose scheme and host both equal those of url;
                // any other origin is denied.
                if (origin != null && TextUtils.equals(origin.getScheme(), home.getScheme())
                        && TextUtils.equals(origin.getHost(), home.getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        // Page script reaches MyObject as the global object named Android.
        home_webview.addJavascriptInterface(new MyObject(getActivity()), "Android");
    }

    /**
     * An indefinite snackbar stays up until its "好的" action is tapped; the action's listener is
     * empty.
     */
    private void showSnackbar(String content) {
        snackbar = Snackbar.make(coordinatorLayout, content,
                Snackbar.LENGTH_INDEFINITE).setAction("好的", v -> {
        });
        setSnackbarMessageTextColor(snackbar, ContextCompat.getColor(Objects.requireNonNull(getActivity()),R.color.white));
        snackbar.show();
    }



    /**
     * Reaches into the snackbar's own view for the Material snackbar_text TextView to recolour the
     * message.
     */
    private static void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
        View v = snackbar.getView();
        TextView message =v.findViewById(R.id.snackbar_text);
        message.setTextColor(color);
    }

    /**
     * cancel decides whether the dialog may be dismissed by back or outside taps, apart from its
     * OK button.
     */
    private void showDialog(String title, String content,boolean cancel) {
        new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .positiveText(R.string.OK)
                .cancelable(cancel)
                .show();
    }

    /**
     * The url and title are passed as intent extras named "url" and "title".
     */
    private void openHtml(String url,String title) {
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    private void openNewHtml(String url,String title) {
        Intent intent = new Intent(getContext(), HtmlBActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    @SuppressLint({"StaticFieldLeak"})
    @Override
    protected void lazyLoad() {
        // Work starts only when isPrepared and isVisible are both true and mHasLoadedOnce is still
        // false.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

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
                // onPostExecute runs on the main thread, so the flag is set there once the
                // background step returns true, and later calls return early.
                if (result) mHasLoadedOnce = true;
            }
        };
        asyncTask.execute();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fagui, container, false);
        // Binding must come before initViews, which uses every bound field.
        ButterKnife.bind(this, view);
        // The application object backs the bridge's login, logout and version calls.
        app = (XuzhoussApplication) Objects.requireNonNull(getActivity()).getApplication();

        mToolbar.setTitle("法规");
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(),
                R.color.colorPrimary));
        mToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(),
                R.color.toolbar_title_color));


        mDialog= new MaterialDialog.Builder(getActivity())
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                0);

        initViews();


        return view;
    }




    /**
     * 清除WebView缓存
     */
    private void clearWebViewCache(){

        //清理Webview缓存数据库
        try {
            // Errors from deleting the databases are only logged, so the directory cleanup below
            // still runs.
            getContext().deleteDatabase("webview.db");
            getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getContext().getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path="+appCacheDir.getAbsolutePath());

        // Two directories are removed: the files-dir path that initViews set as the WebView cache,
        // and webviewCache under the cache dir; each one is skipped if it does not exist.
        File webviewCacheDir = new File(getContext().getCacheDir().getAbsolutePath()+"/webviewCache");
        Log.e(TAG, "webviewCacheDir path="+webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if(webviewCacheDir.exists()){
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if(appCacheDir.exists()){
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file 需要删除的文件夹
     */
    private void deleteFile(File file) {

        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {

                file.delete();

            } else if (file.isDirectory()) {
                // Children are deleted depth-first before the directory itself, because a
                // directory that is not empty cannot be deleted.
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {

                    deleteFile(files[i]);

                }
            }
            // Reached for both files and directories; for a file already deleted above, this call
            // just returns false.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

}
