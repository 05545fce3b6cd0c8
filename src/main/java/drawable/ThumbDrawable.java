/*
 * Paints two filled circles that share one center and one Paint, recolouring the paint between
 * them so the inner disc covers the middle of the outer one. Each setter stores its value and
 * calls invalidateSelf, so the next draw uses it.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Round seek-bar thumb: an outer disc with a smaller inner disc on top. setColor changes the outer
 * disc only.
 */
public class ThumbDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int innerColor = 0xFFFFFFFF;
    private int outerColor = 0xFF00D2FF;
    private float innerRadiusRatio = 0.5f;
    private int alpha = 255;

    public void setColor(int color) {
        outerColor = color;
        invalidateSelf();
    }

    public void setColors(int inner, int outer) {
        innerColor = inner;
        outerColor = outer;
        invalidateSelf();
    }

    /**
     * Inner disc radius as a share of the outer radius, 0..1.
     */
    public void setInnerRadiusRatio(float ratio) {
        innerRadiusRatio = ratio;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The shorter side sets the radius, so the disc fits non-square bounds: 40 by 30 gives 15.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        paint.setColor(outerColor);
        // The drawable alpha scales the colour's own alpha: colour alpha 128 at drawable alpha 128
        // gives 128*128/255 = 64 in integer math.
        paint.setAlpha(Color.alpha(outerColor) * alpha / 255);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        paint.setColor(innerColor);
        paint.setAlpha(Color.alpha(innerColor) * alpha / 255);
        // With the default ratio 0.5 and radius 15, the inner disc has radius 7.5.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * innerRadiusRatio, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Both discs use this one paint, so the filter tints both.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
