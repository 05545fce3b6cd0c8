/*
 * Reads the colour of each edge entry into an int array and paints it as a pill-shaped strip.
 * Nothing shows until setPreviewColors has run at least once, and each later call replaces the
 * array and schedules a redraw.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.List;

/**
 * Rounded strip that shows the edge-lighting colours from left to right as one gradient.
 */
public class EdgeLightColorPreView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors;

    public EdgeLightColorPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewColors(List<EdgeEntity> edges) {
        colors = new int[edges.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = edges.get(i).getColor();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors == null || colors.length == 0) {
            return;
        }
        // LinearGradient needs at least two colours, so a single colour is painted flat, and the
        // shader left from an earlier multi-colour list has to be cleared first.
        if (colors.length == 1) {
            paint.setShader(null);
            paint.setColor(colors[0]);
        } else {
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        }
        // A corner radius of half the height gives the strip fully round ends.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }
}
