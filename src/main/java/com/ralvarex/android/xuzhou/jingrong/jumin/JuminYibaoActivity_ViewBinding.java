/*
 * Binds the six annotated views of JuminYibaoActivity. The constructor looks each one up by id
 * under the given root view and assigns it to the matching field, and unbind sets those fields
 * back to null. The binding holds the activity in target between the two calls; unbind clears
 * target, so a second unbind throws IllegalStateException.
 */
package com.ralvarex.android.xuzhou.jingrong.jumin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvarex.android.xuzhou.R;

public class JuminYibaoActivity_ViewBinding implements Unbinder {
  private JuminYibaoActivity target;

  @UiThread
  public JuminYibaoActivity_ViewBinding(JuminYibaoActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JuminYibaoActivity_ViewBinding(JuminYibaoActivity target, View source) {
    this.target = target;

    // The quoted field text identifies the field in Butter Knife's error when the required view is
    // missing or has another type.
    target.jumin_year = Utils.findRequiredViewAsType(source, R.id.jumin_year, "field 'jumin_year'", TextView.class);
    target.year_btn = Utils.findRequiredViewAsType(source, R.id.jumin_year_Btn, "field 'year_btn'", Button.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.jiaofei_next, "field 'next'", MaterialButton.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.jumin_yibao_coord, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.userCode_et = Utils.findRequiredViewAsType(source, R.id.userCode_et, "field 'userCode_et'", AppCompatAutoCompleteTextView.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout, "field 'textInputLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JuminYibaoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound view fields are null, so no code may use them once unbind
    // has run.
    target.jumin_year = null;
    target.year_btn = null;
    target.next = null;
    target.coordinatorLayout = null;
    target.userCode_et = null;
    target.textInputLayout = null;
  }
}
