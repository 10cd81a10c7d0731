/*
 * Wires UserActivity's annotated view fields to the views in its inflated layout, each found by
 * resource id and cast to the field's type, and clears them again on unbind. The one-argument
 * constructor searches the window's decor view; the two-argument one searches any given root.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(UserActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class; the quoted
    // field name appears in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_user, "field 'mToolbar'", Toolbar.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    target.findPwd = Utils.findRequiredViewAsType(source, R.id.findPwd, "field 'findPwd'", TextView.class);
    target.unbind = Utils.findRequiredViewAsType(source, R.id.unbind, "field 'unbind'", TextView.class);
    target.guashi = Utils.findRequiredViewAsType(source, R.id.guashi, "field 'guashi'", TextView.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.switch_finger, "field 'aSwitch'", SwitchCompat.class);
    target.finger_setting = Utils.findRequiredViewAsType(source, R.id.finger_setting, "field 'finger_setting'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.linear, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    // A second unbind fails fast here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.login = null;
    target.logout = null;
    target.findPwd = null;
    target.unbind = null;
    target.guashi = null;
    target.aSwitch = null;
    target.finger_setting = null;
    target.layout = null;
  }
}
