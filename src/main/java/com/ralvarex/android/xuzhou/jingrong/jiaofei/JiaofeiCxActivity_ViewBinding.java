/*
 * Binds the five view fields of JiaofeiCxActivity by looking up their ids in a source view, and
 * sets them back to null in unbind.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class JiaofeiCxActivity_ViewBinding implements Unbinder {
  private JiaofeiCxActivity target;

  @UiThread
  public JiaofeiCxActivity_ViewBinding(JiaofeiCxActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JiaofeiCxActivity_ViewBinding(JiaofeiCxActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // field name appears in that error.
    target.jiaofei_next_ll = Utils.findRequiredViewAsType(source, R.id.jiaofei_cx_next_ll, "field 'jiaofei_next_ll'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_jiaofei_cx, "field 'mToolbar'", Toolbar.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.jiaofei_cx_next, "field 'next'", MaterialButton.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.jiaofei_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.grdm = Utils.findRequiredViewAsType(source, R.id.gerendaima_jfcx, "field 'grdm'", AppCompatAutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiaofeiCxActivity target = this.target;
    // A second unbind throws, because the first call set target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jiaofei_next_ll = null;
    target.mToolbar = null;
    target.next = null;
    target.coordinatorLayout = null;
    target.grdm = null;
  }
}
