/*
 * Binds the hospital list and toolbar of MenzhenActivity, converts two dimension resources to
 * pixel sizes, and clears the view fields again on unbind.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class MenzhenActivity_ViewBinding implements Unbinder {
  private MenzhenActivity target;

  @UiThread
  public MenzhenActivity_ViewBinding(MenzhenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MenzhenActivity_ViewBinding(MenzhenActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hospital_view_menzhen, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_menzhen, "field 'mToolbar'", Toolbar.class);
    // Dimensions are read through the source view's context and rounded to whole pixels by
    // getDimensionPixelSize.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.dp8 = res.getDimensionPixelSize(R.dimen.appbar_padding_top);
    target.dp56 = res.getDimensionPixelSize(R.dimen.actionbar_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenzhenActivity target = this.target;
    // A second unbind throws here. Only the two view references are cleared; the int dimension
    // fields keep their values.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
