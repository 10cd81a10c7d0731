/*
 * Connects ResultActivity's five @BindView fields to the views in its layout, and clears them
 * later. The one-argument constructor searches the window's decor view. Each lookup fails with the
 * field's name if the id is missing or has the wrong type. unbind nulls every field and throws if
 * it is called a second time.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class ResultActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private ResultActivity target;

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.ImageView, "field 'imageView'", ImageView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.TextView1, "field 'result'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.TextView2, "field 'body'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", MaterialButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_result, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.result = null;
    target.body = null;
    target.button = null;
    target.toolbar = null;
  }
}
