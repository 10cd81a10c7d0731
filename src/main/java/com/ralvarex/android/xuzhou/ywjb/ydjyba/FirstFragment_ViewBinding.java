/*
 * Binds three FirstFragment fields to views found by id under a given source view, and clears them
 * again on unbind. Each lookup fails at once if its id is missing or has the wrong type. unbind
 * works only once per binding.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class FirstFragment_ViewBinding implements Unbinder {
    private FirstFragment target;

    @UiThread
    public FirstFragment_ViewBinding(FirstFragment target, View source) {
        this.target = target;

        // The quoted field text is used only in the error ButterKnife raises when the lookup
        // fails.
        target.next_btn_ll = Utils.findRequiredViewAsType(source, R.id.next_btn_ll, "field 'next_btn_ll'", LinearLayout.class);
        target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", MaterialButton.class);
            // This field comes from R.id.example, not from an id spelled like the field.
            target.example_btn=Utils.findRequiredViewAsType(source,R.id.example,"field 'example_btn'",MaterialButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FirstFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.next_btn_ll = null;
        target.next_btn=null;
        target.example_btn=null;
    }
}
