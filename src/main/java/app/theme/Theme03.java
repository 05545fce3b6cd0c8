/*
 * Fixed values for the "theme_03" theme, which is light and uses the default switch and toggle.
 * Its border, track and palette arrays share five values with the last two equal. Because
 * getGradientColors is inherited, it returns those same track colors. Splash and decor ids are 0,
 * and the accent colors fall back to the primary gradient pair.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.DrawableIds;

public class Theme03 extends Theme {

    @Override
    public int getPrimaryColor() {
        // Used directly by getHighlightColor and getPrimaryColorArray.
        return -16711690;
    }

    @Override
    public String getKey() {
        // Must match the key forKey tests for Theme03.
        return "theme_03";
    }

    @Override
    protected int getDrawableRes() {
        // Non-zero, so getBackgroundDrawable loads it and getIconRes returns it.
        return DrawableIds.background_03;
    }

    @Override
    public int[] getPrimaryGradient() {
        return new int[]{
                DrawableIds.gradient_03_first,
                DrawableIds.gradient_03_second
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
        // Five entries, one fewer than in Theme01 and Theme02, so code that reads these arrays
        // cannot assume a fixed length.
        return new int[]{-16718081, -9315682, -721141, -245724, -245724};
    }

    @Override
    public int getDisabledColor() {
        return -14276819;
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
        return DrawableIds.checkbox_03;
    }

    @Override
    public int getRadioRes() {
        return DrawableIds.radio_03;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                DrawableIds.switch_track_03_first,
                DrawableIds.switch_track_03_second
        };
    }

    @Override
    public int[] getTrackColors() {
        // Identical to getBorderColors and getPalette, and also what the inherited
        // getGradientColors returns.
        return new int[]{-16718081, -9315682, -721141, -245724, -245724};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{DrawableIds.button_03_first, DrawableIds.button_03_second};
    }

    @Override
    public int[] getRippleColors() {
        // Theme-specific ripple first and the shared ripple_common second.
        return new int[]{
                DrawableIds.ripple_03,
                DrawableIds.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return DrawableIds.pressed;
    }

    @Override
    public int getSliderRes() {
        return DrawableIds.slider_03;
    }

    @Override
    public int getAppIconRes(Context context) {
        // Returns a fixed id; the Context argument is not read.
        return DrawableIds.app_icon_03;
    }

    @Override
    public int getBarColor() {
        return -15658217;
    }

    @Override
    public int getLabelRes() {
        return DrawableIds.label_03;
    }

    @Override
    public int getIconTintRes() {
        return DrawableIds.icon_tint_03;
    }

    @Override
    public int getDecorRes() {
        // Returns 0, while Theme02 returns a decor id here.
        return 0;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{DrawableIds.preview_03_first, DrawableIds.preview_03_second};
    }

    @Override
    public int[] getPalette() {
        return new int[]{-16718081, -9315682, -721141, -245724, -245724};
    }

    @Override
    public int getImageColor() {
        return Color.BLACK;
    }
}
