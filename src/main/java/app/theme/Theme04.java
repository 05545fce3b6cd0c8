/*
 * Fixed values for the "theme_04" theme, which is light and uses the default switch and toggle.
 * Its border, track and palette arrays hold only two values, the first equal to getPrimaryColor.
 * Accent colors and gradient colors are inherited, so they resolve to the primary gradient pair
 * and the two track colors.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.DrawableIds;

public class Theme04 extends Theme {

    @Override
    public int getPrimaryColor() {
        // Also the first entry of the border, track and palette arrays.
        return -18143;
    }

    @Override
    public String getKey() {
        // Must match what forKey compares for Theme04.
        return "theme_04";
    }

    @Override
    protected int getDrawableRes() {
        // Non-zero, so getBackgroundDrawable loads it.
        return DrawableIds.background_04;
    }

    @Override
    public int[] getPrimaryGradient() {
        return new int[]{
                DrawableIds.gradient_04_first,
                DrawableIds.gradient_04_second
        };
    }

    @Override
    public int getContrastColor() {
        return Color.WHITE;
    }

    @Override
    public int[] getSolidColors() {
        return new int[]{
                DrawableIds.solid_1,
                DrawableIds.solid_2,
                DrawableIds.solid_3,
                DrawableIds.solid_4,
                DrawableIds.solid_5
        };
    }

    @Override
    public int[] getBorderColors() {
        // Only two entries, so code reading these arrays has to go by their length.
        return new int[]{-18143, -14988};
    }

    @Override
    public int getDisabledColor() {
        // Same value that Theme.getBackgroundColor uses on its dark branch.
        return -14737634;
    }

    @Override
    public int getSplashRes(Context context) {
        return 0;
    }

    @Override
    public int getSwitchRes() {
        return DrawableIds.switch_default;
    }

    @Override
    public int getToggleRes() {
        return DrawableIds.toggle_default;
    }

    @Override
    public int getCheckboxRes() {
        return DrawableIds.checkbox_04;
    }

    @Override
    public int getRadioRes() {
        return DrawableIds.radio_04;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                DrawableIds.switch_track_04_first,
                DrawableIds.switch_track_04_second
        };
    }

    @Override
    public int[] getTrackColors() {
        return new int[]{-18143, -14988};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{DrawableIds.button_04_first, DrawableIds.button_04_second};
    }

    @Override
    public int[] getRippleColors() {
        // Theme-specific ripple first and the shared ripple_common second.
        return new int[]{
                DrawableIds.ripple_04,
                DrawableIds.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return DrawableIds.pressed;
    }

    @Override
    public int getSliderRes() {
        return DrawableIds.slider_04;
    }

    @Override
    public int getAppIconRes(Context context) {
        // Returns a fixed id; the Context argument is not read.
        return DrawableIds.app_icon_04;
    }

    @Override
    public int getBarColor() {
        return -15790323;
    }

    @Override
    public int getLabelRes() {
        return DrawableIds.label_04;
    }

    @Override
    public int getIconTintRes() {
        return DrawableIds.icon_tint_04;
    }

    @Override
    public int getDecorRes() {
        // Returns 0, with no decor resource for this theme.
        return 0;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{DrawableIds.preview_04_first, DrawableIds.preview_04_second};
    }

    @Override
    public int[] getPalette() {
        return new int[]{-18143, -14988};
    }

    @Override
    public int getImageColor() {
        return Color.BLACK;
    }
}
