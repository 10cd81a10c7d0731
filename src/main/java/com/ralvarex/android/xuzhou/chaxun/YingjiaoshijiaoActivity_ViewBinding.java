/*
 * Binds the activity's toolbar, next_ll, root layout and two text views by id, and clears them
 * again on unbind. The one-argument constructor searches from the window's decor view;
 * findRequiredViewAsType throws, naming the quoted field, if a view is missing or of another type.
 */
package com.ralvarex.android.xuzhou.chaxun;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class YingjiaoshijiaoActivity_ViewBinding implements Unbinder {
  private YingjiaoshijiaoActivity target;

  @UiThread
  public YingjiaoshijiaoActivity_ViewBinding(YingjiaoshijiaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YingjiaoshijiaoActivity_ViewBinding(YingjiaoshijiaoActivity target, View source) {
    // Requires setContentView to have run, since the views are looked up in the existing
    // hierarchy.
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.next_ll = Utils.findRequiredViewAsType(source, R.id.next_ll, "field 'next_ll'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.all_layout, "field 'layout'", CoordinatorLayout.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTV'", TextView.class);
    target.sfzhmTV = Utils.findRequiredViewAsType(source, R.id.sfzhm, "field 'sfzhmTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YingjiaoshijiaoActivity target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.next_ll = null;
    target.layout = null;
    target.nameTV = null;
    target.sfzhmTV = null;
  }
}
