/*
 * Connects the ten view fields of YbmzxzdddwActivity to views in its layout by id, and lets them
 * go again. A constructor looks up each required view under a root view and assigns it to the
 * target. unbind nulls those same fields and can succeed only once for each binding.
 */
package com.ralvarex.android.xuzhou.ywjb.ybmzxzdddw;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class YbmzxzdddwActivity_ViewBinding implements Unbinder {
  private YbmzxzdddwActivity target;

  @UiThread
  public YbmzxzdddwActivity_ViewBinding(YbmzxzdddwActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YbmzxzdddwActivity_ViewBinding(YbmzxzdddwActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is not found or
    // the view has another type, so each layout id and field type must match.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.next_btn_ll = Utils.findRequiredViewAsType(source, R.id.next_btn_ll, "field 'next_btn_ll'", LinearLayout.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", MaterialButton.class);
    target.xingming_tv = Utils.findRequiredViewAsType(source, R.id.xingming, "field 'xingming_tv'", TextView.class);
    target.shendenzheng_tv = Utils.findRequiredViewAsType(source, R.id.shenfenzheng, "field 'shendenzheng_tv'", TextView.class);
    target.hos1_btn = Utils.findRequiredViewAsType(source, R.id.hospital1, "field 'hos1_btn'", Button.class);
    target.hos2_btn = Utils.findRequiredViewAsType(source, R.id.hospital2, "field 'hos2_btn'", Button.class);
    target.hos3_btn = Utils.findRequiredViewAsType(source, R.id.hospital3, "field 'hos3_btn'", Button.class);
    target.hos3_ll = Utils.findRequiredViewAsType(source, R.id.hos3_ll, "field 'hos3_ll'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a second unbind throw instead of running again; overriding
    // classes must call this because of @CallSuper, and clearing the fields drops the activity's
    // references to its views.
    YbmzxzdddwActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.next_btn_ll = null;
    target.next_btn = null;
    target.xingming_tv = null;
    target.shendenzheng_tv = null;
    target.hos1_btn = null;
    target.hos2_btn = null;
    target.hos3_btn = null;
    target.hos3_ll = null;
    target.layout = null;
  }
}
