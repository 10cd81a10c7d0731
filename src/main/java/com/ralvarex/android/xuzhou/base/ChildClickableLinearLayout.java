/*
 * A LinearLayout that can cut its children off from touch input. While childClickable is false,
 * onInterceptTouchEvent claims every gesture for the layout itself, so children get no touches,
 * and a child already in a gesture receives ACTION_CANCEL. The flag starts true, which leaves
 * normal dispatch in place.
 */
package com.ralvarex.android.xuzhou.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ChildClickableLinearLayout extends LinearLayout {

    private boolean childClickable = true;

    public ChildClickableLinearLayout(Context context) {
        super(context);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ChildClickableLinearLayout(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !childClickable;
    }

    /**
     * Takes effect from the next touch event dispatched through this layout.
     */
    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }
}
