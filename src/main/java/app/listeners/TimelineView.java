/*
 * Abstract scrolling time ruler centred on the current time, with subclasses drawing their own
 * content on top. The visible window spans pxTime milliseconds across the width, and pxPerMs
 * converts between the two; it is recomputed on resize and on each draw. Dragging horizontally
 * scrubs currentTimeMs, clamped to the maximum duration, and forwards the new time to the wave
 * view and player through the touch listener.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.ffmpeg_test.WaveView;
import com.example.ffmpeg_test.WaveViewCallbackBinder;


public abstract class TimelineView extends View {
    /**
     * Default window width: 6000 ms across the full view.
     */
    public final long basePxTime = 6000;
    public long pxTime = basePxTime;
    /**
     * A 1200 px wide view with pxTime 6000 gives 0.2.
     */
    public double pxPerMs;   // 每毫秒像素
    public final Paint textPaint = new Paint();
    public final Paint gridPaint = new Paint();
    public long currentTimeMs;
    public WaveView.WaveListener touchListener;
    public float dragStartX;
    public long durationMs;   // 总时长 ms
    /**
     * Upper bound for scrubbing; setDuration resets it to the duration, while setMaxDuration
     * changes only this bound.
     */
    public long maxDurationMs;  // 最大时长
    public long dragStartTime;

    public final long getCurrentTime() {
        return this.currentTimeMs;
    }

    public final void setCurrentTime(long timeMs) {
        this.currentTimeMs = timeMs;
        invalidate();
    }

    public final long getDuration() {
        return this.durationMs;
    }

    /**
     * Also resets the scrub limit, so a custom limit must be set after this call, not before.
     */
    public final void setDuration(long durationMs) {
        this.durationMs = durationMs;
        this.maxDurationMs = durationMs;
        invalidate();
    }

    /**
     * Does not invalidate; the new limit applies from the next drag.
     */
    public final void setMaxDuration(long maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    public final long getPxTime() {
        return this.pxTime;
    }

    /**
     * Does not invalidate; the new window takes effect at the next draw or resize, when pxPerMs is
     * recomputed.
     */
    public final void setPxTime(long pxTime) {
        this.pxTime = pxTime;
    }

    public final long getMaxDuration() {
        return this.maxDurationMs;
    }

    public final long getBasePxTime() {
        return this.basePxTime;
    }

    public final void setTouchEvent(WaveView.WaveListener touchEvent) {
        this.touchListener = touchEvent;
    }

    public final WaveView.WaveListener getTouchEvent() {
        return this.touchListener;
    }

    public final double getPxPerMs() {
        return this.pxPerMs;
    }

    public final void setPxPerMs(double pxPerMs) {
        this.pxPerMs = pxPerMs;
    }

    public abstract void drawContent(Canvas canvas);

    public TimelineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // This paint also draws the tick lines; its 30 px text size matches the 30 px tick height
        // and label baseline.
        this.textPaint.setColor(Color.parseColor("#CFCFCF"));
        this.textPaint.setTextSize(30.0f);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);

        this.gridPaint.setColor(Color.GRAY);
        this.gridPaint.setStrokeWidth(1.0f);
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.pxPerMs = ((double) getWidth()) / ((double) this.pxTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return super.onTouchEvent(motionEvent);
        }
        // ACTION_DOWN records where the drag started, and ACTION_MOVE scrubs.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.dragStartX = motionEvent.getRawX();
            this.dragStartTime = this.currentTimeMs;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging right moves back in time: at 0.2 px/ms a 100 px drag right from 12000 ms
            // gives 11500 ms, then the result is clamped to 0 through maxDurationMs.
            float rawX = motionEvent.getRawX() - this.dragStartX;
            long time = this.dragStartTime - ((long) (rawX / this.pxPerMs));
            if (time > this.maxDurationMs) {
                time = this.maxDurationMs;
            } else if (time < 0) {
                time = 0;
            }
            this.currentTimeMs = time;
            final WaveView.WaveListener touchListener = this.touchListener;
            if (touchListener != null) {
                // The listener must be a WaveViewCallbackBinder; the wave view is moved and the
                // player seeks to the same time.
                final WaveViewCallbackBinder binder = (WaveViewCallbackBinder) touchListener;
                binder.activity.binding.waveView.setCurrentTime((int) time);
                binder.activity.binding.waveView.postInvalidate();
                binder.activity.player.seekToMillis(time);
                binder.activity.binding.waveView.postInvalidate();
            }
            invalidate();
        }
        // Every non-null event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Recomputed here too so a pxTime changed through setPxTime applies on this draw.
        this.pxPerMs = ((double) getWidth()) / ((double) this.pxTime);
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        long currentTimeSec = this.currentTimeMs / 1000;
        long startTimeSec = currentTimeSec - this.pxTime / 2 / 1000; // 取展示内容的一半，居中所用
        // One tick per whole second, from half a window before the current second to a full window
        // after that start. Example: pxTime 6000 and currentTime 12500 ms give seconds 9 through
        // 15.
        long endTimeSec = startTimeSec + (int) (this.pxTime / 1000);

        // currentTime 单位ms
        if (startTimeSec <= endTimeSec) {
            while (true) {
                // Each tick's offset from the current time is scaled and shifted to the centre;
                // with width 1200 and currentTime 12500, second 12 lands at 2400 - 2500 + 600 =
                // 500 px.
                float x = (float) (startTimeSec * this.pxPerMs * 1000 - this.currentTimeMs * this.pxPerMs) + (((float) getWidth()) * 0.5f);
                canvas.drawLine(x, 0.0f, x, 30.0f, this.textPaint);
                long textStart = startTimeSec * 1000;
                // Negative seconds get a tick but no label; labels read minutes:seconds, so 75000
                // ms shows 01:15.
                if (textStart >= 0) {
                    String text = String.format("%02d:%02d", textStart / 60000, (textStart / 1000) % 60);
                    canvas.drawText(text, x + 5, 30.0f, this.textPaint);
                }
                if (startTimeSec == endTimeSec) {
                    break;
                }
                startTimeSec += 1L;
            }
        }
        // Subclass content is drawn after the ruler, on top of it.
        drawContent(canvas);
    }
}
