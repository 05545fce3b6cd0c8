package model;

/**
 * A notification style in the style picker: its id and its preview icons, {dark, light}.
 */
public class StyleItem {
    private final int id;
    private final int[] icons;

    public StyleItem(int id, int[] icons) {
        this.id = id;
        this.icons = icons;
    }

    public int getId() {
        return id;
    }

    public int[] getIcons() {
        return icons;
    }
}
