/*
 * Connects YjsjAllActivity's two @BindView fields to views in a layout and clears them again. The
 * constructors look up each id as its required type, and unbind nulls the fields and may run only
 * once.
 */
package com.ralvarex.android.xuzhou.chaxun;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class YjsjAllActivity_ViewBinding implements Unbinder {
  private YjsjAllActivity target;

  @UiThread
  public YjsjAllActivity_ViewBinding(YjsjAllActivity target) {
    // The single-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YjsjAllActivity_ViewBinding(YjsjAllActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.yjsj_mx_RV, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YjsjAllActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
