package decorate;

import border.BorderStyle;

import app.res.DrawableIds;

/**
 * The border styles the app has art for. 1001 is the default decoration, which EdgeLightingView
 * draws only in run mode 5; 1002 draws the same stars in every mode.
 */
public class BorderStyles {
    private static final BorderStyle[] STYLES = {new BorderStyle(1001, DrawableIds.defaultDecorate),
            new BorderStyle(1002, DrawableIds.defaultDecorate)};

    /**
     * The style with this id, or null.
     */
    public static BorderStyle find(int id) {
        for (BorderStyle style : STYLES) {
            if (style.getId() == id) {
                return style;
            }
        }
        return null;
    }
}
