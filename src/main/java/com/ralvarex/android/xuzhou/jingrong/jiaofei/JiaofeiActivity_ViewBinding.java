/*
 * Fills JiaofeiActivity's annotated view fields with views looked up by id, and clears them again
 * on unbind. Each lookup is required, so a missing id or a view of the wrong type fails at bind
 * time instead of leaving a null field.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class JiaofeiActivity_ViewBinding implements Unbinder {
    private JiaofeiActivity target;

    @UiThread
    public JiaofeiActivity_ViewBinding(JiaofeiActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JiaofeiActivity_ViewBinding(JiaofeiActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_jiaofei, "field 'mToolbar'", Toolbar.class);
        target.jiaofei_next_ll = Utils.findRequiredViewAsType(source, R.id.jiaofei_next_ll, "field 'jiaofei_next_ll'", LinearLayout.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.jiaofei_next, "field 'next'", MaterialButton.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.jiaofei_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.grdm = Utils.findRequiredViewAsType(source, R.id.gerendaima2, "field 'grdm'", AppCompatAutoCompleteTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        JiaofeiActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views after unbinding.
        target.mToolbar = null;
        target.jiaofei_next_ll = null;
        target.next = null;
        target.coordinatorLayout = null;
        target.grdm = null;
    }
}
