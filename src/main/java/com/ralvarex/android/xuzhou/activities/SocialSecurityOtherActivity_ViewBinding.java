/*
 * Binds the two view fields and the dp8 dimension of SocialSecurityOtherActivity, and clears the
 * view fields in unbind.
 */
package com.ralvarex.android.xuzhou.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class SocialSecurityOtherActivity_ViewBinding implements Unbinder {
    private SocialSecurityOtherActivity target;

    @UiThread
    public SocialSecurityOtherActivity_ViewBinding(SocialSecurityOtherActivity target) {
        // Searches the decor view, so the content view must be set before this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SocialSecurityOtherActivity_ViewBinding(SocialSecurityOtherActivity target, View source) {
        this.target = target;

        target.mylayout = Utils.findRequiredViewAsType(source, R.id.mylayout4, "field 'mylayout'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar4, "field 'mToolbar'", Toolbar.class);
        // Converted to whole pixels from the source view's resources; as a plain int it is left
        // alone by unbind.
        target.dp8 = source.getContext().getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialSecurityOtherActivity target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mylayout = null;
        target.mToolbar = null;

    }
}
