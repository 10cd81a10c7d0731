/*
 * Connects PhotoActivity's @BindView fields to the views in its layout, and clears them later. The
 * one-argument constructor searches the window's decor view. Each lookup reports the field name if
 * the id is missing or has the wrong type, so a layout change fails at bind time. unbind nulls the
 * five fields and works only once.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class PhotoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private PhotoActivity target;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_takephoto, "field 'mToolbar'", Toolbar.class);
    target.camera_button_ll = Utils.findRequiredViewAsType(source, R.id.camera_button_ll, "field 'camera_button_ll'", LinearLayout.class);
    target.open = Utils.findRequiredViewAsType(source, R.id.open_camera, "field 'open'", MaterialButton.class);
    target.upload = Utils.findRequiredViewAsType(source, R.id.photo_upload_button, "field 'upload'", MaterialButton.class);
    target.xuanzhuan = Utils.findRequiredViewAsType(source, R.id.xuanzhuan2, "field 'xuanzhuan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.camera_button_ll = null;
    target.open = null;
    target.upload = null;
    target.xuanzhuan = null;
  }
}
