package theme;

import app.theme.ThemeManager;

/**
 * Hands the dot visualizer the current colour theme in the form it reads.
 */
public class ThemeHolder {
    private static final ThemeHolder INSTANCE = new ThemeHolder();

    public static ThemeHolder getInstance() {
        return INSTANCE;
    }

    public VisualizerTheme getCurrentTheme() {
        return new VisualizerTheme(ThemeManager.getInstance().getColorTheme());
    }
}
