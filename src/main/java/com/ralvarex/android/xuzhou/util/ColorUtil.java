package com.ralvarex.android.xuzhou.util;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

/**
 * Colour helpers.
 */
public class ColorUtil {

    /** Parses "#RRGGBB" / "#AARRGGBB" (the "#" may be left out) into a colour int. */
    public static int HexToColor(String hex) {
        String value = hex.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        return Color.parseColor(value);
    }

    /** Animates the view's background colour from fromColor to toColor over duration ms. */
    public static void startAnimation(final View view, int fromColor, int toColor, int duration) {
        ValueAnimator animator = ValueAnimator.ofArgb(fromColor, toColor);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> view.setBackgroundColor((int) animation.getAnimatedValue()));
        animator.start();
    }
}
