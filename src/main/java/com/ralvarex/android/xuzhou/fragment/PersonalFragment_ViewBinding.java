/*
 * Wires PersonalFragment's view fields to views looked up by id in a given root view, and clears
 * them again on unbind. The constructor needs the fragment's layout to exist already. Unbind may
 * be called at most once, and after it every bound field of the fragment is null.
 */
package com.ralvarex.android.xuzhou.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvarex.android.xuzhou.R;

public class PersonalFragment_ViewBinding implements Unbinder {
    private PersonalFragment target;
    @UiThread
    public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.about_update, "field 'textView'", TextView.class);
        target.check_upgrade_tr = Utils.findRequiredViewAsType(source, R.id.check_upgrade_tr, "field 'check_upgrade_tr'", LinearLayout.class);
        target.islogin = Utils.findRequiredViewAsType(source, R.id.islogin, "field 'islogin'", TextView.class);
        target.kabao = Utils.findRequiredViewAsType(source, R.id.kabao, "field 'kabao'", LinearLayout.class);
        target.kabao_name = Utils.findRequiredViewAsType(source, R.id.kabao_name, "field 'kabao_name'", TextView.class);
        target.unbind = Utils.findRequiredViewAsType(source, R.id.unbind, "field 'unbind'", TextView.class);
        target.ecard = Utils.findRequiredViewAsType(source, R.id.ecard, "field 'ecard'", TextView.class);
        target.myMessage = Utils.findRequiredViewAsType(source, R.id.my_message, "field 'myMessage'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing this.target first makes a second unbind call throw rather than null the fields
        // again.
        PersonalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
        target.check_upgrade_tr = null;
        target.islogin = null;
        target.kabao = null;
        target.kabao_name = null;
        target.unbind = null;
        target.ecard = null;
        target.myMessage = null;
    }
}
