/*
 * Butter Knife binding for YajinyueActivity: the constructor finds four views by id and assigns
 * them to the activity's fields, and unbind() clears those fields.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class YajinyueActivity_ViewBinding implements Unbinder {
    private YajinyueActivity target;

    @UiThread
    public YajinyueActivity_ViewBinding(YajinyueActivity target) {
        // Searches the window's decor view, so the layout must already be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public YajinyueActivity_ViewBinding(YajinyueActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted field name is used
        // in that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_yajin, "field 'mToolbar'", Toolbar.class);
        target.jiuyi_linear = Utils.findRequiredViewAsType(source, R.id.jiuyi_linear, "field 'jiuyi_linear'", LinearLayout.class);
        target.yajin_tv = Utils.findRequiredViewAsType(source, R.id.yajinyue, "field 'yajin_tv'", TextView.class);
        target.zylsh_tv = Utils.findRequiredViewAsType(source, R.id.zydjlsh, "field 'zylsh_tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YajinyueActivity target = this.target;
        // A second unbind() throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.jiuyi_linear = null;
        target.yajin_tv = null;
        target.zylsh_tv = null;
    }
}
