/*
 * Fills MainActivity's view fields by looking each one up by id under a root view, and reads one
 * dimension in pixels. unbind clears those view fields and drops the target, so the instance can
 * be used once only.
 */
package com.ralvarex.android.xuzhou.activities;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvarex.android.xuzhou.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root view given, searches the window's decor view, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type, so
    // bad layouts fail here at once.
    target.vpager = Utils.findRequiredViewAsType(source, R.id.viewpager_fragment, "field 'vpager'", ViewPager.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.main_linear, "field 'linearLayout'", LinearLayout.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
    Context context = source.getContext();
    // getDimensionPixelSize gives the dimension in whole pixels for the current screen density.
    target.dp56 = context.getResources().getDimensionPixelSize(R.dimen.actionbar_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // dp56 is left as is, since it holds a number and not a view.
    target.vpager = null;
    target.navigation = null;
    target.linearLayout = null;
    target.floatingActionButton = null;
  }
}
