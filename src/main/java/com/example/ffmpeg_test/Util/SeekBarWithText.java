/*
 * Paints over the normal seek bar: the text last set by updateText at the thumb's x near the top,
 * and up to two labelled markers along the bottom. Both x positions map a progress-unit value
 * linearly onto the track width inside the padding.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that shows its progress value above the thumb.
 */
public class SeekBarWithText extends SeekBar {
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String text = "";
    // 标记: 位置(与进度同单位)和文字, 如 A/B 点
    public final int[] markerPositions = {-1, -1};
    public final String[] markerLabels = {"", ""};

    public SeekBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(28);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // 更新显示的进度值
    public void updateText() {
        // The shown text changes only here, so it goes stale unless this is called after progress
        // changes.
        text = String.valueOf(getProgress());
        invalidate();
    }

    public void setMarker(int index, int position, String label) {
        markerPositions[index] = position;
        markerLabels[index] = label;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Width 500, left padding 20 and progress 30 of 100 give 20 + 150 = 170; a max of 0 pins
        // it to the padding and avoids a division by zero.
        float x = getPaddingLeft() + (getMax() > 0 ? width * getProgress() / (float) getMax() : 0);
        // Using the text size as the baseline puts the text just inside the top edge.
        canvas.drawText(text, x, textPaint.getTextSize(), textPaint);
        for (int i = 0; i < markerPositions.length; i++) {
            if (markerPositions[i] >= 0 && getMax() > 0) {
                float mx = getPaddingLeft() + width * markerPositions[i] / (float) getMax();
                // The view height is the baseline, so descenders fall below the view.
                canvas.drawText(markerLabels[i], mx, getHeight(), textPaint);
            }
        }
    }
}
