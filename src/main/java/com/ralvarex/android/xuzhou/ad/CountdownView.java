/*
 * Draws a round skip button whose ring grows clockwise from the top as time passes. star() records
 * the start time and posts a tick on a main-thread handler. Each tick works out progress from the
 * elapsed uptime, redraws, and posts itself again every 50 ms until progress reaches 1, then calls
 * the finish action. Detaching from the window cancels a pending tick, so no action runs after
 * that.
 */
package com.ralvarex.android.xuzhou.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Round "skip" button of the splash ad: a filled circle with a ring that fills up over the set
 * time. When the time is up the finish action runs once.
 */
public class CountdownView extends View {

    /** Called once when the countdown ends. */
    public interface OnFinishAction {
        void onFinish();
    }

    private static final String TEXT = "跳过";
    /** Redraw step of the ring. */
    private static final long FRAME_MS = 50;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Countdown length in ms, 3000 by default; each tick reads it again, so calling setTime during
     * a run rescales the progress still to come.
     */
    private int time = 3000;
    private long startTime;
    private float progress;
    private boolean running;
    private OnFinishAction onFinishAction;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Progress comes from elapsed time, not from counting ticks, so late frames do not
            // stretch the countdown: with time 3000 and 1500 ms elapsed, progress is 0.5 and the
            // arc sweeps 180 degrees. A zero or negative time finishes on the first tick.
            long elapsed = SystemClock.uptimeMillis() - startTime;
            progress = time > 0 ? Math.min(1f, (float) elapsed / time) : 1f;
            invalidate();
            if (progress >= 1f) {
                // Clearing running and not posting again ends the chain, so the action runs once
                // per star() call.
                running = false;
                if (onFinishAction != null) {
                    onFinishAction.onFinish();
                }
            } else {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFFFFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(dp(2));
        progressPaint.setColor(0xFFE53935);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setColor(0xFFE53935);
    }

    /** Countdown length in ms. */
    public void setTime(int time) {
        this.time = time;
    }

    public void setCircleBackgroundColor(@ColorRes int colorRes) {
        circlePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    /** Colour of the ring and of the text. */
    public void setProgressColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        progressPaint.setColor(color);
        textPaint.setColor(color);
        invalidate();
    }

    public void setOnFinishAction(OnFinishAction onFinishAction) {
        this.onFinishAction = onFinishAction;
    }

    /** Starts (or restarts) the countdown. */
    public void star() {
        // Removing any pending tick first makes a restart replace the old countdown instead of
        // running two tick chains side by side.
        handler.removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        progress = 0f;
        running = true;
        handler.post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone: no finish action after that.
        if (running) {
            handler.removeCallbacks(tick);
            running = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 40 dp square; resolveSize lets an exact spec, or a smaller at-most spec,
        // override it.
        int size = (int) dp(40);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = progressPaint.getStrokeWidth();
        // Inset by half the stroke width so the ring, which is drawn centred on the radius, stays
        // inside the view bounds.
        float radius = Math.min(cx, cy) - stroke / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A start angle of -90 puts the arc's beginning at 12 o'clock, and a sweep of 360 *
        // progress grows clockwise.
        canvas.drawArc(arcRect, -90f, 360f * progress, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // drawText takes the baseline, so offsetting by -(ascent + descent) / 2 centres the glyphs
        // vertically on cy.
        canvas.drawText(TEXT, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
