/*
 * Links four NewHomeFragment fields to views found by id in source, casting them to LinearLayout,
 * WebView, AppBarLayout and SwipeRefreshLayout, and clears them on unbind. A missing view or one
 * of another type throws during construction, so the fragment never holds a wrongly typed binding.
 */
package com.ralvarex.android.xuzhou.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.ralvarex.android.xuzhou.R;

public class NewHomeFragment_ViewBinding implements Unbinder {
    private NewHomeFragment target;

    @UiThread
    public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
        this.target = target;

        // The view with id main_content is bound as a LinearLayout into the field named
        // coordinatorLayout.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'coordinatorLayout'", LinearLayout.class);
        target.home_webview = Utils.findRequiredViewAsType(source, R.id.home_webview, "field 'home_webview'", WebView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_fresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewHomeFragment target = this.target;
        // A null target means unbind has already run; the call throws rather than clearing the
        // fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coordinatorLayout = null;
        target.home_webview = null;
        target.appBarLayout = null;
        target.refreshLayout = null;
    }
}
