/*
 * Builds a password pad by inflating pass_view into itself, tagging each digit key with its digit
 * and keeping the typed digits in a StringBuilder. The six cells only mirror the current length as
 * dots. Input locks at six digits: digit, delete and clear keys all stop working until
 * clearPassword is called from outside, and the caller reads getStrPassword from its inputFinish
 * callback.
 */
package com.ralvarex.android.xuzhou.pay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvarex.android.xuzhou.R;

/**
 * Six-digit payment password entry: its own toolbar (toolbar_pay), a hint line, six cells and a
 * numeric keypad. When the sixth digit is typed it calls the registered OnPasswordInputFinish;
 * further keys are ignored until clearPassword.
 */
public class PassView extends LinearLayout implements View.OnClickListener {

    /**
     * Both the input cap and the point that triggers the callback.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final StringBuilder password = new StringBuilder();
    private final TextView[] cells;
    private final TextView info;
    private OnPasswordInputFinish onFinishInput;

    public PassView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.screens_panel));
        // Inflating into this view lets findViewById below find the layout's children.
        inflate(context, R.layout.pass_view, this);
        info = findViewById(R.id.pass_info);
        cells = new TextView[]{findViewById(R.id.pass_cell_1), findViewById(R.id.pass_cell_2),
                findViewById(R.id.pass_cell_3), findViewById(R.id.pass_cell_4),
                findViewById(R.id.pass_cell_5), findViewById(R.id.pass_cell_6)};
        // Index i of this array is the key that types digit i.
        int[] keys = new int[]{R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two,
                R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five,
                R.id.pay_keyboard_sex, R.id.pay_keyboard_seven, R.id.pay_keyboard_eight,
                R.id.pay_keyboard_nine};
        // Key i gets the label and tag i. Example: keys[6] (pay_keyboard_sex) shows and types "6".
        for (int i = 0; i < keys.length; i++) {
            TextView key = findViewById(keys[i]);
            key.setText(String.valueOf(i));
            key.setTag(String.valueOf(i));
            key.setOnClickListener(this);
        }
        findViewById(R.id.pay_keyboard_del).setOnClickListener(v -> {
            // Delete works only with 1 to 5 digits typed. With 6 digits, both delete and clear are
            // ignored.
            if (password.length() > 0 && password.length() < PASSWORD_LENGTH) {
                password.deleteCharAt(password.length() - 1);
                showCells();
            }
        });
        findViewById(R.id.pay_keyboard_clear).setOnClickListener(v -> {
            if (password.length() < PASSWORD_LENGTH) {
                clearPassword();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Once six digits are typed, further taps change nothing.
        if (password.length() >= PASSWORD_LENGTH) {
            return;
        }
        password.append((String) v.getTag());
        showCells();
        // Fires once, when the length reaches exactly 6; a null listener skips it.
        if (password.length() == PASSWORD_LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish();
        }
    }

    private void showCells() {
        for (int i = 0; i < cells.length; i++) {
            // Example: with 3 digits typed, cells 0–2 show a dot and cells 3–5 are blank.
            cells[i].setText(i < password.length() ? "●" : "");
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    /**
     * Text shown above the cells.
     */
    public void setInfo(String text) {
        info.setText(text);
    }

    public String getStrPassword() {
        return password.toString();
    }

    /**
     * Empties the entry so a new password can be typed.
     */
    public void clearPassword() {
        // Works at any length, including 6, unlike the clear key.
        password.setLength(0);
        showCells();
    }
}
