/*
 * ButterKnife binding for FindPwdActivity. The constructor looks up four required views and stores
 * them in the activity's fields, and unbind sets those fields back to null.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class FindPwdActivity_ViewBinding implements Unbinder {
  private FindPwdActivity target;

  /**
   * Uses the window's decor view as the root, so any view in the activity's content can be found.
   */
  @UiThread
  public FindPwdActivity_ViewBinding(FindPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwdActivity_ViewBinding(FindPwdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in the error.
    target.yanzhengma = Utils.findRequiredViewAsType(source, R.id.find_phone_code_button, "field 'yanzhengma'", MaterialButton.class);
    target.findUsername = Utils.findRequiredViewAsType(source, R.id.find_username, "field 'findUsername'", AppCompatEditText.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.pwd_next, "field 'next'", MaterialButton.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.findPwd_layout, "field 'layout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPwdActivity target = this.target;
    // Unbinding is allowed once. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yanzhengma = null;
    target.findUsername = null;
    target.next = null;
    target.layout = null;
  }
}
