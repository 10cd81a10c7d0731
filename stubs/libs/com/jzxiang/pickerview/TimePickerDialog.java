// Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview:TimePickerDialog), which no registry serves: only the members the app calls.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Year and month wheels within [min, max] millis, starting at the current millis. Sure calls
 * the callback with the first day (00:00) of the chosen month.
 */
public class TimePickerDialog extends DialogFragment {
    /**
     * setType stores the type, but nothing reads it, so the dialog always shows the year and month
     * wheels; the library builds its set of wheels from the given type.
     */
    private Type type = Type.YEAR_MONTH;
    private String title = "";
    private boolean cyclic = true;
    private long minMillseconds;
    private long maxMillseconds;
    private long currentMillseconds;
    private int themeColor = 0xFFE60012;
    private int wheelItemTextSize = 12;
    private OnDateSetListener callBack;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private int minYear;
    private int minMonth;
    private int maxYear;
    private int maxMonth;

    public TimePickerDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = dp(context, 12);
        Calendar min = calendarAt(minMillseconds);
        Calendar max = calendarAt(maxMillseconds);
        if (max.before(min)) {
            max = min;
        }
        minYear = min.get(Calendar.YEAR);
        minMonth = min.get(Calendar.MONTH);
        maxYear = max.get(Calendar.YEAR);
        maxMonth = max.get(Calendar.MONTH);
        Calendar current = calendarAt(Math.max(minMillseconds, Math.min(currentMillseconds, max.getTimeInMillis())));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(themeColor);
        TextView cancel = barText(context, "取消", pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView titleView = barText(context, title, pad);
        titleView.setGravity(Gravity.CENTER);
        TextView sure = barText(context, "确定", pad);
        sure.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onDateSet(this, selectedMillis());
            }
            dismiss();
        });
        toolbar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        toolbar.addView(sure, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setPadding(pad, pad, pad, pad);
        yearPicker = wheel(context);
        monthPicker = wheel(context);
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String[] years = new String[maxYear - minYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (minYear + i) + "年";
        }
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(current.get(Calendar.YEAR) - minYear);
        yearPicker.setWrapSelectorWheel(cyclic);
        yearPicker.setOnValueChangedListener((p, oldVal, newVal) ->
                setMonths(minYear + newVal, lowMonth(minYear + oldVal) + monthPicker.getValue()));
        setMonths(current.get(Calendar.YEAR), current.get(Calendar.MONTH));

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** Fills the month wheel for year, selecting month (a Calendar month) or the nearest allowed. */
    private void setMonths(int year, int month) {
        int low = lowMonth(year);
        int high = year == maxYear ? maxMonth : 11;
        month = Math.max(low, Math.min(month, high));
        String[] months = new String[high - low + 1];
        for (int i = 0; i < months.length; i++) {
            months[i] = (low + i + 1) + "月";
        }
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(month - low);
        monthPicker.setWrapSelectorWheel(cyclic);
    }

    private int lowMonth(int year) {
        return year == minYear ? minMonth : 0;
    }

    private long selectedMillis() {
        int year = minYear + yearPicker.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, lowMonth(year) + monthPicker.getValue(), 1);
        return calendar.getTimeInMillis();
    }

    private NumberPicker wheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // This stub uses platform NumberPicker wheels, whose text size can only be set from API 29
        // (Q), so setWheelItemTextSize has no effect on older systems; the library draws its own
        // wheel view and applies the size on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    wheelItemTextSize, context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static Calendar calendarAt(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static TextView barText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        /** Wheel text size, in sp. */
        public Builder setWheelItemTextSize(int size) {
            dialog.wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
