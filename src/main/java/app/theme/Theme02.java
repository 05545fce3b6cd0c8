/*
 * Fixed values for the "theme_02" theme. It differs from Theme01 in returning a splash and a decor
 * resource. It also overrides getAccentColors, so getAccentDrawable draws its own accent pair
 * instead of the primary gradient. getGradientColors is inherited and yields the six track colors,
 * and the theme is light, so the base light branches apply.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.DrawableIds;

public class Theme02 extends Theme {

    @Override
    public int getPrimaryColor() {
        // Also returned by getHighlightColor and getPrimaryColorArray, since the key is not
        // "theme_05".
        return -13769359;
    }

    @Override
    public String getKey() {
        // Must match the string forKey tests for this class.
        return "theme_02";
    }

    @Override
    protected int getDrawableRes() {
        // Non-zero, so getBackgroundDrawable loads it and getIconRes returns it.
        return DrawableIds.background_02;
    }

    @Override
    public int[] getPrimaryGradient() {
        return new int[]{
                DrawableIds.gradient_02_first,
                DrawableIds.gradient_02_second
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
        // Same six values in the same order as getTrackColors and getPalette, with the last two
        // equal; a new array is built on each call.
        return new int[]{-9637474, -16064001, -6035070, -11000, -46779, -46779};
    }

    @Override
    public int getDisabledColor() {
        return -13883084;
    }

    @Override
    public int getSplashRes(Context context) {
        // Non-zero, while Theme01 and Theme03 through Theme08 return 0 here.
        return DrawableIds.splash_02;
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
        return DrawableIds.checkbox_02;
    }

    @Override
    public int getRadioRes() {
        return DrawableIds.radio_02;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                DrawableIds.switch_track_02_first,
                DrawableIds.switch_track_02_second
        };
    }

    @Override
    public int[] getTrackColors() {
        return new int[]{-9637474, -16064001, -6035070, -11000, -46779, -46779};
    }

    @Override
    public int[] getAccentColors() {
        // Replaces the base default, which would otherwise hand getAccentDrawable the primary
        // gradient pair.
        return new int[]{DrawableIds.accent_02_first, DrawableIds.accent_02_second};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{DrawableIds.button_02_first, DrawableIds.button_02_second};
    }

    @Override
    public int[] getRippleColors() {
        // Theme-specific ripple first and the shared ripple_common second.
        return new int[]{
                DrawableIds.ripple_02,
                DrawableIds.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return DrawableIds.pressed;
    }

    @Override
    public int getSliderRes() {
        return DrawableIds.slider_02;
    }

    @Override
    public int getAppIconRes(Context context) {
        return DrawableIds.app_icon_02;
    }

    @Override
    public int getBarColor() {
        return -15658989;
    }

    @Override
    public int getLabelRes() {
        return DrawableIds.label_02;
    }

    @Override
    public int getIconTintRes() {
        return DrawableIds.icon_tint_02;
    }

    @Override
    public int getDecorRes() {
        // Non-zero, unlike the decor id of Theme01 and Theme03 through Theme08.
        return DrawableIds.decor_02;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{DrawableIds.preview_02_first, DrawableIds.preview_02_second};
    }

    @Override
    public int[] getPalette() {
        return new int[]{-9637474, -16064001, -6035070, -11000, -46779, -46779};
    }

    @Override
    public int getImageColor() {
        return Color.BLACK;
    }
}
