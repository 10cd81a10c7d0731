/*
 * Assigns the seven ButterKnife-annotated view fields of BindMoreActivity from its layout and
 * clears them on unbind. ButterKnife.bind in the activity's onCreate runs the single-argument
 * constructor.
 */
package com.ralvarex.android.xuzhou.morecard;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class BindMoreActivity_ViewBinding implements Unbinder {
  private BindMoreActivity target;

  @UiThread
  public BindMoreActivity_ViewBinding(BindMoreActivity target) {
    // Searches the activity's whole decor view, so the ids must be in the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindMoreActivity_ViewBinding(BindMoreActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change that drops one of these views fails at bind time.
    target.id_et = Utils.findRequiredViewAsType(source, R.id.id_et, "field 'id_et'", AppCompatEditText.class);
    target.name_et = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'name_et'", AppCompatEditText.class);
    target.phone_et = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phone_et'", AppCompatEditText.class);
    target.code_et = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'code_et'", AppCompatEditText.class);
    // The field phone_code_et maps to the id phone_code, not phone_code_et.
    target.phone_code_et = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'phone_code_et'", AppCompatEditText.class);
    target.phone_code_button = Utils.findRequiredViewAsType(source, R.id.phone_code_button, "field 'phone_code_button'", MaterialButton.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.bind_layout, "field 'layout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindMoreActivity target = this.target;
    // A second unbind throws. target is cleared before the fields so the guard holds afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id_et = null;
    target.name_et = null;
    target.phone_et = null;
    target.code_et = null;
    target.phone_code_et = null;
    target.phone_code_button = null;
    target.layout = null;
  }
}
