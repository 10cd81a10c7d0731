/*
 * Connects BindChangeActivity's annotated view fields to views in a layout and clears them again.
 * The one-argument constructor searches the activity's window decor view. The two-argument one
 * looks up each id in the given source view and assigns it, and Utils.findRequiredViewAsType fails
 * when a view is missing or of another type. unbind sets the same fields to null and can run once
 * per instance.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class BindChangeActivity_ViewBinding implements Unbinder {
    private BindChangeActivity target;

    @UiThread
    public BindChangeActivity_ViewBinding(BindChangeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindChangeActivity_ViewBinding(BindChangeActivity target, View source) {
        this.target = target;

        // The quoted field name is only used in the error raised when the lookup fails.
        target.sfz_input = Utils.findRequiredViewAsType(source, R.id.sfz_input, "field 'sfz_input'", AppCompatEditText.class);
        target.code_button = Utils.findRequiredViewAsType(source, R.id.code_button, "field 'code_button'", MaterialButton.class);
        target.phone_input = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phone_input'", AppCompatEditText.class);
        target.code_input = Utils.findRequiredViewAsType(source, R.id.code_input, "field 'code_input'", AppCompatEditText.class);
        target.done = Utils.findRequiredViewAsType(source, R.id.change_done, "field 'done'", MaterialButton.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.findPwd_layout, "field 'layout'", CoordinatorLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindChangeActivity target = this.target;
        // A second unbind call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sfz_input = null;
        target.code_button = null;
        target.phone_input = null;
        target.code_input = null;
        target.done = null;
        target.layout = null;
    }
}
