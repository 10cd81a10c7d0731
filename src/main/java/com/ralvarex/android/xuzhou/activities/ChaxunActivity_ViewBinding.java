/*
 * Binds ChaxunActivity's toolbar and layout fields to the views with their ids, failing if a view
 * is missing or of another type, and clears both fields on unbind.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class ChaxunActivity_ViewBinding implements Unbinder {
  private ChaxunActivity target;

  @UiThread
  public ChaxunActivity_ViewBinding(ChaxunActivity target) {
    // Looks views up in the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChaxunActivity_ViewBinding(ChaxunActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_chaxun, "field 'mToolbar'", Toolbar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.chaxun_linear, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChaxunActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.layout = null;
  }
}
