/*
 * ButterKnife binding for StartActivity. ButterKnife.bind(activity) creates it through the
 * one-argument constructor, which searches the window's decor view. The two-argument constructor
 * assigns the three @BindView fields by id, and unbind clears them.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    // A required lookup throws with this field description if the id is missing from the layout or
    // the view has another type.
    target.ib_start = Utils.findRequiredViewAsType(source, R.id.guide_ib_start, "field 'ib_start'", ImageButton.class);
    target.vg = Utils.findRequiredViewAsType(source, R.id.guide_ll_point, "field 'vg'", ViewGroup.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.guide_vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_start = null;
    target.vg = null;
    target.vp = null;
  }
}
