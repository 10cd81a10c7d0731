/*
 * Generated binding that assigns SetPwdActivity's four view fields from the layout and nulls them
 * on unbind. The one-argument constructor searches the window's decor view. findRequiredViewAsType
 * fails at once, naming the field, when an id is missing or its view has another type, so layout
 * ids and field types must stay matched.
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

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class SetPwdActivity_ViewBinding implements Unbinder {
  private SetPwdActivity target;

  @UiThread
  public SetPwdActivity_ViewBinding(SetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPwdActivity_ViewBinding(SetPwdActivity target, View source) {
    this.target = target;

    target.set_submit_btn_ll = Utils.findRequiredViewAsType(source, R.id.set_submit_btn_ll, "field 'set_submit_btn_ll'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_setPwd, "field 'mToolbar'", Toolbar.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.set_submit_btn, "field 'submit'", MaterialButton.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.set_pwd_layout, "field 'layout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPwdActivity target = this.target;
    // Clearing target before the fields means a second unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.set_submit_btn_ll = null;
    target.mToolbar = null;
    target.submit = null;
    target.layout = null;
  }
}
