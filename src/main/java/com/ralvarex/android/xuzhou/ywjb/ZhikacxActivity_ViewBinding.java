/*
 * Binds ZhikacxActivity's five view fields. The constructor looks up each id under a root view and
 * assigns it; unbind clears the same fields and forgets the target. ButterKnife.bind in the
 * activity creates this object after setContentView. The single-argument constructor depends on
 * that order because it searches the window's decor view.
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

public class ZhikacxActivity_ViewBinding implements Unbinder {

    private ZhikacxActivity target;

    @UiThread
    public ZhikacxActivity_ViewBinding(ZhikacxActivity target) {
        this(target, target.getWindow().getDecorView());
    }


    @CallSuper
    @Override
    public void unbind() {
        ZhikacxActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.zkcx_ll = null;
        target.mToolbar = null;
        target.sfz = null;
        target.chaxun = null;
    }

    @UiThread
    public ZhikacxActivity_ViewBinding(ZhikacxActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted string names the field in that error.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", CoordinatorLayout.class);
        target.zkcx_ll = Utils.findRequiredViewAsType(source, R.id.zkcx_ll, "field 'zkcx_ll'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_zkcx, "field 'mToolbar'", Toolbar.class);
        target.sfz = Utils.findRequiredViewAsType(source, R.id.zkzt_sfz, "field 'sfz'", AppCompatEditText.class);
        target.chaxun = Utils.findRequiredViewAsType(source, R.id.zkcx, "field 'chaxun'", MaterialButton.class);
    }
}
