/*
 * Draws a circular progress indicator: a grey ring with a colored arc that starts at the top and
 * sweeps in proportion to progress over max. The padding attribute serves as the ring's radius,
 * and sizing uses it when the parent does not fix the size. onMeasure clears the cached arc
 * rectangle so onDraw rebuilds it for the new size. A negative progress is stepped toward 0 by one
 * unit per frame.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.ffmpeg_test.R;

import app.constants.Constants;

public class CircleBarView extends View {
    public Paint backgroundPaint, progressPaint, textPaint;
    public float strokeWidth = 8;
    public float padding = 1;
    public int progress = 0;
    public int max = 100;
    public RectF arcBounds;

    public int measuredWidth, measuredHeight;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Constants.CIRCLE_BAR_VIEW);
        // Attribute index 0 of the styled set, in pixels, defaulting to 15; it is the ring's
        // radius, not spacing.
        padding = typedArray.getDimensionPixelSize(0, 15);

        typedArray.recycle();

        // Initialize the paints
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setColor(getContext().getColor(R.color.purple_700));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setColor(Color.GREEN);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are computed on the first draw after each measure, so the arc follows a size
        // change. For example, a 100x100 view with padding 15 gives w=30 and the rect 35,35,65,65.
        if(arcBounds==null) {
            arcBounds = new RectF();
            int w = (int) (2 * padding);
            int left = (measuredWidth - w) / 2;
            int top = (measuredHeight - w) / 2;
            int right = left + w;
            int bottom = top + w;
            arcBounds.set(left, top, right, bottom);
        }
        // Calculate the angle corresponding to the current progress
        float sweepAngle = (float) progress / max * 360;
        // Draw the background circle
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, padding, backgroundPaint);
        // Draw the progress arc
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
        // Each frame raises a negative progress by one and requests another draw, so -30 takes 30
        // frames to reach 0 and stop.
        if(progress<0){
            progress++;
            invalidate();
        }
    }

    private int measureSize(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // For UNSPECIFIED and AT_MOST it asks for the diameter plus one stroke width; padding
            // 15 and stroke 8 give 38. The AT_MOST size itself is not consulted.
            result = (int) (padding * 2 + strokeWidth);
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureSize(widthMeasureSpec);
        measuredHeight = measureSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        arcBounds = null;
    }

    public void setMax(int max) {
        // Unlike setProgress, this does not invalidate, so a new max shows only on the next draw.
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
