/*
 * Wires WelcomeActivity's splash image, swipe layout and countdown view fields to their views by
 * resource id, and clears them on unbind. Lookups throw if a view is missing or of another class,
 * and calling unbind a second time throws IllegalStateException.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.ad.CountdownView;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.welcome = Utils.findRequiredViewAsType(source, R.id.activity_welcome, "field 'welcome'", ImageView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.sr_welcome, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'mCountdownView'", CountdownView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcome = null;
    target.mSwipeLayout = null;
    target.mCountdownView = null;
  }
}
