/*
 * Supplies one fixed theme to the base Theme class as a key, literal colour ints and drawable
 * resource ids. Each getter returns a constant or a freshly built array of constants, so there is
 * no shared state and no required call order. A caller may change a returned array without
 * changing what later calls return. Any method of Theme not overridden here keeps the base
 * behaviour.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.R;

/**
 * A green theme that keeps the base defaults for everything not overridden here.
 */
public class Theme11 extends Theme {

    @Override
    public int getPrimaryColor() {
        // A literal colour int rather than a resource id. The same int is also the first entry of
        // getBorderColors, getTrackColors and getPalette.
        return -12723068;
    }

    @Override
    public String getKey() {
        return "theme_11";
    }

    @Override
    protected int getDrawableRes() {
        return R.drawable.background_11;
    }

    @Override
    public int[] getPrimaryGradient() {
        // Two drawable ids, first then second.
        return new int[]{
                R.drawable.gradient_11_first,
                R.drawable.gradient_11_second
        };
    }

    @Override
    public int getContrastColor() {
        return Color.WHITE;
    }

    @Override
    public int[] getSolidColors() {
        // These five shared solid drawables are the same ids that the other three themes shown
        // return, so editing them here changes only this theme.
        return new int[]{
                R.drawable.solid_1,
                R.drawable.solid_2,
                R.drawable.solid_3,
                R.drawable.solid_4,
                R.drawable.solid_5
        };
    }

    @Override
    public int[] getBorderColors() {
        // Two entries. getTrackColors and getPalette must hold the same values.
        return new int[]{-12723068, -4657078};
    }

    @Override
    public int getDisabledColor() {
        // A literal colour int, like getBarColor.
        return -14866910;
    }

    /**
     * The context argument is never read.
     */
    @Override
    public int getSplashRes(Context context) {
        // 0 means this theme has no splash resource.
        return 0;
    }

    @Override
    public int getSwitchRes() {
        // The switch and toggle drawables are the shared defaults, while checkbox, radio, slider,
        // label and icon tint use this theme's suffix.
        return R.drawable.switch_default;
    }

    @Override
    public int getToggleRes() {
        return R.drawable.toggle_default;
    }

    @Override
    public int getCheckboxRes() {
        return R.drawable.checkbox_11;
    }

    @Override
    public int getRadioRes() {
        return R.drawable.radio_11;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                R.drawable.switch_track_11_first,
                R.drawable.switch_track_11_second
        };
    }

    @Override
    public int[] getTrackColors() {
        return new int[]{-12723068, -4657078};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{R.drawable.button_11_first, R.drawable.button_11_second};
    }

    @Override
    public int[] getRippleColors() {
        // The theme-specific ripple comes first and the shared ripple_common second.
        return new int[]{
                R.drawable.ripple_11,
                R.drawable.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return R.drawable.pressed;
    }

    @Override
    public int getSliderRes() {
        return R.drawable.slider_11;
    }

    @Override
    public int getAppIconRes(Context context) {
        // The context is ignored, so the icon id is fixed for this theme.
        return R.drawable.app_icon_11;
    }

    @Override
    public int getBarColor() {
        return -15789039;
    }

    @Override
    public int getLabelRes() {
        return R.drawable.label_11;
    }

    @Override
    public int getIconTintRes() {
        return R.drawable.icon_tint_11;
    }

    @Override
    public int getDecorRes() {
        // 0 means this theme has no decor resource.
        return 0;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{
                R.drawable.preview_11_first,
                R.drawable.preview_11_second
        };
    }

    @Override
    public int[] getPalette() {
        return new int[]{-12723068, -4657078};
    }

    @Override
    public int getImageColor() {
        // The image colour is black while the contrast colour is white.
        return Color.BLACK;
    }
}
