/*
 * Holds the paints, path and colour levels for drawing a soft shadow. setBaseColor derives three
 * alpha levels of one colour and gives the strongest to shadowPaint; the constructor starts from
 * black with a transparent fill paint.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPaints {
    public final Path shadowPath = new Path();
    public int innerShadowColor;
    public int middleShadowColor;
    public int outerShadowColor;

    /**
     * Static arrays are shared by every instance; the colour arrays start zero-filled and the stop
     * positions are fixed.
     */
    public static final int[] threeStopColors = new int[3];
    public static final float[] threeStopPositions = {0.0F, 0.5F, 1.0F};
    public static final int[] fourStopColors = new int[4];
    public static final float[] fourStopPositions = {0.0F, 0.0F, 0.5F, 1.0F};
    public Paint fillPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint blurPaint;
    public final Paint blurPaintCopy;

    /**
     * shadowPaint is created by its field initializer, which runs before this body, so
     * setBaseColor can use it here.
     */
    public ShadowPaints() {
        // The default base color is opaque black.
        setBaseColor(Color.BLACK);
        this.fillPaint.setColor(Color.TRANSPARENT);
        this.blurPaint = new Paint(Paint.DITHER_FLAG);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // The copy is made after the style is set, so it also has FILL and the dither flag.
        this.blurPaintCopy = new Paint(this.blurPaint);
    }

    public final void setBaseColor(int color) {
        // Alphas 68, 20 and 0 out of 255 over the same RGB; black gives 0x44000000, 0x14000000 and
        // 0x00000000.
        this.outerShadowColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 68);
        this.middleShadowColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 20);
        this.innerShadowColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
        this.shadowPaint.setColor(this.outerShadowColor);
    }
}
