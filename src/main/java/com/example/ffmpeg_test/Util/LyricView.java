/*
 * Holds the lines loaded through LyricParser and keeps currentIndex on the last line whose start
 * is at or before the play time. onDraw stacks lines lineHeight apart, centred on that index and
 * shifted by offsetY. When the index changes, a 300 ms ValueAnimator runs from lineHeight to 0,
 * with an updater and a listener that each receive this view. offsetY changes only through
 * updateOffset, which copies animatedOffset.
 */
package com.example.ffmpeg_test.Util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.player.LyricAnimatorListener;
import app.player.LyricAnimatorUpdater;

import java.util.ArrayList;

/**
 * Shows the lyric lines around the current play time, the current line highlighted; a new line
 * scrolls in.
 */
public class LyricView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ArrayList<Lyrics.LyricLine> lines = new ArrayList<>();
    public int currentIndex = -1;
    public float lineHeight = 44;
    public float offsetY;
    public float animatedOffset;
    public boolean isAnimating;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        currentPaint.set(paint);
        currentPaint.setColor(Color.BLACK);
    }

    // 加载歌词文件, null 清空
    public void loadLrc(String path) {
        LyricParser.LyricResult result = LyricParser.parse(path);
        // The parser's list is kept by reference, and an empty list replaces it when there is no
        // lyric.
        lines = result == null ? new ArrayList<>() : result.lines;
        currentIndex = -1;
        refresh();
    }

    public ArrayList<Lyrics.LyricLine> getLines() {
        return lines;
    }

    public int indexAt(long timeMs) {
        // Scans from the end, so the lines must be sorted by start: the LRC parser sorts them,
        // while SRT lines keep file order.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startTime <= timeMs) {
                return i;
            }
        }
        return -1;
    }

    // 该时刻的歌词, 没有则为 null
    public String getLyricAt(long timeMs) {
        int index = indexAt(timeMs);
        // Between a line's end and the next start this gives null, which for LRC happens only
        // after the last line's 5 s tail.
        return index < 0 || timeMs >= lines.get(index).endTime ? null : lines.get(index).text;
    }

    public void setCurrentTimeMillis(int timeMs) {
        int index = indexAt(timeMs);
        // Calls that keep the same index start no animation, so calling this on every progress
        // tick is cheap.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        // Starting at lineHeight makes the new current line begin one line lower and slide up into
        // the centre.
        ValueAnimator animator = ValueAnimator.ofFloat(lineHeight, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new LyricAnimatorUpdater(this));
        animator.addListener(new LyricAnimatorListener(this));
        animator.start();
    }

    public void updateOffset() {
        offsetY = animatedOffset;
    }

    public void refresh() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getHeight() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            float y = center + (i - Math.max(currentIndex, 0)) * lineHeight + offsetY;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            // The y value is the text baseline, not its top.
            canvas.drawText(lines.get(i).text, getWidth() / 2f, y, i == currentIndex ? currentPaint : paint);
        }
    }
}
