/*
 * Binds thirteen view fields and the dp8 dimension of SocialSecurityPage3Activity by id, and nulls
 * those thirteen view fields in unbind. Lookups run in source order, so a missing or mistyped id
 * throws at that point, leaving the fields bound before it already set.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class SocialSecurityPage3Activity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the bindings as already released.
     */
    private SocialSecurityPage3Activity target;

    @UiThread
    public SocialSecurityPage3Activity_ViewBinding(SocialSecurityPage3Activity target) {
        // Uses the window's decor view as the root, so the activity must have set its content view
        // first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SocialSecurityPage3Activity_ViewBinding(SocialSecurityPage3Activity target, View source) {
        this.target = target;

        // Every id below must exist in the layout with a matching view class, or ButterKnife
        // throws with the quoted field name.
        target.mylayout = Utils.findRequiredViewAsType(source, R.id.mylayout, "field 'mylayout'", LinearLayout.class);
        target.bottom2 = Utils.findRequiredViewAsType(source, R.id.gh_bottom, "field 'bottom2'", LinearLayout.class);
        target.bottom3 = Utils.findRequiredViewAsType(source, R.id.jxzf_bottom, "field 'bottom3'", LinearLayout.class);
        target.jxgh = Utils.findRequiredViewAsType(source, R.id.gh_jxgh_btn, "field 'jxgh'", MaterialButton.class);
        target.ckghxx = Utils.findRequiredViewAsType(source, R.id.gh_ckghxx_btn, "field 'ckghxx'", MaterialButton.class);
        target.jxzf_btn = Utils.findRequiredViewAsType(source, R.id.jxzf_btn, "field 'jxzf_btn'", MaterialButton.class);
        target.qxgh_btn = Utils.findRequiredViewAsType(source, R.id.qxgh_btn, "field 'qxgh_btn'", MaterialButton.class);
        // The first_layout and toolbar2 ids are the same ones SingleObActivity binds, so a shared
        // layout would serve both.
        target.first = Utils.findRequiredViewAsType(source, R.id.first_layout, "field 'first'", LinearLayout.class);
        target.pdxh_ll = Utils.findRequiredViewAsType(source, R.id.pdxh_ll, "field 'pdxh_ll'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'mToolbar'", Toolbar.class);
        target.tiaoxingma_ll = Utils.findRequiredViewAsType(source, R.id.tiaoxingma_ll, "field 'tiaoxingma_ll'", LinearLayout.class);
        // The image and text fields require the AppCompat view classes, not just plain ImageView
        // or TextView.
        target.tiaoxingma_iv = Utils.findRequiredViewAsType(source, R.id.tiaoxingma_iv, "field 'tiaoxingma_iv'", AppCompatImageView.class);
        target.tiaoxingma_tv = Utils.findRequiredViewAsType(source, R.id.tiaoxingma_tv, "field 'tiaoxingma_tv'", AppCompatTextView.class);
        // Pixel size of appbar_padding_top, read from the source view's resources; it is not reset
        // in unbind.
        target.dp8 = source.getContext().getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialSecurityPage3Activity target = this.target;
        // Calling unbind a second time throws instead of doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind call fail at the check above.
        this.target = null;
        target.mylayout = null;
        target.bottom2 = null;
        target.bottom3 = null;
        target.jxgh = null;
        target.ckghxx = null;
        target.jxzf_btn = null;
        target.qxgh_btn = null;
        target.first = null;
        target.pdxh_ll = null;
        target.mToolbar = null;
        target.tiaoxingma_ll = null;
        target.tiaoxingma_iv = null;
        target.tiaoxingma_tv = null;

    }
}
