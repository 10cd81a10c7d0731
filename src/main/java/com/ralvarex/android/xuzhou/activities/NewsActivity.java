/*
 * Shows a web page in a WebView, with its URL, title and a type key taken from the launching
 * Intent's extras. onCreate reads the extras and sets the toolbar, bottom bar and cache mode by
 * type. Only then does it call initViews, which configures the WebView, loads the URL and installs
 * the page and chrome clients. For "txrz", "gscj" and "ydjyba", a successful main-frame load
 * starts a ten-second countdown that keeps the bottom button disabled. When it ends, the button is
 * enabled and opens the next screen, carrying flag along.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.ColorUtil;
import com.ralvarex.android.xuzhou.ywjb.ydjyba.YdjybaActivity;
import com.ralvarex.android.xuzhou.zgrz.ZgrzActivity;

public class NewsActivity extends Activity {

    private WebView news;

    public XuzhoussApplication app;

    private ProgressBar mProgressBar;

    private LinearLayout news_ll;
    private MaterialButton news_btn;

    /**
     * Also used by isSameOrigin and by the open-externally menu action, so it must stay the page's
     * starting URL.
     */
    private String url;
    private String title;
    /**
     * Read in switch statements, so it must be non-null; a switch on a null String throws
     * NullPointerException.
     */
    private String type;

    /**
     * Read from the extras only for the three reading types and stays null otherwise; it is
     * forwarded to the next screen.
     */
    private String flag;

    private Toolbar mToolbar;

    private boolean isSuccess = false;
    /**
     * Set by the main-frame error callbacks and read by onPageFinished, which still fires after a
     * failed load.
     */
    private boolean isError = false;

    /**
     * At most one live timer: any earlier one is cancelled before a new one replaces it.
     */
    private CountDownTimer countDownTimer;

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        news.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = news.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDatabaseEnabled(false);

        //支持放大缩小
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays on through the built-in controls, while the on-screen zoom buttons are
        // hidden.
        webSettings.setDisplayZoomControls(false);

        //设置自适应屏幕
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        //加载需要显示的网页
        news.loadUrl(url);

        //设置Web视图
        news.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a load with no main-frame error counts as success, so a page that failed
                // does not start the reading countdown.
                if (!isError) {
                    // 页面加载成功
                    isSuccess = true;
                    //倒计时开始
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // 10,000 ms in total with 1,000 ms ticks gives about ten onTick calls before
                    // onFinish. The timer is built for every type but started only for the three
                    // cases below.
                    countDownTimer = new TimeCount(10000,1000);
                    switch (type){
                        case "txrz":
                        case "gscj":
                        case "ydjyba":
                            countDownTimer.start();
                            break;
                        default:
                            break;
                    }
                }
                // Cleared after every finish so that a later reload or navigation is judged on its
                // own errors.
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors of sub-resources such as images or scripts are ignored; only a failure of
                // the page itself blocks the countdown.
                if (request.isForMainFrame()) {
                    isError = true;
                    isSuccess = false;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    isError = true;
                    isSuccess = false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });

        mProgressBar = findViewById(R.id.mProgressBar);
        news.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                // Confirms each alert at once without showing a dialog, so scripts waiting on
                // alert() carry on.
                result.confirm();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                //返回值就是当前页面的URL
                Uri origin = request.getOrigin();
                // Grants camera, microphone and similar resources only to the origin of the URL
                // this screen was opened with.
                if (isSameOrigin(origin)) {
                    //授予页面请求的权限
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            //设置网页加载进度条去除
            @Override
            public void onProgressChanged(WebView view, int actualProgress) {
                // WebView reports progress from 0 to 100, which matches the progress bar's range.
                mProgressBar.setProgress(actualProgress);
                if (actualProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//进度最大值时关闭进度条
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);//非最大值时显示进程度条
                }
                super.onProgressChanged(view, actualProgress);
            }

            //设置toolbar的title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Falls back to the title from the Intent when the page has none, when the page
                // URL contains the reported title, or when the title contains "Tomcat".
                if (title!=null&&!view.getUrl().contains(title)&&!title.contains("Tomcat")) {
                    mToolbar.setTitle(title);
                } else {
                    mToolbar.setTitle(NewsActivity.this.title);
                }
            }
        });
    }

    private boolean isSameOrigin(Uri origin) {
        if (origin == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(origin.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(origin.getHost())
                && portOf(base) == portOf(origin);
    }

    /**
     * Uri.getPort returns -1 when the URL names no port, so the scheme's default port is used
     * instead.
     */
    private int portOf(Uri uri) {
        int port = uri.getPort();
        if (port != -1) {
            return port;
        }
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : "http".equalsIgnoreCase(uri.getScheme()) ? 80 : -1;
    }

    /**
     * A no-argument overload of startActivity, unlike the inherited startActivity(Intent) it
     * calls. finish() removes this page from the back stack.
     */
    private void startActivity(){
        Intent intent = new Intent(this, ZgrzActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("flag",flag);
        intent.putExtra("type",type);
        startActivity(intent);
        finish();
    }

    /**
     * Passes flag under the extra key "msg", not "flag".
     */
    private void startYdjyba(){
        Intent intent = new Intent(this, YdjybaActivity.class);
        intent.putExtra("msg",flag);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the main thread's Looper, so its callbacks may touch the button and layout directly.
     */
    private class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9,400 ms left shows as 9.
            news_btn.setText("请认真阅读以上内容（ " + (millisUntilFinished / 1000) + " ）");
            // Disabled again on every tick, so the button stays locked for the whole countdown.
            news_btn.setClickable(false); //不可点击
        }

        @Override
        public void onFinish() {
            // Types not listed keep their current label but still become clickable below.
            switch (type){
                case "txrz":
                case "gscj":
                    news_btn.setText("我已阅读所有内容，开始认证");
                    break;
                case "ydjyba":
                    news_btn.setText("我已阅读所有内容，开始备案");
                    break;
                default:
                    break;
            }
            news_btn.setClickable(true); //可点击
            // The bottom layout and the button each get the grey_700 and red2 colours and a 1000
            // value through ColorUtil.startAnimation.
            ColorUtil.startAnimation(news_ll,ContextCompat.getColor(NewsActivity.this,R.color.grey_700),
                    ContextCompat.getColor(NewsActivity.this,R.color.red2),1000);
            ColorUtil.startAnimation(news_btn,ContextCompat.getColor(NewsActivity.this,R.color.grey_700),
                    ContextCompat.getColor(NewsActivity.this,R.color.red2),1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        app = (XuzhoussApplication) getApplication();
        //设置状态栏的颜色
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this,R.color.colorPrimary), 0);

        // The launching Intent must carry extras with NewsUrl, title and type; with no extras,
        // bundle is null and the next lines throw.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("NewsUrl");
        title = bundle.getString("title");
        type = bundle.getString("type");

        mToolbar = findViewById(R.id.toolbar_news);
        mToolbar.setNavigationIcon(R.drawable.ic_close);

        mToolbar.setNavigationOnClickListener((View v)->{
            finish();
        });

        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        news_btn = findViewById(R.id.news_btn);
        news_ll = findViewById(R.id.news_ll);
        news_ll.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_700));
        news_btn.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_700));
        LinearLayout bottom_ll = findViewById(R.id.bottom_tv);

        news = findViewById(R.id.news);

        // An empty title is replaced by a fixed default label; a null title would throw on equals.
        title = title.equals("")? "徐州人社":title;
        switch (type){
            case "txrz":
                news_ll.setVisibility(View.VISIBLE);
                flag = bundle.getString("flag");
                news_btn.setOnClickListener((View v)->{
                    startActivity();
                });
                news_btn.setClickable(false); //不可点击
                news_ll.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_700));
                news_btn.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_700));
                // The reading pages are always fetched from the network, so the text the user must
                // read is current.
                news.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            case "gscj":
                news_ll.setVisibility(View.VISIBLE);
                flag = bundle.getString("flag");
                news_btn.setOnClickListener((View v)->{
                    startActivity();
                });
                news_btn.setClickable(false); //不可点击
                news_ll.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_700));
                news_btn.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_700));
                news.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            case "cbzm":
                mToolbar.setTitle(title);
                bottom_ll.setVisibility(View.VISIBLE);
                // Only the three reading types bypass the cache; "cbzm" and "html" use the normal
                // cache.
                news.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //默认加载方式，不用每次下载，从本地缓存中获取
                break;
            case "ydjyba":
                mToolbar.setTitle(title);
                news_ll.setVisibility(View.VISIBLE);
                flag = bundle.getString("flag");
                news_btn.setOnClickListener((View v)->{
                    startYdjyba();
                });
                news_btn.setClickable(false); //不可点击
                news_ll.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_700));
                news_btn.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_700));
                news.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            case "html":
                mToolbar.setTitle(title);
                bottom_ll.setVisibility(View.VISIBLE);
                news.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //默认加载方式，不用每次下载，从本地缓存中获取
                break;
            default:
                mToolbar.setTitle(title);
                // The open and refresh menu is added only for types not listed above.
                mToolbar.inflateMenu(R.menu.menu_news);
                mToolbar.setOnMenuItemClickListener((MenuItem item)->{
                    switch (item.getItemId()){
                        case R.id.action_open:
                            Intent intent=new Intent();
                            // Hands the page URL to whatever app handles ACTION_VIEW, usually a
                            // browser.
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            break;
                        case R.id.action_refresh: //重新加载
                            news.reload();
                            break;
                    }
                    return true;
                });
                bottom_ll.setVisibility(View.VISIBLE);
                news.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //默认加载方式，不用每次下载，从本地缓存中获取
                break;
        }

        // Runs after the switch, so the cache mode chosen above is already set when initViews
        // calls loadUrl.
        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果返回键按下，且webView可以回退，则执行回退；否则，执行super()方法，结束当前activity
        if (keyCode == KeyEvent.KEYCODE_BACK && news.canGoBack()) {
            news.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown, so onFinish cannot update views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
