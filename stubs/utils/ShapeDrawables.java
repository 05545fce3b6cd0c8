/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * ShapeDrawables builds GradientDrawable rectangles, rounded rectangles and ovals from a fill
 * colour, and where asked a 1 px stroke colour.
 */
package utils;

import android.graphics.drawable.GradientDrawable;

public class ShapeDrawables {

    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * radii holds eight values, an x and y radius per corner from top-left clockwise.
     */
    public static GradientDrawable createRoundRectRadii(float[] radii, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRect(int strokeColor, int fillColor) {
        return create(strokeColor, fillColor, 0);
    }

    public static GradientDrawable createOval(int strokeColor, int fillColor) {
        GradientDrawable drawable = create(strokeColor, fillColor, 0);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    public static GradientDrawable create(int strokeColor, int fillColor, int radius) {
        GradientDrawable drawable = createRoundRect(radius, fillColor);
        drawable.setStroke(1, strokeColor);
        return drawable;
    }
}
