/*
 * Looks up the seven views of BindNextActivity by their ids and assigns them to its bound fields,
 * failing if a required view is missing or has the wrong type. The one-argument constructor
 * searches the activity's window decor view. Unbind clears those fields and can succeed only once.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class BindNextActivity_ViewBinding implements Unbinder {
  private BindNextActivity target;

  @UiThread
  public BindNextActivity_ViewBinding(BindNextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindNextActivity_ViewBinding(BindNextActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another class; the
    // string names the field in that error.
    target.password_1_et = Utils.findRequiredViewAsType(source, R.id.password_1_et, "field 'password_1_et'", AppCompatEditText.class);
    target.password_2_et = Utils.findRequiredViewAsType(source, R.id.password_2_et, "field 'password_2_et'", AppCompatEditText.class);
    target.username_set = Utils.findRequiredViewAsType(source, R.id.username_set, "field 'username_set'", AppCompatEditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_bindnext, "field 'mToolbar'", Toolbar.class);
    target.submit_btn_ll = Utils.findRequiredViewAsType(source, R.id.submit_btn_ll, "field 'submit_btn_ll'", LinearLayout.class);
    target.submit_btn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submit_btn'", MaterialButton.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.bind_next_layout, "field 'layout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindNextActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.password_1_et = null;
    target.password_2_et = null;
    target.username_set = null;
    target.mToolbar = null;
    target.submit_btn_ll = null;
    target.submit_btn = null;
    target.layout = null;
  }
}
