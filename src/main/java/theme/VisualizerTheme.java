package theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.theme.Theme;

/**
 * What the dot visualizer reads from a colour theme: the slider image under the dots, the height
 * of that band, a scale for the screen width and the colour of the dot shadows.
 */
public class VisualizerTheme {
    private final Theme theme;

    public VisualizerTheme(Theme theme) {
        this.theme = theme;
    }

    public Drawable getBackgroundDrawable(Context context) {
        return theme.getSliderRes() != 0 ? ContextCompat.getDrawable(context, theme.getSliderRes()) : null;
    }

    /**
     * Height of the band under the dots, in dp.
     */
    public int getBaseHeight() {
        return 48;
    }

    /**
     * 1 on a 360dp-wide screen, larger or smaller in proportion on others.
     */
    public float getScale(Context context) {
        return context.getResources().getConfiguration().screenWidthDp / 360f;
    }

    public int getDotColor() {
        return theme.getBarColor();
    }
}
