// Stand-in for TSnackbar (com.trycatch.android:mysnackbar), which no registry serves: only the members the app calls.
package com.trycatch.mysnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message bar laid over the window's content frame, at its top or bottom. It is removed after
 * its duration (short 1.5 s, long 2.75 s, a positive value in ms), or stays until dismiss() or
 * its action when indefinite. One bar shows at a time: a new one replaces the one showing. Views are
 * built in code.
 */
public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    public static final int APPEAR_FROM_TOP_TO_DOWN = 0;
    public static final int APPEAR_FROM_BOTTOM_TO_TOP = 1;

    private static final int DEFAULT_BACKGROUND = 0xFF323232;
    private static TSnackbar showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = this::dismiss;
    private final ViewGroup parent;
    private final LinearLayout view;
    private final ImageView iconView;
    private final TextView actionView;
    private final int duration;
    private final int appearDirection;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration, int appearDirection) {
        this.parent = parent;
        this.duration = duration;
        this.appearDirection = appearDirection;
        Context context = parent.getContext();
        int pad = dp(context, 12);

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(DEFAULT_BACKGROUND);
        view.setMinimumHeight(dp(context, 48));
        view.setClickable(true);
        view.setElevation(dp(context, 6));

        iconView = new ImageView(context);
        iconView.setPadding(pad, 0, 0, 0);
        iconView.setVisibility(View.GONE);
        view.addView(iconView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setText(text);
        view.addView(messageView, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        actionView = new TextView(context);
        actionView.setTextColor(Color.WHITE);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionView.setPadding(pad, pad, pad, pad);
        actionView.setVisibility(View.GONE);
        view.addView(actionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return make(view, text, duration, APPEAR_FROM_TOP_TO_DOWN);
    }

    public static TSnackbar make(View view, CharSequence text, int duration, int appearDirection) {
        return new TSnackbar(findParent(view), text, duration, appearDirection);
    }

    /** The window's content frame above (or at) view; else view itself or its parent. */
    private static ViewGroup findParent(View view) {
        View v = view;
        while (v != null) {
            if (v.getId() == android.R.id.content && v instanceof FrameLayout) {
                return (ViewGroup) v;
            }
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        View content = view.getRootView().findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (ViewGroup) content;
        }
        return view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
    }

    public TSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        actionView.setText(text);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    public TSnackbar setPromptThemBackground(Prompt prompt) {
        view.setBackgroundColor(prompt.backgroundColor);
        return this;
    }

    public TSnackbar addIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (showing != null && showing != this) showing.dismiss();
        showing = this;
        if (view.getParent() == null) {
            int gravity = appearDirection == APPEAR_FROM_BOTTOM_TO_TOP ? Gravity.BOTTOM : Gravity.TOP;
            if (parent instanceof FrameLayout) {
                parent.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            } else if (gravity == Gravity.TOP) {
                parent.addView(view, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                parent.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The bar only fades in over 200 ms at its place, where TSnackbar slides it in from
            // the top or bottom edge.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(200).start();
        }
        handler.removeCallbacks(dismissRunnable);
        if (duration != LENGTH_INDEFINITE) {
            long ms = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            handler.postDelayed(dismissRunnable, ms);
        }
    }

    public void dismiss() {
        if (showing == this) showing = null;
        handler.removeCallbacks(dismissRunnable);
        // The bar is removed at once with no exit animation, where TSnackbar slides it out before
        // removing it.
        view.animate().cancel();
        ViewParent p = view.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(view);
        }
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
