/*
 * Supplies one fixed theme to the base Theme class as a key, literal colour ints and drawable
 * resource ids. Every getter returns a constant or a new array of constants, so the class holds no
 * state and its calls may come in any order. Array results are rebuilt on each call, so a caller
 * that changes one does not affect later calls. Any method of Theme not overridden here keeps the
 * base behaviour.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import app.res.R;

/**
 * A pink theme that keeps the base defaults for everything not overridden here.
 */
public class Theme12 extends Theme {

    @Override
    public int getPrimaryColor() {
        // A literal colour int, not a resource id. The same int also opens getBorderColors,
        // getTrackColors and getPalette.
        return -32833;
    }

    @Override
    public String getKey() {
        return "theme_12";
    }

    @Override
    protected int getDrawableRes() {
        return R.drawable.background_12;
    }

    @Override
    public int[] getPrimaryGradient() {
        // Two drawable ids, first then second.
        return new int[]{
                R.drawable.gradient_12_first,
                R.drawable.gradient_12_second
        };
    }

    @Override
    public int getContrastColor() {
        return Color.WHITE;
    }

    @Override
    public int[] getSolidColors() {
        // These are the same five shared solid drawable ids that Theme09 to Theme11 return, so
        // changing them here changes only this theme.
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
        return new int[]{-32833, -7362305};
    }

    @Override
    public int getDisabledColor() {
        // A literal colour int, like getBarColor.
        return -13951193;
    }

    /**
     * The context is not read, so the result never depends on it.
     */
    @Override
    public int getSplashRes(Context context) {
        // 0 means this theme has no splash resource.
        return 0;
    }

    @Override
    public int getSwitchRes() {
        // The switch, toggle and pressed drawables are the shared ids, while checkbox, radio,
        // slider, label and icon tint use this theme's suffix.
        return R.drawable.switch_default;
    }

    @Override
    public int getToggleRes() {
        return R.drawable.toggle_default;
    }

    @Override
    public int getCheckboxRes() {
        return R.drawable.checkbox_12;
    }

    @Override
    public int getRadioRes() {
        return R.drawable.radio_12;
    }

    @Override
    public int[] getSwitchTrackColors() {
        return new int[]{
                R.drawable.switch_track_12_first,
                R.drawable.switch_track_12_second
        };
    }

    @Override
    public int[] getTrackColors() {
        return new int[]{-32833, -7362305};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{R.drawable.button_12_first, R.drawable.button_12_second};
    }

    @Override
    public int[] getRippleColors() {
        // The theme-specific ripple comes first and the shared ripple_common second.
        return new int[]{
                R.drawable.ripple_12,
                R.drawable.ripple_common,
        };
    }

    @Override
    public int getPressedRes() {
        return R.drawable.pressed;
    }

    @Override
    public int getSliderRes() {
        return R.drawable.slider_12;
    }

    @Override
    public int getAppIconRes(Context context) {
        // The context is ignored, so the icon id is fixed for this theme.
        return R.drawable.app_icon_12;
    }

    @Override
    public int getBarColor() {
        return -15265771;
    }

    @Override
    public int getLabelRes() {
        return R.drawable.label_12;
    }

    @Override
    public int getIconTintRes() {
        return R.drawable.icon_tint_12;
    }

    @Override
    public int getDecorRes() {
        // 0 means this theme has no decor resource.
        return 0;
    }

    @Override
    public int[] getPreviewColors() {
        return new int[]{
                R.drawable.preview_12_first,
                R.drawable.preview_12_second
        };
    }

    @Override
    public int[] getPalette() {
        return new int[]{-32833, -7362305};
    }

    @Override
    public int getImageColor() {
        // The image colour is black while the contrast colour is white.
        return Color.BLACK;
    }
}
