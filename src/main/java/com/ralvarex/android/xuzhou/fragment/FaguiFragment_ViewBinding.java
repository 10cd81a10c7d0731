/*
 * Binds FaguiFragment's four @BindView fields to views found in the fragment's inflated layout,
 * and clears them on unbind. Each lookup requires the view to exist with the given type, so a
 * layout without one of these ids fails at bind time rather than later. unbind may be called only
 * once, and afterwards the fragment's view fields are null.
 */
package com.ralvarex.android.xuzhou.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class FaguiFragment_ViewBinding implements Unbinder {
  private FaguiFragment target;

  @UiThread
  public FaguiFragment_ViewBinding(FaguiFragment target, View source) {
    this.target = target;

    // This LinearLayout is the anchor view that FaguiFragment passes to Snackbar.make.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'coordinatorLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_detail, "field 'mToolbar'", Toolbar.class);
    target.home_webview = Utils.findRequiredViewAsType(source, R.id.fagui_webview, "field 'home_webview'", WebView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_fresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaguiFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.mToolbar = null;
    target.home_webview = null;
    target.refreshLayout = null;
  }
}
