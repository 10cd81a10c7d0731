/*
 * Connects YwjbActivity's six bound view fields to the views with the matching ids, either from
 * the window's decor view or from a given root, and sets them back to null in unbind.
 */
package com.ralvarex.android.xuzhou.ywjb;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class YwjbActivity_ViewBinding implements Unbinder {
  private YwjbActivity target;

  @UiThread
  public YwjbActivity_ViewBinding(YwjbActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup must find a view of the stated type; the quoted field text names that field if the
   * lookup fails.
   */
  @UiThread
  public YwjbActivity_ViewBinding(YwjbActivity target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.activity_ywjb, "field 'linearLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_ywjb, "field 'mToolbar'", Toolbar.class);
    target.yanglaocanbao_tv = Utils.findRequiredViewAsType(source, R.id.yanglaocanbao, "field 'yanglaocanbao_tv'", TextView.class);
    target.yiliaocanbao_tv = Utils.findRequiredViewAsType(source, R.id.yiliaocanbao, "field 'yiliaocanbao_tv'", TextView.class);
    target.jiexudan_tv = Utils.findRequiredViewAsType(source, R.id.jiexudan, "field 'jiexudan_tv'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.linear, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YwjbActivity target = this.target;
    // unbind works once: target is cleared before the fields, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.mToolbar = null;
    target.yanglaocanbao_tv = null;
    target.yiliaocanbao_tv = null;
    target.jiexudan_tv = null;
    target.layout = null;
  }
}
