/*
 * Connects JiaofeixiangqingActivity's ButterKnife fields to their views and a dimension resource.
 * The one-argument constructor uses the window decor view as the root. The two-argument
 * constructor looks up each view by id through Utils.findRequiredViewAsType, which fails if a view
 * is missing or has the wrong type. unbind clears the view fields, and a second call to it throws.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class JiaofeixiangqingActivity_ViewBinding implements Unbinder {
  private JiaofeixiangqingActivity target;

  @UiThread
  public JiaofeixiangqingActivity_ViewBinding(JiaofeixiangqingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JiaofeixiangqingActivity_ViewBinding(JiaofeixiangqingActivity target, View source) {
    this.target = target;

    target.mylayout = Utils.findRequiredViewAsType(source, R.id.mylayout, "field 'mylayout'", LinearLayout.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", LinearLayout.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.bcpz_btn, "field 'button'", MaterialButton.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'mToolbar'", Toolbar.class);
    target.qrCodeView = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCodeView'", AppCompatImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The dimension is resolved as a whole pixel size. unbind leaves this field as it is, since a
    // primitive holds no view reference.
    target.dp8 = res.getDimensionPixelSize(R.dimen.appbar_padding_top);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiaofeixiangqingActivity target = this.target;
    // The cleared target doubles as the marker that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mylayout = null;
    target.parentLayout = null;
    target.button = null;
    target.mToolbar = null;
    target.qrCodeView = null;
  }
}
