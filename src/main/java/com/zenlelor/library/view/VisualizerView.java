/*
 * Draws a themed level meter as a grid of circles: alternate rows hold five and four circles, and
 * each circle sits over a small dot. The current theme supplies the background drawable, base
 * height, scale and dot colour. onSizeChanged turns the content size into circle size, row count,
 * start point and gradient shaders, and onDraw relies on those values. Each state setter clears
 * the stored levels and asks for a redraw, and setStyleType swaps the theme and reruns the layout.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import util.DimenUtils;

import app.res.AttrIds2;

import java.util.Arrays;

import theme.ThemeHolder;
import theme.VisualizerTheme;

/**
 * Visualizer
 */

public class VisualizerView extends View {

    private int baseHeight;
    private float scale;
    private Drawable drawable;
    private Context context;
    private boolean enabled; // 可视化是否开启
    private boolean playing; // 音频是否正在播放
    private boolean showState;

    private float barSize; // 圆形直径，根据view宽度计算
    private float gap; // 圆形之间的水平，竖直间距
    private int columnCount; // 圆形列数
    private int rowCount; // 圆形行数
    private float startX;
    private float startY;
    private int contentWidth;  // 内容宽度
    private int contentHeight;  // 内容高度

    private Paint barPaint;
    private Paint activePaint;
    private Paint highlightPaint;
    private Paint dotPaint;

    /**
     * Holds two level slots; the useAltLevel attribute decides which one onDraw passes to
     * drawBars.
     */
    private float[] levels = new float[2];
    private boolean useAltLevel;

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 绘制圆点
     *
     * @param canvas 画布
     * @param level  音量等级
     */
    private void drawBars(Canvas canvas, float level) {
        // The level becomes a pixel threshold: level 0 gives contentHeight, and level 1 gives 0,
        // which highlights every row with y at or below zero or more.
        int num = (int) (contentHeight * (1 - level));
        // Rows are laid out from startY upward, one step of barSize plus gap each. The dot is
        // drawn first and offset down by a fifth of the diameter, so the circle covers most of it.
        for (int i = 0; i < rowCount; i++) {
            float y = startY - i * (barSize + gap);
            for (int j = 0; j < columnCount; j++) {
                float x;
                // 起始x点,奇数行右间距，偶数行左间距
                if (i % 2 == 0) {
                    x = startX + (gap + barSize) * j;
                } else {
                    // Odd rows are shifted right by one diameter, which is half a step, and drop
                    // the last column. With barSize 10, even rows sit at startX+0,20,…,80 and odd
                    // rows at startX+10,…,70.
                    if (j == columnCount - 1) {
                        break;
                    } else {
                        x = startX + barSize + (barSize + gap) * j;
                    }
                }
                // 绘制底部圆点
                canvas.drawCircle(x, y + barSize / 5, barSize / 2, dotPaint);
                //绘制圆形
                if (y >= num) {
                    canvas.drawCircle(x, y, barSize / 2, highlightPaint);
                } else if (enabled && showState && !playing) {
                    canvas.drawCircle(x, y, barSize / 2, activePaint);
                } else {
                    canvas.drawCircle(x, y, barSize / 2, barPaint);
                }
            }
        }
    }

    /**
     * 初始化，读取属性和主题信息，创建画笔
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getResources().obtainAttributes(attrs, AttrIds2.VisualizerView);
        // Reads index 0 of the VisualizerView attribute set, defaulting to the first level slot.
        this.useAltLevel = typedArray.getBoolean(0, false);
        typedArray.recycle();
        VisualizerTheme theme = ThemeHolder.getInstance().getCurrentTheme();
        this.context = context;
        this.drawable = theme.getBackgroundDrawable(context);
        this.baseHeight = DimenUtils.dpToPx(context, theme.getBaseHeight());
        this.scale = theme.getScale(context);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.BLACK);
        barPaint.setStyle(Paint.Style.FILL);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        // Alpha 51 of 255 is about 20% opacity, so inactive rows show a faint copy of the
        // gradient.
        activePaint.setAlpha(51);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(theme.getDotColor());
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置渲染器
     *
     * @param paint paint
     */
    private void setPaintShader(Paint paint) {
        if (null != paint) {
            // Runs vertically from red at y 0 to green at contentHeight. Null positions spread the
            // three colours evenly, and CLAMP extends the end colours.
            Shader shader = new LinearGradient(contentWidth / 2f, 0f, contentWidth / 2f, contentHeight, new int[]{Color.RED, Color.YELLOW, Color.GREEN}, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

    /*****************************父类方法******************************/

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Any drawing exception is printed and that frame is left partly drawn.
            drawBars(canvas, useAltLevel ? levels[1] : levels[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        // Zero size keeps the previous layout, which also covers setStyleType before the first
        // layout.
        if (width == 0 || height == 0) {
            return;
        }

        int bgHeight = (int) (this.baseHeight * this.scale);
        Drawable drawable = this.drawable;
        if (drawable != null) {
            // Scales the height by the drawable's aspect ratio. For example, base 100px at scale
            // 1.5 gives 150, and a 200×100 drawable (ratio 0.5) gives 75.
            float ratio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            bgHeight = (int) (ratio * bgHeight);
        }

        // 内容宽高
        contentWidth = width - getPaddingLeft() - getPaddingRight();
        contentHeight = height - getPaddingTop() - getPaddingBottom();

        // 内容宽度分成九份，五份为圆形直径，四份为间距；除背景外的高度决定圆形行数
        barSize = contentWidth / 9f;
        gap = barSize;
        columnCount = 5;
        // Example: width 90 gives barSize 10 and a step of 20. Height 200 with bgHeight 75 gives
        // (200−75+10+10)/20 = 7.25, truncated to 7 rows.
        rowCount = (int) ((contentHeight - bgHeight + barSize + (barSize + gap) / 2f) / (barSize + gap));

        //起始点
        startX = getPaddingLeft() + barSize / 2f;
        // Centres the bottom row one radius plus half the background height above the bottom
        // padding.
        startY = height - getPaddingBottom() - (bgHeight / 2f) - barSize / 2f;

        // Shaders depend on contentHeight, so they are rebuilt on every size change.
        setPaintShader(activePaint);
        setPaintShader(highlightPaint);
    }

    /*****************************自定义方法******************************/

    /**
     * 手动修改 音频播放状态 （播放或暂停）
     *
     * @param playing 播放或停止
     */
    public void setIsPlaying(boolean playing) {
        this.playing = playing;
        // Levels are cleared and redrawn only on stop; starting playback keeps the current levels.
        if (!playing) {
            Arrays.fill(levels, 0);
            postInvalidate();
        }
    }

    /**
     * 设置是否显示状态
     *
     * @param state 状态
     */
    public void setIsShowState(boolean state) {
        this.showState = state;
        Arrays.fill(levels, 0);
        postInvalidate();
    }

    /**
     * 更新样式主题
     *
     * @param theme  主题
     */
    public void setStyleType(VisualizerTheme theme) {
        // A null theme is ignored and the current theme is kept.
        if (theme == null) {
            return;
        }
        this.drawable = theme.getBackgroundDrawable(context);
        this.baseHeight = DimenUtils.dpToPx(context, theme.getBaseHeight());
        this.scale = theme.getScale(context);
        if (this.dotPaint != null) {
            dotPaint.setColor(theme.getDotColor());
        }
        // Recomputes the layout with the current size so the new background height takes effect.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        postInvalidate();
    }

    /**
     * 设置是否开启可视化
     *
     * @param enabled 是否开启
     */
    public void setVisualizerEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling clears both levels so the meter drops to zero on the next frame.
        if (!enabled) {
            Arrays.fill(levels, 0);
            postInvalidate();
        }
    }
}
