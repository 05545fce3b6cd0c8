/*
 * Fixed values for the "theme_05" theme. The base class singles out this key to pick style_05 in
 * getStyleRes and a fixed highlight color in getHighlightColor. It uses the alternate switch and
 * toggle resources and overrides getHoverColor to black; otherwise it is light and takes the base
 * light branches. Border, track and palette hold the same two values.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.DrawableIds;

public class Theme05 extends Theme {

    @Override
    public int getPrimaryColor() {
        // Not what getHighlightColor returns for this theme, because the base substitutes a fixed
        // value for this key; getPrimaryColorArray still wraps it.
        return -1024;
    }

    @Override
    public String getKey() {
        // Changing this string would also drop the style and highlight special cases keyed on it
        // in the base class.
        return "theme_05";
    }

    @Override
    protected int getDrawableRes() {
        // Non-zero, so getBackgroundDrawable loads it and getIconRes returns it.
        return DrawableIds.background_05;
    }

    @Override
    public int[] getPrimaryGradient() {
        return new int[]{
                DrawableIds.gradient_05_first,
                DrawableIds.gradient_05_second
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
        return new int[]{-14848, -1008};
    }

    @Override
    public int getDisabledColor() {
        return -3517103;
    }

    @Override
    public int getSplashRes(Context context) {
        return 0;
    }

    @Override
    public int getSwitchRes() {
        // switch_alt and toggle_alt are shared with Theme06, while Theme01 through Theme04,
        // Theme07 and Theme08 use the default resources.
        return DrawableIds.switch_alt;
    }

    @Override
    public int getToggleRes() {
        return DrawableIds.toggle_alt;
    }

    @Override
    public int getCheckboxRes() {
        return DrawableIds.checkbox_05;
    }

    @Override
    public int getRadioRes() {
        return DrawableIds.radio_05;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                DrawableIds.switch_track_05_first,
                DrawableIds.switch_track_05_second
        };
    }

    @Override
    public int[] getTrackColors() {
        return new int[]{-14848, -1008};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{DrawableIds.button_05_first, DrawableIds.button_05_second};
    }

    @Override
    public int[] getRippleColors() {
        // Theme-specific ripple first and the shared ripple_common second.
        return new int[]{
                DrawableIds.ripple_05,
                DrawableIds.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return DrawableIds.pressed;
    }

    @Override
    public int getSliderRes() {
        return DrawableIds.slider_05;
    }

    @Override
    public int getAppIconRes(Context context) {
        return DrawableIds.app_icon_05;
    }

    @Override
    public int getBarColor() {
        return -11722207;
    }

    @Override
    public int getLabelRes() {
        return DrawableIds.label_05;
    }

    @Override
    public int getIconTintRes() {
        return DrawableIds.icon_tint_05;
    }

    @Override
    public int getDecorRes() {
        return 0;
    }

    @Override
    public int getHoverColor() {
        // Black instead of the base white.
        return Color.BLACK;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{
                DrawableIds.preview_05_first,
                DrawableIds.preview_05_second
        };
    }

    @Override
    public int[] getPalette() {
        // Same two values as getBorderColors and getTrackColors, returned in a new array on each
        // call.
        return new int[]{-14848, -1008};
    }

    @Override
    public int getImageColor() {
        return Color.BLACK;
    }
}
