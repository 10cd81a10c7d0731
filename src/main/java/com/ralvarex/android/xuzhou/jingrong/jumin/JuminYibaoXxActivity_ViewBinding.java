/*
 * Fills the activity's four view fields by looking up their ids under a root view, and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. unbind may run only once, because a second call finds target already null and throws.
 */
package com.ralvarex.android.xuzhou.jingrong.jumin;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralvarex.android.xuzhou.R;

public class JuminYibaoXxActivity_ViewBinding implements Unbinder {
    private JuminYibaoXxActivity target;

    @UiThread
    public JuminYibaoXxActivity_ViewBinding(JuminYibaoXxActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JuminYibaoXxActivity_ViewBinding(JuminYibaoXxActivity target, View source) {
        this.target = target;
        // Each lookup is required; the quoted field name goes into the error raised when the view
        // is missing or has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mingxi_RV1, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_jiaofeifenlei, "field 'toolbar'", Toolbar.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.jiaofei_btn_ll = Utils.findRequiredViewAsType(source, R.id.jiaofei_btn_ll, "field 'jiaofei_btn_ll'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JuminYibaoXxActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later call fails the check above.
        this.target = null;

        target.recyclerView = null;
        target.toolbar = null;
        target.collapsingToolbar = null;
        target.jiaofei_btn_ll = null;
    }
}
