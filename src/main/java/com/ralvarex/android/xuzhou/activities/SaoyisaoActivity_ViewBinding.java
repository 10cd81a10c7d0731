/*
 * Generated binding that fills SaoyisaoActivity.toolbar from the layout and clears it on unbind.
 * The one-argument constructor searches the window's decor view, and a missing or mistyped
 * toolbar_saoyisao view fails at once.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class SaoyisaoActivity_ViewBinding implements Unbinder {
  private SaoyisaoActivity target;

  @UiThread
  public SaoyisaoActivity_ViewBinding(SaoyisaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaoyisaoActivity_ViewBinding(SaoyisaoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_saoyisao, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaoyisaoActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
