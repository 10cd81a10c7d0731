/*
 * Connects LoginWebActivity's toolbar, both buttons and the app-name text view to views found
 * under a root view, and releases them in unbind. The activity binds right after setContentView,
 * so every required id exists when the lookups run. After unbind the fields are null, and a second
 * unbind throws.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class LoginWebActivity_ViewBinding implements Unbinder {
  private LoginWebActivity target;

  @UiThread
  public LoginWebActivity_ViewBinding(LoginWebActivity target) {
    // Uses the decor view as the root so that every view in the activity's layout can be reached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginWebActivity_ViewBinding(LoginWebActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_login_web, "field 'mToolbar'", Toolbar.class);
    target.login_btn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'login_btn'", MaterialButton.class);
    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancel_btn'", MaterialButton.class);
    // Each required lookup throws if the id is missing or the view is not of the given class,
    // instead of leaving the field null.
    target.textView = Utils.findRequiredViewAsType(source, R.id.login_web_ywlx, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.login_btn = null;
    target.cancel_btn = null;
    target.textView = null;
  }
}
