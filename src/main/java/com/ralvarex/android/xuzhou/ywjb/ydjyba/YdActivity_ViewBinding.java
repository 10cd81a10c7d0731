/*
 * Binds the `mToolbar` field of YdActivity to the `toolbar_yd` view and sets it back to null on
 * unbind, so the activity holds no view reference afterwards. The one-argument constructor
 * searches the activity window's decor view.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class YdActivity_ViewBinding implements Unbinder {
  private YdActivity target;

  @UiThread
  public YdActivity_ViewBinding(YdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YdActivity_ViewBinding(YdActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_yd, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YdActivity target = this.target;
    // A second call to unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
