/*
 * Wires TuixiurenyuanActivity's @BindView and @BindDimen fields to its views and resources when
 * ButterKnife.bind is called for that activity. The constructor looks up each view by id under a
 * source view and casts it to the field's type. unbind sets the view fields back to null so the
 * activity no longer holds them.
 */
package com.ralvarex.android.xuzhou.tiuxiurenyuanyanglaobaoxian;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class TuixiurenyuanActivity_ViewBinding implements Unbinder {
  private TuixiurenyuanActivity target;

  @UiThread
  public TuixiurenyuanActivity_ViewBinding(TuixiurenyuanActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TuixiurenyuanActivity_ViewBinding(TuixiurenyuanActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name is used in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name, "field 'name_tv'", AppCompatTextView.class);
    target.gerendaima_tv = Utils.findRequiredViewAsType(source, R.id.gerendaima, "field 'gerendaima_tv'", AppCompatTextView.class);
    target.shenfenzheng_tv = Utils.findRequiredViewAsType(source, R.id.shenfenzheng, "field 'shenfenzheng_tv'", AppCompatTextView.class);

    Context context = source.getContext();
    // Converts the dimension to whole pixels, so dp4 holds a pixel count rather than dp.
    target.dp4 = context.getResources().getDimensionPixelSize(R.dimen.dp4);
  }

  @Override
  @CallSuper
  public void unbind() {
    TuixiurenyuanActivity target = this.target;
    // A second unbind throws instead of repeating silently, because target is cleared first. dp4
    // is a primitive and keeps its value.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.name_tv = null;
    target.gerendaima_tv = null;
    target.shenfenzheng_tv = null;
  }
}
