package lib.app.base.model.skin;

import app.res.R;
import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * Gives the notification skin for the colour theme in use.
 */
public class SettingsManager {
    private static volatile SettingsManager instance;

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    private SettingsManager() {
    }

    /**
     * Selected volume buttons are filled, so their text takes the theme's foreground colour.
     */
    public EffectSettings getSettings() {
        Theme theme = ThemeManager.getInstance().getColorTheme();
        return new EffectSettings(theme.getTextColor(), theme.getForegroundColor(),
                new int[]{R.drawable.skin_volume_normal, R.drawable.skin_volume_selected},
                new int[]{R.drawable.skin_toggle_off, R.drawable.skin_toggle_on});
    }
}
