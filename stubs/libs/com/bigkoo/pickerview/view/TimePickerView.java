// Stand-in for Android-PickerView's TimePickerView (com.contrarywind:Android-PickerView), which no registry serves: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Time columns chosen by the type flags (year, month, day, hour, minute, second), kept within
 * the range date and starting at the set date (now by default). Hidden fields keep the start
 * value. Submit reports the chosen time.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {0, 0, 1, 0, 0, 0};
    private static final int[] MAX = {0, 11, 31, 23, 59, 59};

    private final int[] values = new int[6];
    private final int[] lows = new int[6];
    private final int[] highs = new int[6];
    private final int[] startValues;
    private final int[] endValues;
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        Calendar start = pickerOptions.startDate;
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar end = pickerOptions.endDate;
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (end.before(start)) {
            end = start;
        }
        startValues = fieldsOf(start);
        endValues = fieldsOf(end);
        Calendar date = pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }
        System.arraycopy(fieldsOf(date), 0, values, 0, 6);
        for (int i = 0; i < 6; i++) {
            if (pickerOptions.type.length > i && pickerOptions.type[i]) {
                final int field = i;
                pickers[i] = addColumn();
                pickers[i].setOnValueChangedListener((p, oldVal, newVal) -> {
                    values[field] = lows[field] + newVal;
                    refresh();
                });
            }
        }
        refresh();
    }

    private static int[] fieldsOf(Calendar calendar) {
        int[] fields = new int[6];
        for (int i = 0; i < 6; i++) {
            fields[i] = calendar.get(FIELDS[i]);
        }
        return fields;
    }

    /** Clamps each field, from year down, to what the range allows, and refills the columns. */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int low = i == 0 ? startValues[0] : MIN[i];
            int high = i == 0 ? endValues[0] : i == 2 ? daysInMonth(values[0], values[1]) : MAX[i];
            if (i > 0 && atStart) {
                low = Math.max(low, startValues[i]);
            }
            if (i > 0 && atEnd) {
                high = Math.min(high, endValues[i]);
            }
            values[i] = Math.max(low, Math.min(values[i], high));
            boolean same = lows[i] == low && highs[i] == high;
            lows[i] = low;
            highs[i] = high;
            atStart &= values[i] == startValues[i];
            atEnd &= values[i] == endValues[i];
            if (pickers[i] != null && same && pickers[i].getDisplayedValues() != null) {
                // Same range: only move the column if clamping changed its value.
                if (pickers[i].getValue() != values[i] - low) {
                    pickers[i].setValue(values[i] - low);
                }
            } else if (pickers[i] != null) {
                // Every row shows its label after the number. The library, by default, draws the
                // label once, beside the centre row only.
                String label = mPickerOptions.labels[i] == null ? "" : mPickerOptions.labels[i];
                String[] texts = new String[high - low + 1];
                for (int v = low; v <= high; v++) {
                    int shown = i == 1 ? v + 1 : v;
                    texts[v - low] = (i >= 3 ? String.format("%02d", shown) : String.valueOf(shown)) + label;
                }
                setColumn(pickers[i], texts, values[i] - low);
            }
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), v);
    }
}
