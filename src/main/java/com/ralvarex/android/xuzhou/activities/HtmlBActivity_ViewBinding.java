/*
 * ButterKnife binding for HtmlBActivity. It reads the same four view ids as the HtmlActivity
 * binding into that activity's fields, and unbind nulls them again.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.ralvarex.android.xuzhou.R;

public class HtmlBActivity_ViewBinding implements Unbinder {
  private HtmlBActivity target;

  @UiThread
  public HtmlBActivity_ViewBinding(HtmlBActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HtmlBActivity_ViewBinding(HtmlBActivity target, View source) {
    this.target = target;

    // A missing or mistyped view makes binding throw at once, with the field name in the message.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_html, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlBActivity target = this.target;
    // Once target is cleared by a first unbind, calling unbind again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.webview = null;
    target.mToolbar = null;
    target.appBarLayout = null;
  }
}
