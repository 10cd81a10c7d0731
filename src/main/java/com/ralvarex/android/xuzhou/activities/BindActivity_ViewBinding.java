/*
 * Assigns BindActivity's annotated view fields from its layout and clears them again on unbind.
 * The one-argument constructor searches the window's decor view. Each lookup fails if no view with
 * that ID exists or if the view has another type.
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

public class BindActivity_ViewBinding implements Unbinder {
    private BindActivity target;

    @UiThread
    public BindActivity_ViewBinding(BindActivity target) {
        // Uses the decor view as the search root, so the activity's content view must already be
        // set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindActivity_ViewBinding(BindActivity target, View source) {
        this.target = target;

        // Seven fields are assigned; the quoted description names the field in the error raised
        // when a lookup fails.
        target.id_et = Utils.findRequiredViewAsType(source, R.id.id_et, "field 'id_et'", AppCompatEditText.class);
        target.name_et = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'name_et'", AppCompatEditText.class);
        target.phone_et = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phone_et'", AppCompatEditText.class);
        target.code_et = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'code_et'", AppCompatEditText.class);
        target.phone_code_et = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'phone_code_et'", AppCompatEditText.class);
        target.phone_code_button = Utils.findRequiredViewAsType(source, R.id.phone_code_button, "field 'phone_code_button'", MaterialButton.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.bind_layout, "field 'layout'", CoordinatorLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so after unbind the activity no longer
        // holds these views.
        this.target = null;

        target.id_et = null;
        target.name_et = null;
        target.phone_et = null;
        target.code_et = null;
        target.phone_code_et = null;
        target.phone_code_button = null;
        target.layout = null;
    }
}
