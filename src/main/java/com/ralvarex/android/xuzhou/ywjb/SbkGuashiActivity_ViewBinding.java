/*
 * Connects the activity's six bound view fields to views in its layout and clears them again,
 * following ButterKnife's Unbinder contract.
 */
package com.ralvarex.android.xuzhou.ywjb;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class SbkGuashiActivity_ViewBinding implements Unbinder {
    private SbkGuashiActivity target;

    @UiThread
    public SbkGuashiActivity_ViewBinding(SbkGuashiActivity target) {
        // Looks the views up under the window's decor view, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SbkGuashiActivity_ViewBinding(SbkGuashiActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.sbk_gs_ll = Utils.findRequiredViewAsType(source, R.id.sbk_gs_ll, "field 'sbk_gs_ll'", LinearLayout.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.guashi_layout, "field 'layout'", CoordinatorLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_ywjb_sbk_gn, "field 'mToolbar'", Toolbar.class);
        target.yanzhengma = Utils.findRequiredViewAsType(source, R.id.gs_hqyzm, "field 'yanzhengma'", MaterialButton.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.sbk_gs, "field 'next'", MaterialButton.class);
        target.findCode = Utils.findRequiredViewAsType(source, R.id.gs_yzm, "field 'findCode'", AppCompatEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SbkGuashiActivity target = this.target;
        // unbind works only once: target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each field so the activity holds no views after unbind.
        target.sbk_gs_ll = null;
        target.layout = null;
        target.mToolbar = null;
        target.yanzhengma = null;
        target.next = null;
        target.findCode = null;
    }
}
