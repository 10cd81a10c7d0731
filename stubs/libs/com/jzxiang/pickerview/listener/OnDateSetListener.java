// Stand-in for jzxiang TimePickerDialog's OnDateSetListener (com.jzxiang.pickerview:TimePickerDialog), which no registry serves: only the members the app calls.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
