// Stand-in for Android-PickerView's OptionsPickerView (com.contrarywind:Android-PickerView), which no registry serves: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Up to three option columns. setPicker links them (column 2 lists the options under the
 * column-1 choice, column 3 those under column 2); setNPicker keeps them independent. A null
 * list leaves its column out. Items show getPickerViewText() if IPickerViewData, else toString().
 */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private List<T> nOptions2Items;
    private List<T> nOptions3Items;
    private boolean linked;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
            List<List<List<T>>> options3Items) {
        linked = true;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        buildColumns(options1Items != null, options2Items != null, options3Items != null);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        this.options1Items = options1Items;
        this.nOptions2Items = options2Items;
        this.nOptions3Items = options3Items;
        buildColumns(options1Items != null, options2Items != null, options3Items != null);
    }

    private void buildColumns(boolean has1, boolean has2, boolean has3) {
        columnsLayout.removeAllViews();
        picker1 = has1 ? addColumn() : null;
        picker2 = has2 ? addColumn() : null;
        picker3 = has3 ? addColumn() : null;
        if (picker1 != null) {
            setColumn(picker1, texts(options1Items), mPickerOptions.option1);
            picker1.setOnValueChangedListener((p, oldVal, newVal) -> {
                if (linked) {
                    refreshColumn2(0);
                    refreshColumn3(0);
                }
            });
        }
        if (picker2 != null) {
            refreshColumn2(mPickerOptions.option2);
            picker2.setOnValueChangedListener((p, oldVal, newVal) -> {
                if (linked) {
                    refreshColumn3(0);
                }
            });
        }
        if (picker3 != null) {
            // Column 3 always starts at its first row. The library's options also carry a third
            // selection index, which it applies to this column.
            refreshColumn3(0);
        }
    }

    private void refreshColumn2(int index) {
        if (picker2 == null) {
            return;
        }
        List<T> items = linked ? childAt(options2Items, value(picker1)) : nOptions2Items;
        setColumn(picker2, texts(items), index);
    }

    private void refreshColumn3(int index) {
        if (picker3 == null) {
            return;
        }
        List<T> items = linked ? childAt(childAt(options3Items, value(picker1)), value(picker2))
                : nOptions3Items;
        setColumn(picker3, texts(items), index);
    }

    private static <E> E childAt(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static int value(NumberPicker picker) {
        return picker == null ? 0 : picker.getValue();
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(
                    value(picker1), value(picker2), value(picker3), v);
        }
    }
}
