/*
 * Fixed values for "theme_06", the only key isDark matches. With it, the base background, nav bar,
 * ripple, translucent and control colors take their dark branches, and getStyleRes picks style_06.
 * It also overrides the foreground, default text, border and hover colors, swapping the base black
 * and white so that getTextColor comes out white. It has no label resource, and its background
 * tint equals its bar color.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.DrawableIds;

public class Theme06 extends Theme {

    @Override
    public int getHoverColor() {
        return Color.BLACK;
    }

    @Override
    public int getForegroundColor() {
        // Black, the reverse of the base white foreground.
        return Color.BLACK;
    }

    @Override
    public int getDefaultTextColor() {
        // getTextColor delegates here, so text is white for this theme.
        return Color.WHITE;
    }

    @Override
    public int getBorderColor() {
        // Replaces the base border color that the light themes inherit.
        return 167772160;
    }

    @Override
    public int getPrimaryColor() {
        return -16731918;
    }

    @Override
    public String getKey() {
        // Renaming this string would switch off every isDark branch in the base class, as well as
        // the style_06 choice.
        return "theme_06";
    }

    @Override
    protected int getDrawableRes() {
        return DrawableIds.background_06;
    }

    @Override
    public int[] getPrimaryGradient() {
        return new int[]{
                DrawableIds.gradient_06_first,
                DrawableIds.gradient_06_second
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
        // Five entries with the last two equal; getTrackColors and getPalette repeat them.
        return new int[]{-13580289, -13762643, -852191, -39897, -39897};
    }

    @Override
    public int getDisabledColor() {
        return -1248004;
    }

    @Override
    public int getSplashRes(Context context) {
        return 0;
    }

    @Override
    public int getSwitchRes() {
        // Alternate switch and toggle resources, as in Theme05.
        return DrawableIds.switch_alt;
    }

    @Override
    public int getToggleRes() {
        return DrawableIds.toggle_alt;
    }

    @Override
    public int getCheckboxRes() {
        return DrawableIds.checkbox_06;
    }

    @Override
    public int getRadioRes() {
        return DrawableIds.radio_06;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                DrawableIds.switch_track_06_first,
                DrawableIds.switch_track_06_second
        };
    }

    @Override
    public int[] getTrackColors() {
        return new int[]{-13580289, -13762643, -852191, -39897, -39897};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{DrawableIds.button_06_first, DrawableIds.button_06_second};
    }

    @Override
    public int[] getRippleColors() {
        // Theme-specific ripple first and the shared ripple_common second.
        return new int[]{
                DrawableIds.ripple_06,
                DrawableIds.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return DrawableIds.pressed;
    }

    @Override
    public int getSliderRes() {
        return DrawableIds.slider_06;
    }

    @Override
    public int getAppIconRes(Context context) {
        return DrawableIds.app_icon_06;
    }

    @Override
    public int getBarColor() {
        return -5393732;
    }

    @Override
    public int getLabelRes() {
        // Returns 0 where the other themes in this package return a label id, so callers must
        // handle 0.
        return 0;
    }

    @Override
    public int getIconTintRes() {
        return DrawableIds.icon_tint_06;
    }

    @Override
    public int getDecorRes() {
        return 0;
    }

    @Override
    public int getBackgroundTint() {
        // Same value as getBarColor, replacing the base tint.
        return -5393732;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{
                DrawableIds.preview_06_first,
                DrawableIds.preview_06_second
        };
    }

    @Override
    public int[] getPalette() {
        return new int[]{-13580289, -13762643, -852191, -39897, -39897};
    }

    @Override
    public int getImageColor() {
        return Color.BLACK;
    }
}
