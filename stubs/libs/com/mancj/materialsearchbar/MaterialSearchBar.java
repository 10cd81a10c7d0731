// Stand-in for MaterialSearchBar (com.github.mancj), which no registry serves: only the members the app calls.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A one-line search box. The placeholder shows while the box is not focused, the hint while it
 * is. The keyboard's search action (or Enter) calls onSearchConfirmed with the text.
 */
public class MaterialSearchBar extends LinearLayout {
    private final EditText searchEdit;
    private CharSequence hint;
    private CharSequence placeHolder;
    private OnSearchActionListener onSearchActionListener;

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        searchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            updateHint();
            if (onSearchActionListener != null) {
                onSearchActionListener.onSearchStateChanged(hasFocus);
            }
        });
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                return false;
            }
            if (onSearchActionListener != null
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                onSearchActionListener.onSearchConfirmed(searchEdit.getText());
            }
            return true;
        });
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        updateHint();
    }

    public void setPlaceHolder(CharSequence placeHolder) {
        this.placeHolder = placeHolder;
        updateHint();
    }

    private void updateHint() {
        searchEdit.setHint(searchEdit.hasFocus() || placeHolder == null ? hint : placeHolder);
    }

    public void addTextChangeListener(TextWatcher textWatcher) {
        searchEdit.addTextChangedListener(textWatcher);
    }

    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        this.onSearchActionListener = onSearchActionListener;
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        /**
         * This stub has no buttons and never calls this method; the library calls it when its
         * navigation, speech or back button is tapped.
         */
        void onButtonClicked(int buttonCode);
    }
}
