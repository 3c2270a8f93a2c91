/*
 * setProgress and setProgressClose both clamp the value and redraw, and differ only in the closed
 * flag, which onDraw reads to choose the progress colour.
 */
package com.orange.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring from 0 to 100: a grey track, and the done part drawn clockwise from the top.
 * setProgress shows an opening in progress (accent colour); setProgressClose sets the value for
 * the idle, closed state (grey).
 */
public class QMUIProgressBar extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    /**
     * Starts true, so the ring stays grey until setProgress is called.
     */
    private boolean closed = true;

    public QMUIProgressBar(Context context) {
        this(context, null);
    }

    public QMUIProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6 dp stroke for both paints. The round cap applies only to the progress arc.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        closed = false;
        setValue(progress);
    }

    public void setProgressClose(int progress) {
        closed = true;
        setValue(progress);
    }

    private void setValue(int value) {
        // Clamped to 0..100, so 150 shows as 100 and -5 as 0.
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke on every side, so the stroke isn't clipped at the
        // view's edges.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        progressPaint.setColor(closed ? Color.GRAY : 0xFF1565C0);
        // Starts at -90 degrees, the top, and sweeps clockwise. Progress 25 gives 90 degrees, a
        // quarter of the ring.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
