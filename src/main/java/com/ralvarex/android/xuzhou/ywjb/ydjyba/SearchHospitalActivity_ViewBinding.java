/*
 * Binds SearchHospitalActivity's toolbar, list, progress bar and search button by id, and each
 * lookup fails at once if its view is missing or has the wrong type. unbind sets those four fields
 * back to null. A second unbind throws, because target has already been cleared.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;

public class SearchHospitalActivity_ViewBinding implements Unbinder {
    private SearchHospitalActivity target;

    @UiThread
    public SearchHospitalActivity_ViewBinding(SearchHospitalActivity target) {
        // Looks under the window's decor view, so the content view must already be set. onCreate
        // calls setContentView before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchHospitalActivity_ViewBinding(SearchHospitalActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_searchHospital, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_searchHospital, "field 'mRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressBar'", ProgressBar.class);
        target.search_btn=Utils.findRequiredViewAsType(source,R.id.search_btn, "field 'search_btn'", MaterialButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchHospitalActivity target = this.target;
        // Guards against double unbinding, since target is set to null right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.progressBar = null;
        target.search_btn=null;
    }
}
