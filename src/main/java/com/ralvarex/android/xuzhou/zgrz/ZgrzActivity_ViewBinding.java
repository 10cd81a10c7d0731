/*
 * Fills the five bound view fields of ZgrzActivity from layout ids and sets them back to null on
 * unbind. The lookups search the given root, or the window decor view with the one-argument
 * constructor. Each lookup throws if its id is missing or its view has another class, so the
 * layout set before binding must contain all five.
 */
package com.ralvarex.android.xuzhou.zgrz;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvarex.android.xuzhou.R;

public class ZgrzActivity_ViewBinding implements Unbinder {
  private ZgrzActivity target;

  @UiThread
  public ZgrzActivity_ViewBinding(ZgrzActivity target) {
    // Uses the whole window as the search root, which is why setContentView runs before
    // ButterKnife.bind in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZgrzActivity_ViewBinding(ZgrzActivity target, View source) {
    this.target = target;

    // The field names `next` and `textInputLayout` differ from their ids `zgrz_btn` and
    // `sfz_layout`.
    target.zgrz_sfz = Utils.findRequiredViewAsType(source, R.id.zgrz_sfz, "field 'zgrz_sfz'", AppCompatEditText.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", CoordinatorLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_zgrz, "field 'mToolbar'", Toolbar.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.zgrz_btn, "field 'next'", MaterialButton.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.sfz_layout, "field 'textInputLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZgrzActivity target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zgrz_sfz = null;
    target.layout = null;
    target.mToolbar = null;
    target.next = null;
    target.textInputLayout = null;
  }
}
