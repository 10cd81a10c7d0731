// Stand-in for Android-PickerView's OnOptionsSelectListener (com.contrarywind:Android-PickerView), which no registry serves: only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Chosen index in each column (0 for an absent column); v is the submit view. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
