/*
 * Connects MenzhenChaxunActivity's annotated fields to its layout. The one-argument constructor
 * looks views up from the window's decor view. The two-argument one assigns the RecyclerView and
 * Toolbar by id and reads dp4 as a pixel size. unbind clears the two view fields and the target,
 * and a second call throws IllegalStateException.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class MenzhenChaxunActivity_ViewBinding implements Unbinder {
    private MenzhenChaxunActivity target;

    @UiThread
    public MenzhenChaxunActivity_ViewBinding(MenzhenChaxunActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MenzhenChaxunActivity_ViewBinding(MenzhenChaxunActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.guahaoxinxi_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_guahaoxinxi, "field 'mToolbar'", Toolbar.class);

        Context context = source.getContext();
        // Converted to whole pixels by getDimensionPixelSize; unbind leaves it in place.
        target.dp4 = context.getResources().getDimensionPixelSize(R.dimen.dp4);
    }

    @Override
    @CallSuper
    public void unbind() {
        MenzhenChaxunActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mToolbar = null;

    }
}
