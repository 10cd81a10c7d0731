/*
 * Fills the target's dp48 field with the pixel size of the crop__bar_height dimension. The
 * target-only and View constructors both end in the Context constructor, the View one taking its
 * context from the view, and unbind has nothing to release.
 */
package com.ralvarex.android.xuzhou.pay;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralvarex.android.xuzhou.R;

public class JiaofeiPayActivity_ViewBinding implements Unbinder {
  @UiThread
  public JiaofeiPayActivity_ViewBinding(JiaofeiPayActivity target) {
    this(target, target);
  }

  @Deprecated
  @UiThread
  public JiaofeiPayActivity_ViewBinding(JiaofeiPayActivity target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public JiaofeiPayActivity_ViewBinding(JiaofeiPayActivity target, Context context) {
    target.dp48 = context.getResources().getDimensionPixelSize(R.dimen.crop__bar_height);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
