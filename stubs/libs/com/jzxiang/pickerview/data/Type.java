// Stand-in for jzxiang TimePickerDialog's Type (com.jzxiang.pickerview:TimePickerDialog), which no registry serves: only the members the app calls.
package com.jzxiang.pickerview.data;

/** Which wheels the dialog shows; the app uses only year + month. */
public enum Type {
    YEAR_MONTH
}
