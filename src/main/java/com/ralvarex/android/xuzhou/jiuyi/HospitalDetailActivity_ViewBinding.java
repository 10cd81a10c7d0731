/*
 * Binds seven views of HospitalDetailActivity by id into its fields and clears them again on
 * unbind. Each lookup goes through Utils.findRequiredViewAsType, which requires the view to exist
 * with the expected type; the description string names the field in its error message.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralvarex.android.xuzhou.R;

public class HospitalDetailActivity_ViewBinding implements Unbinder {
  private HospitalDetailActivity target;

  @UiThread
  public HospitalDetailActivity_ViewBinding(HospitalDetailActivity target) {
    // Looks the views up under the activity window's decor view, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HospitalDetailActivity_ViewBinding(HospitalDetailActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.keshi, "field 'mRecyclerView'", RecyclerView.class);
    target.dakeshi_RV = Utils.findRequiredViewAsType(source, R.id.dakeshi, "field 'dakeshi_RV'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_detail, "field 'mToolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.keshi_title, "field 'linearLayout'", LinearLayout.class);
    target.jieshao = Utils.findRequiredViewAsType(source, R.id.yyjs, "field 'jieshao'", TextView.class);
    target.show_dakeshi = Utils.findRequiredViewAsType(source, R.id.show_dakeshi, "field 'show_dakeshi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HospitalDetailActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mRecyclerView = null;
    target.dakeshi_RV = null;
    target.mToolbar = null;
    target.collapsingToolbar = null;
    target.linearLayout = null;
    target.jieshao = null;
    target.show_dakeshi = null;
  }
}
