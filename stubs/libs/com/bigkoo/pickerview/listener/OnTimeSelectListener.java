// Stand-in for Android-PickerView's OnTimeSelectListener (com.contrarywind:Android-PickerView), which no registry serves: only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** date is the chosen time; v is the submit view. */
    void onTimeSelect(Date date, View v);
}
