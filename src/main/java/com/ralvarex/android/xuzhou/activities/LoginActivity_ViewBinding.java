/*
 * Connects LoginActivity's toolbar, button row and coordinator layout fields to views found under
 * a root view, and clears those fields again in unbind. Construction has to happen after the
 * activity's content view is set, because every lookup is required. Each binding can be unbound
 * only once.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's content
    // layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_login, "field 'mToolbar'", Toolbar.class);
    target.login_btn_ll = Utils.findRequiredViewAsType(source, R.id.login_btn_ll, "field 'login_btn_ll'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'layout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.login_btn_ll = null;
    target.layout = null;
  }
}
