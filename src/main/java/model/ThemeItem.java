package model;

/**
 * A colour theme in the theme picker: its key and its preview image.
 */
public class ThemeItem {
    private final String key;
    private final int previewResId;

    public ThemeItem(String key, int previewResId) {
        this.key = key;
        this.previewResId = previewResId;
    }

    public String getKey() {
        return key;
    }

    public int getPreviewResId() {
        return previewResId;
    }
}
