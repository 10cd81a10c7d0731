/*
 * ButterKnife binding for UnbindActivity. The one-argument constructor searches the window's decor
 * view, and the two-argument constructor finds six views by id and assigns them to the activity's
 * package-visible fields. unbind sets those fields to null, after which the activity must not
 * touch them. The TextView and the phone-code field that UnbindActivity looks up with findViewById
 * are not bound here.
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

public class UnbindActivity_ViewBinding implements Unbinder {
  private UnbindActivity target;

  @UiThread
  public UnbindActivity_ViewBinding(UnbindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnbindActivity_ViewBinding(UnbindActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field description if the id is absent from the
    // layout or the view is not of the given class.
    target.unbind_submit_ll = Utils.findRequiredViewAsType(source, R.id.unbind_submit_ll, "field 'unbind_submit_ll'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_unbind, "field 'mToolbar'", Toolbar.class);
    target.unbind_code = Utils.findRequiredViewAsType(source, R.id.unbind_code, "field 'unbind_code'", AppCompatEditText.class);
    // The unbind_submit button is stored in the field named next, which UnbindActivity uses for
    // the confirm-and-submit step.
    target.next = Utils.findRequiredViewAsType(source, R.id.unbind_submit, "field 'next'", MaterialButton.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.unbind_layout, "field 'layout'", CoordinatorLayout.class);
    // The unbind_phone_code_button view becomes yanzhengma, the button that requests the code and
    // that TimeCount disables and relabels.
    target.yanzhengma = Utils.findRequiredViewAsType(source, R.id.unbind_phone_code_button, "field 'yanzhengma'", MaterialButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnbindActivity target = this.target;
    // Clearing this.target first makes any later unbind call fail here instead of touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unbind_submit_ll = null;
    target.mToolbar = null;
    target.unbind_code = null;
    target.next = null;
    target.layout = null;
    target.yanzhengma = null;
  }
}
