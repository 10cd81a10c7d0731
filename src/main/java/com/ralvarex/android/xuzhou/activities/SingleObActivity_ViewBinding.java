/*
 * Binds the four view fields of SingleObActivity to views found by id, and clears them again in
 * unbind.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class SingleObActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a second unbind call is detected.
     */
    private SingleObActivity target;

    @UiThread
    public SingleObActivity_ViewBinding(SingleObActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SingleObActivity_ViewBinding(SingleObActivity target, View source) {
        this.target = target;

        // ButterKnife throws if the id is missing or the view is not of the given class; the
        // quoted field name goes into that error message.
        target.mylayout = Utils.findRequiredViewAsType(source, R.id.mylayout, "field 'mylayout'", LinearLayout.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.bcpz_btn, "field 'button'", MaterialButton.class);
        target.first = Utils.findRequiredViewAsType(source, R.id.first_layout, "field 'first'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleObActivity target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mylayout = null;
        target.button = null;
        target.first = null;
        target.mToolbar = null;

    }
}
