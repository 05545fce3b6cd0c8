/*
 * Fixed values for the "theme_07" theme, which is light and uses the default switch and toggle,
 * with no splash or decor resource. Border, track and palette share two values. The inherited
 * getGradientColors returns those track colors, and the inherited getAccentColors returns the
 * primary gradient pair.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.DrawableIds;

public class Theme07 extends Theme {

    @Override
    public int getPrimaryColor() {
        // Also what getHighlightColor and getPrimaryColorArray return, since the key is not
        // "theme_05".
        return -16720129;
    }

    @Override
    public String getKey() {
        // Must match the string forKey tests for Theme07.
        return "theme_07";
    }

    @Override
    protected int getDrawableRes() {
        // Non-zero, so getBackgroundDrawable loads it and getIconRes returns it.
        return DrawableIds.background_07;
    }

    @Override
    public int[] getPrimaryGradient() {
        return new int[]{
                DrawableIds.gradient_07_first,
                DrawableIds.gradient_07_second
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
        // Two entries, repeated by getTrackColors and getPalette, with a new array on each call.
        return new int[]{-14573825, -12783617};
    }

    @Override
    public int getDisabledColor() {
        return -14408408;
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
        return DrawableIds.checkbox_07;
    }

    @Override
    public int getRadioRes() {
        return DrawableIds.radio_07;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                DrawableIds.switch_track_07_first,
                DrawableIds.switch_track_07_second
        };
    }

    @Override
    public int[] getTrackColors() {
        return new int[]{-14573825, -12783617};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{DrawableIds.button_07_first, DrawableIds.button_07_second};
    }

    @Override
    public int[] getRippleColors() {
        // Theme-specific ripple first and the shared ripple_common second.
        return new int[]{
                DrawableIds.ripple_07,
                DrawableIds.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return DrawableIds.pressed;
    }

    @Override
    public int getSliderRes() {
        return DrawableIds.slider_07;
    }

    @Override
    public int getAppIconRes(Context context) {
        // Returns a fixed id; the Context argument is not read.
        return DrawableIds.app_icon_07;
    }

    @Override
    public int getBarColor() {
        return -15526632;
    }

    @Override
    public int getLabelRes() {
        return DrawableIds.label_07;
    }

    @Override
    public int getIconTintRes() {
        return DrawableIds.icon_tint_07;
    }

    @Override
    public int getDecorRes() {
        // Returns 0, with no decor resource for this theme.
        return 0;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{
                DrawableIds.preview_07_first,
                DrawableIds.preview_07_second
        };
    }

    @Override
    public int[] getPalette() {
        return new int[]{-14573825, -12783617};
    }

    @Override
    public int getImageColor() {
        return Color.BLACK;
    }
}
