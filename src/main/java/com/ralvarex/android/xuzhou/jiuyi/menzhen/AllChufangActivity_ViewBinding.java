/*
 * Binds the five views of the prescription list screen into fields of AllChufangActivity and
 * clears them again on unbind. The one-argument constructor looks the views up under the window's
 * decor view, while the two-argument one accepts any root view. unbind may be called only once
 * after construction.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class AllChufangActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared, which is how a second
   * unbind is detected.
   */
  private AllChufangActivity target;

  @UiThread
  public AllChufangActivity_ViewBinding(AllChufangActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllChufangActivity_ViewBinding(AllChufangActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given type, so
    // the layout must contain all five ids before this constructor runs.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_all_chufang, "field 'mToolbar'", Toolbar.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", MaterialButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.llPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
    target.totalPriceTextView = Utils.findRequiredViewAsType(source, R.id.totalprice_textview, "field 'totalPriceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllChufangActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.submitBtn = null;
    target.recyclerView = null;
    target.llPay = null;
    target.totalPriceTextView = null;
  }
}
