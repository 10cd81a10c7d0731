/*
 * Connects AllCardActivity's toolbar, list and progress bar fields to the views with matching ids
 * and clears them again on unbind.
 */
package com.ralvarex.android.xuzhou.morecard;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class AllCardActivity_ViewBinding implements Unbinder {
  private AllCardActivity target;

  @UiThread
  public AllCardActivity_ViewBinding(AllCardActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllCardActivity_ViewBinding(AllCardActivity target, View source) {
    this.target = target;

    // Each lookup takes a required id and type; the quoted field name labels the error if that
    // view is absent.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar3, "field 'mToolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.card_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCardActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}
