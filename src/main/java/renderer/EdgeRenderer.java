package renderer;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;

import drawable.DecorateDrawable;
import shape.EdgeShape;

/**
 * Draws the edge lighting: a stroke along the outline of the shape, painted with a sweep gradient
 * of the colours that turns with the angle. The run mode decides what is lit:
 * 0 and 5 the whole outline, 1 a quarter that runs round with the progress, 2 the outline growing
 * from the start, 3 the whole outline fading in and out, 4 two quarters running opposite each
 * other. A decoration is drawn along the outline on top; in mode 5 it takes the colours, moved on
 * by the gradient offset.
 */
public class EdgeRenderer {
    private static final float STROKE_WIDTH_DP = 5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();
    private final Matrix matrix = new Matrix();
    private EdgeShape shape;
    private DecorateDrawable decorateDrawable;
    private SweepGradient gradient;
    private View view;
    private int[] colors;
    private float angle;
    private float gradientOffset;
    private float progress;
    private boolean maskEnabled;
    private boolean smallWindowMode;
    private int width;
    private int height;
    private int runMode;
    private int rotation;
    private float strokeWidth;

    public EdgeRenderer(EdgeShape shape) {
        this.shape = shape;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public EdgeShape getShape() {
        return shape;
    }

    public void setShape(EdgeShape shape) {
        this.shape = shape;
        updatePath();
    }

    public void attach(View view) {
        this.view = view;
        updatePath();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        updatePath();
    }

    /**
     * One of the Surface.ROTATION_ values: it decides which corners get the top radius.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
        updatePath();
    }

    /**
     * In a small window (a preview) the stroke and the corners shrink with the window's share of
     * the screen width.
     */
    public void setSmallWindowMode(boolean smallWindowMode) {
        this.smallWindowMode = smallWindowMode;
        updatePath();
    }

    /**
     * The mask blurs the stroke's edge into a glow.
     */
    public void setMaskEnabled(boolean maskEnabled) {
        this.maskEnabled = maskEnabled;
        updatePath();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        updateGradient();
    }

    public void setAngle(float angle) {
        this.angle = angle;
        if (gradient != null) {
            matrix.setRotate(angle, width / 2f, height / 2f);
            gradient.setLocalMatrix(matrix);
        }
    }

    public void setGradientOffset(float gradientOffset) {
        this.gradientOffset = gradientOffset;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public DecorateDrawable getDecorateDrawable() {
        return decorateDrawable;
    }

    public void setDecorateDrawable(DecorateDrawable decorateDrawable) {
        this.decorateDrawable = decorateDrawable;
    }

    public void draw(Canvas canvas) {
        if (gradient == null) {
            return;
        }
        float length = measure.getLength();
        switch (runMode) {
            case 1:
                drawSegment(canvas, progress * length, length / 4, length);
                break;
            case 2:
                drawSegment(canvas, 0, progress * length, length);
                break;
            case 3:
                paint.setAlpha((int) (255 * (1 - Math.abs(2 * progress - 1))));
                canvas.drawPath(path, paint);
                paint.setAlpha(255);
                break;
            case 4:
                drawSegment(canvas, progress * length, length / 4, length);
                drawSegment(canvas, progress * length + length / 2, length / 4, length);
                break;
            default:
                canvas.drawPath(path, paint);
                break;
        }
        if (decorateDrawable != null) {
            decorateDrawable.draw(canvas, measure, (int) (strokeWidth * 4), runMode == 5 ? colors : null, gradientOffset / 360f);
        }
    }

    /**
     * Draws the part of the outline from start for the given length, wrapping past its end.
     */
    private void drawSegment(Canvas canvas, float start, float length, float total) {
        start = start % total;
        float end = start + length;
        segment.reset();
        measure.getSegment(start, Math.min(end, total), segment, true);
        if (end > total) {
            measure.getSegment(0, end - total, segment, true);
        }
        canvas.drawPath(segment, paint);
    }

    private void updatePath() {
        if (view == null || shape == null || width <= 0 || height <= 0) {
            return;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        float scale = smallWindowMode ? (float) width / metrics.widthPixels : 1f;
        strokeWidth = STROKE_WIDTH_DP * metrics.density * scale;
        paint.setStrokeWidth(strokeWidth);
        paint.setMaskFilter(maskEnabled ? new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.SOLID) : null);
        float top = shape.getTopRadius() * scale;
        float bottom = shape.getBottomRadius() * scale;
        float[] radii;
        if (rotation == Surface.ROTATION_90) {
            // The natural top is on the left.
            radii = new float[]{top, top, bottom, bottom, bottom, bottom, top, top};
        } else if (rotation == Surface.ROTATION_180) {
            radii = new float[]{bottom, bottom, bottom, bottom, top, top, top, top};
        } else if (rotation == Surface.ROTATION_270) {
            radii = new float[]{bottom, bottom, top, top, top, top, bottom, bottom};
        } else {
            radii = new float[]{top, top, top, top, bottom, bottom, bottom, bottom};
        }
        float inset = strokeWidth / 2;
        path.reset();
        path.addRoundRect(new RectF(inset, inset, width - inset, height - inset), radii, Path.Direction.CW);
        measure.setPath(path, true);
        updateGradient();
    }

    private void updateGradient() {
        if (colors == null || width <= 0 || height <= 0) {
            return;
        }
        gradient = new SweepGradient(width / 2f, height / 2f, colors, null);
        paint.setShader(gradient);
        setAngle(angle);
    }
}
