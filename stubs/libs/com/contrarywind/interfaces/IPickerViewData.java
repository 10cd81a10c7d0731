// Stand-in for Android-PickerView's IPickerViewData (com.contrarywind:wheelview), which no registry serves: only the members the app calls.
package com.contrarywind.interfaces;

/** An option whose picker text is getPickerViewText() instead of toString(). */
public interface IPickerViewData {
    String getPickerViewText();
}
