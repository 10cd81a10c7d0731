/*
 * Extends ViewFlipper with one single-line TextView per title. Auto-flip moves to the next child
 * every 3000 ms, sliding it up from below while the old child slides out upward, each slide taking
 * 500 ms. setNoticeList rebuilds the children and calls start() again. The click listeners capture
 * each title's index, so they report the position of the row that was tapped.
 */
package com.ralvarex.android.xuzhou.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Vertical notice bar: shows one title at a time and scrolls to the next every 3 s.
 * Clicks and long clicks report the index of the title shown.
 */
public class NoticeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(TextView textView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

    private static final int INTERVAL_MS = 3000;
    private static final int ANIM_MS = 500;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height: the incoming view moves from 1 (one
        // height below) to 0, the outgoing view from 0 to -1 (one height above), with no sideways
        // movement.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_MS);
        return animation;
    }

    /** Replaces the titles. More than one title starts scrolling. */
    public void setNoticeList(List<String> list) {
        // Stopping first and calling start() at the end means a list of zero or one title leaves
        // the bar still, while a longer list starts flipping again.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Copied to a final local so each listener lambda keeps its own index rather than the
            // loop variable.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(list.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(textView, position);
                }
            });
            // Without a listener this returns false, so the long press is not consumed; with one,
            // the listener's answer decides.
            textView.setOnLongClickListener(v -> onItemLongClickListener != null
                    && onItemLongClickListener.onItemLongClick(v, position));
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        start();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public boolean isRunning() {
        return isFlipping();
    }

    public void pause() {
        stopFlipping();
    }

    /** Scrolls only when there is more than one title. */
    public void start() {
        // With zero or one child there is nothing to flip to.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
