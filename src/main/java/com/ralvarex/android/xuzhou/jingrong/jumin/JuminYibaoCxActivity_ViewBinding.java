/*
 * Binds the five annotated views of JuminYibaoCxActivity from a view tree into its fields by id,
 * and unbind clears them again.
 */
package com.ralvarex.android.xuzhou.jingrong.jumin;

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

public class JuminYibaoCxActivity_ViewBinding implements Unbinder {
    private JuminYibaoCxActivity target;

    @UiThread
    public JuminYibaoCxActivity_ViewBinding(JuminYibaoCxActivity target) {
        // Uses the window's decor view as the root in which the ids are looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JuminYibaoCxActivity_ViewBinding(JuminYibaoCxActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or the view has a different type, and the error
        // message names the quoted field.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.jumin_yibao_cx_coord, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.jiaofei_next_ll = Utils.findRequiredViewAsType(source, R.id.jiaofei_next_ll, "field 'jiaofei_next_ll'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_jiaofei, "field 'mToolbar'", Toolbar.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.jiaofei_next, "field 'next'", MaterialButton.class);
        target.userCode_et = Utils.findRequiredViewAsType(source, R.id.userCode_et, "field 'userCode_et'", AppCompatAutoCompleteTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JuminYibaoCxActivity target = this.target;
        // unbind works only once; the target reference is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coordinatorLayout = null;
        target.jiaofei_next_ll = null;
        target.mToolbar = null;
        target.next = null;
        target.userCode_et = null;
    }
}
