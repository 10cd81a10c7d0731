/*
 * Loads the page given in the "linkPath" extra into a WebView that initViews sets up before the
 * first load. A WebViewClient decides how links and certificate errors are handled. A
 * WebChromeClient drives the progress bar and can replace the toolbar's default title with the
 * page title. The back key and onDestroy both act on the same webView field, which onDestroy sets
 * to null.
 */
package com.ralvarex.android.xuzhou.lunbotu;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;

/**
 * Shows the page of a banner, notice or news link (extra "linkPath") in a WebView. Links inside the
 * page stay in the WebView; other schemes are ignored. Back goes back in the page history first.
 */
public class AdvertisementActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar mProgressBar;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        toolbar = findViewById(R.id.toolbar_ad);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setTitle("徐州人社");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // A missing or empty linkPath leaves a blank page under the default title.
        String linkPath = getIntent().getStringExtra("linkPath");

        // Called before loadUrl so that the settings and both clients apply to the first load.
        initViews();
        if (!TextUtils.isEmpty(linkPath)) {
            webView.loadUrl(linkPath);
        }

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webView = findViewById(R.id.advertisement_web);
        WebSettings ws = webView.getSettings();
        // JavaScript is on; saved passwords, caching, file access and database storage are off.
        ws.setJavaScriptEnabled(true);
        ws.setSavePassword(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAllowFileAccess(false);
        ws.setDatabaseEnabled(false);
        // These two settings together fit a wide page to the screen width.
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        // Pinch zoom works without the on-screen zoom buttons.
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of showing the page.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http(s) pages are loaded; other schemes are dropped.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never navigates by itself, and
                // other schemes are not passed on to other apps. The "http" prefix also matches
                // https.
                return true;
            }
        });

        mProgressBar = findViewById(R.id.mProgressBar_ad);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again when the next load reports lower
                // progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page without a <title> reports its URL; the default title stays then.
                if (!TextUtils.isEmpty(title) && view.getUrl() != null && !view.getUrl().contains(title)) {
                    toolbar.setTitle(title);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and closes the screen only when no history is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Child views are removed before destroy. The field is then set to null, which
            // onKeyDown checks.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
