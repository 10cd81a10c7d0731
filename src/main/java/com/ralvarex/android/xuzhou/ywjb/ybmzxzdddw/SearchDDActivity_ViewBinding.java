/*
 * Connects the six view fields of SearchDDActivity to views in its layout by id, and lets them go
 * again. A constructor looks up each required view under a root view and assigns it to the target.
 * unbind clears those same fields and can succeed only once for each binding.
 */
package com.ralvarex.android.xuzhou.ywjb.ybmzxzdddw;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class SearchDDActivity_ViewBinding implements Unbinder {
  private SearchDDActivity target;

  @UiThread
  public SearchDDActivity_ViewBinding(SearchDDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDDActivity_ViewBinding(SearchDDActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is not found or
    // the view has another type, so each layout id and field type must match.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_searchHospital, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_searchHospital, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressBar'", ProgressBar.class);
    target.search_btn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'search_btn'", MaterialButton.class);
    target.noChoose_btn = Utils.findRequiredViewAsType(source, R.id.no_choose, "field 'noChoose_btn'", Button.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target before the fields makes a second call throw instead of running again;
    // overriding classes must call this because of @CallSuper.
    SearchDDActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.progressBar = null;
    target.search_btn = null;
    target.noChoose_btn = null;
    target.textView = null;
  }
}
