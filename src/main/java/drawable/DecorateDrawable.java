package drawable;

import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

/**
 * A decoration of the edge lighting: its drawable is drawn again and again along the outline,
 * turned with it. The copies may be tinted with the edge colours; reset() gives the drawable back
 * its own colours.
 */
public class DecorateDrawable {
    private final float[] position = new float[2];
    private final float[] tangent = new float[2];
    private Drawable drawable;
    private int id;

    public void setDrawable(Drawable drawable) {
        // Tinting must not reach other users of the same resource.
        this.drawable = drawable.mutate();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void reset() {
        drawable.setTintList(null);
    }

    /**
     * Draws one copy of size pixels every three sizes along the outline. With colors, each copy
     * takes the colour at its place on the outline moved on by shift (a fraction of the outline).
     */
    public void draw(Canvas canvas, PathMeasure measure, int size, int[] colors, float shift) {
        float length = measure.getLength();
        drawable.setBounds(-size / 2, -size / 2, size / 2, size / 2);
        for (float distance = 0; distance < length; distance += size * 3) {
            measure.getPosTan(distance, position, tangent);
            if (colors != null) {
                drawable.setTint(getColorAt(colors, distance / length + shift));
            }
            canvas.save();
            canvas.translate(position[0], position[1]);
            canvas.rotate((float) Math.toDegrees(Math.atan2(tangent[1], tangent[0])));
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    private static int getColorAt(int[] colors, float fraction) {
        float place = (fraction % 1f) * (colors.length - 1);
        int index = (int) place;
        return ColorUtils.blendARGB(colors[index], colors[Math.min(index + 1, colors.length - 1)], place - index);
    }
}
