package lib.app.base.model.skin;

/**
 * Notification skin: text colours and the drawables of the volume buttons ([0] normal,
 * [1] selected) and of the on/off toggle ([0] off, [1] on).
 */
public class EffectSettings {
    private final int textColor;
    private final int selectedTextColor;
    private final int[] volumeBackgrounds;
    private final int[] toggleIcons;

    public EffectSettings(int textColor, int selectedTextColor, int[] volumeBackgrounds, int[] toggleIcons) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.volumeBackgrounds = volumeBackgrounds;
        this.toggleIcons = toggleIcons;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int[] getVolumeBackgrounds() {
        return volumeBackgrounds;
    }

    public int[] getToggleIcons() {
        return toggleIcons;
    }
}
