/*
 * Assigns the activity's RecyclerView and Toolbar fields from views found by id, and reads the app
 * bar's top padding in pixels into dp8. unbind clears the two view fields and may run only once.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class ZhuyuanZdActivity_ViewBinding implements Unbinder {
    private ZhuyuanZdActivity target;

    @UiThread
    public ZhuyuanZdActivity_ViewBinding(ZhuyuanZdActivity target) {
        // Looks the views up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ZhuyuanZdActivity_ViewBinding(ZhuyuanZdActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.guahaoxinxi_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_guahaoxinxi, "field 'mToolbar'", Toolbar.class);
        target.dp8 = source.getContext().getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZhuyuanZdActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // dp8 is a plain int and is left as it is.
        target.mRecyclerView = null;
        target.mToolbar = null;
    }
}
