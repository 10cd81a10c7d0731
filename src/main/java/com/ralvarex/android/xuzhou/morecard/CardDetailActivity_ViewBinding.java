/*
 * Assigns CardDetailActivity's layout field from R.id.linearlayout when ButterKnife.bind runs, and
 * sets it back to null on unbind.
 */
package com.ralvarex.android.xuzhou.morecard;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class CardDetailActivity_ViewBinding implements Unbinder {
  private CardDetailActivity target;

  @UiThread
  public CardDetailActivity_ViewBinding(CardDetailActivity target) {
    // Uses the activity's decor view as the search root for the id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardDetailActivity_ViewBinding(CardDetailActivity target, View source) {
    this.target = target;

    // Throws if R.id.linearlayout is absent or is not a LinearLayout.
    target.layout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardDetailActivity target = this.target;
    // Unbinding twice throws, because target is set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
  }
}
