/*
 * Fixed values for the "theme_01" theme, which forKey also returns for null or unknown keys. It
 * uses the default switch and toggle, has no splash or decor resource, and is light, so the base
 * background, ripple and control colors stay on their light branch. Its border, track and palette
 * arrays hold the same six values. getGradientColors is overridden to null instead of inheriting
 * those track colors.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.DrawableIds;

public class Theme01 extends Theme {

    @Override
    public int getPrimaryColor() {
        // Also what getHighlightColor and getPrimaryColorArray return, since the key is not
        // "theme_05".
        return -16723201;
    }

    @Override
    public String getKey() {
        // Must stay equal to the string forKey matches, or this theme can no longer be looked up
        // by key.
        return "theme_01";
    }

    @Override
    protected int getDrawableRes() {
        // Non-zero, so getBackgroundDrawable loads it; getIconRes and getFallbackDrawableRes
        // return it as well.
        return DrawableIds.background_01;
    }

    @Override
    public int[] getPrimaryGradient() {
        return new int[]{
                DrawableIds.gradient_01_first,
                DrawableIds.gradient_01_second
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
    public int getDisabledColor() {
        return -14803420;
    }

    @Override
    public int[] getBorderColors() {
        // Six entries with the last two equal. Each of these getters builds a new array per call,
        // so a caller changing one does not affect later calls.
        return new int[]{-16064001, -9637474, -11000, -24064, -46779, -46779};
    }

    @Override
    public int getSplashRes(Context context) {
        // Returns 0 here; the base class gives 0 a meaning only for getDrawableRes, not for this
        // value.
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
        return DrawableIds.checkbox_01;
    }

    @Override
    public int getRadioRes() {
        return DrawableIds.radio_01;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                DrawableIds.switch_track_01_first,
                DrawableIds.switch_track_01_second
        };
    }

    @Override
    public int[] getTrackColors() {
        return new int[]{-16064001, -9637474, -11000, -24064, -46779, -46779};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{
                DrawableIds.button_01_first,
                DrawableIds.button_01_second
        };
    }

    @Override
    public int[] getRippleColors() {
        // Theme-specific entry first and the shared ripple_common second, the same layout the
        // other themes in this package use.
        return new int[]{
                DrawableIds.ripple_01,
                DrawableIds.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return DrawableIds.pressed;
    }

    @Override
    public int getSliderRes() {
        return DrawableIds.slider_01;
    }

    /**
     * Returns a fixed id; the Context argument is not read.
     */
    @Override
    public int getAppIconRes(Context context) {
        return DrawableIds.app_icon_01;
    }

    @Override
    public int getBarColor() {
        return -15855342;
    }

    @Override
    public int getLabelRes() {
        return DrawableIds.label_01;
    }

    @Override
    public int getIconTintRes() {
        return DrawableIds.icon_tint_01;
    }

    @Override
    public int getDecorRes() {
        return 0;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{DrawableIds.preview_01_first, DrawableIds.preview_01_second};
    }

    @Override
    public int[] getPalette() {
        return new int[]{-16064001, -9637474, -11000, -24064, -46779, -46779};
    }

    @Override
    public int getImageColor() {
        return Color.BLACK;
    }

    @Override
    public int[] getGradientColors() {
        // Overrides the base fallback, so callers get null for this theme rather than the six
        // track colors.
        return null;
    }
}
