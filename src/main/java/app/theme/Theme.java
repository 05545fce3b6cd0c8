/*
 * Abstract theme that answers every color and resource query the app makes. Subclasses fill in
 * fixed values through abstract getters and the base supplies shared defaults. Several defaults
 * branch on getKey(): isDark is true only for the key "theme_06", which switches the background,
 * ripple, translucent and control colors, while getStyleRes and getHighlightColor single out
 * "theme_05". The drawable builders pass the subclass arrays to DrawableStates, and the static
 * forKey factory turns a stored key string into a fresh subclass instance.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import common.App;
import util.DrawableStates;
import androidx.core.content.ContextCompat;
import app.res.DimenIds;
import app.res.DrawableIds;
import app.equalizer.DeviceUtil;

public abstract class Theme {

    public int getForegroundColor() {
        return Color.WHITE;
    }

    public int getDefaultTextColor() {
        return Color.BLACK;
    }

    public int getShadowColor() {
        // Same value for every theme that does not override it; unlike the background color, it
        // does not consult isDark.
        return -8026747;
    }

    public int getBackgroundColor() {
        // Only the dark branch differs from white, so a subclass whose key is not "theme_06" gets
        // the white background; getNavBarColor follows this value.
        return isDark()
                ? -14737634
                : Color.WHITE;
    }

    public boolean isDark() {
        // The literal is the receiver of equals, so a null key yields false instead of throwing.
        return "theme_06".equals(getKey());
    }

    public abstract int getPrimaryColor();

    public abstract int[] getPrimaryGradient();

    public abstract int getContrastColor();

    public abstract String getKey();

    public abstract int getToggleRes();

    public abstract int getAppIconRes(Context context);

    protected abstract int getDrawableRes();

    /**
     * Defaults to getDrawableRes, so a subclass that does not override it has no separate fallback
     * id.
     */
    protected int getFallbackDrawableRes() {
        return getDrawableRes();
    }

    public Drawable getBackgroundDrawable(Context context) {
        // A 0 id means no background: the method returns null without touching resources, so
        // callers must accept null. getDrawableRes is read twice here and must return the same id
        // both times.
        return getDrawableRes() != 0
                ? ContextCompat.getDrawable(context, getDrawableRes())
                : null;
    }

    public int getHoverColor() {
        return Color.WHITE;
    }

    public int getNavBarColor() {
        return getBackgroundColor();
    }

    public abstract int getSplashRes(Context context);

    public abstract int getBarColor();

    public abstract int getDisabledColor();

    public abstract int[] getSolidColors();

    public int[] getGradientColors() {
        // When inherited, this returns the track color ints; Theme01 overrides it to return null.
        return getTrackColors();
    }

    public int[] getAccentColors() {
        // Defaults to the primary gradient pair; Theme02 replaces it with its own accent pair,
        // which also changes what getAccentDrawable builds.
        return getPrimaryGradient();
    }

    public abstract int[] getBorderColors();

    public abstract int[] getButtonColors();

    public int getBorderColor() {
        return -13223614;
    }

    public int getElevation() {
        return 0;
    }

    public abstract int[] getTrackColors();

    public int getRippleColor() {
        // Chooses between two fixed values on isDark, as getTranslucentColor and getControlColor
        // also do.
        return isDark() ? Integer.MIN_VALUE : 1509949439;
    }

    public int getTranslucentColor() {
        return isDark()
                ? -1291845632
                : -1275068417;
    }

    public abstract int getSwitchRes();

    public abstract int getCheckboxRes();

    public abstract int getRadioRes();

    public int getStyleRes() {
        // Tested in order against string literals, so a null key or any unmatched key, such as
        // "theme_01", gets style_default.
        if ("theme_05".equals(getKey()))
            return DrawableIds.style_05;
        else if ("theme_06".equals(getKey()))
            return DrawableIds.style_06;

        return DrawableIds.style_default;
    }

    public abstract int getSliderRes();

    public abstract int getPressedRes();

    public abstract int getLabelRes();

    public abstract int getDecorRes();

    public abstract int getIconTintRes();

    public int getTextColor() {
        return getDefaultTextColor();
    }

    public abstract int getImageColor();

    public float getStrokeWidth(Context context) {
        return context.getResources().getDimension(DimenIds.stroke_width);
    }

    public float getCornerRadius(Context context) {
        return context.getResources().getDimension(DimenIds.corner_radius);
    }

    public Drawable getGradientDrawable(Context context) {
        return DrawableStates.createDrawable(context, getPrimaryGradient());
    }

    public Drawable getAccentDrawable(Context context) {
        return DrawableStates.createDrawable(context, getAccentColors());
    }

    public Drawable getIndicatorDrawable(Context context) {
        return DrawableStates.createDrawable(context, getPreviewColors());
    }

    public Drawable getTrackDrawable(Context context) {
        // Unlike the three builders above, this and getButtonDrawable go through
        // createSelectorDrawable; the themes in this package feed both of them two-entry arrays.
        return DrawableStates.createSelectorDrawable(context, getSwitchTrackColors());
    }

    public Drawable getButtonDrawable(Context context) {
        return DrawableStates.createSelectorDrawable(context, getButtonColors());
    }

    public abstract int[] getPreviewColors();

    public abstract int[] getPalette();

    public abstract int[] getSwitchTrackColors();

    public int[] getPrimaryColorArray() {
        // Allocates a new one-element array on each call.
        return new int[]{getPrimaryColor()};
    }

    public abstract int[] getRippleColors();

    public int getBackgroundTint() {
        return -15263458;
    }

    public int getIconRes() {
        // Same id that getBackgroundDrawable loads.
        return getDrawableRes();
    }

    public int getHighlightColor() {
        // For "theme_05" a fixed value replaces the primary color; every other key uses
        // getPrimaryColor.
        return "theme_05".equals(getKey()) ? -17920 : getPrimaryColor();
    }

    public int getControlColor() {
        return isDark()
            ? -14540254
            : Color.WHITE;
    }

    public int getTextSize() {
        // Reads the global App context rather than taking a Context, so the App instance must be
        // set up first. The 14 or 12 is a plain int with no unit conversion here.
        return DeviceUtil.isLargeScreen(App.getInstance().getContext())
                ? 14
                : 12;
    }

    // Unknown keys fall back to the first theme
    public static Theme forKey(String theme) {
        // Each call builds a new instance. Because the literal comes first in equals, a null key
        // falls through to the default like any unmatched key.
        if ("theme_01".equals(theme)) {
            return new Theme01();
        } else if ("theme_02".equals(theme)) {
            return new Theme02();
        } else if ("theme_03".equals(theme)) {
            return new Theme03();
        } else if ("theme_04".equals(theme)) {
            return new Theme04();
        } else if ("theme_05".equals(theme)) {
            return new Theme05();
        } else if ("theme_06".equals(theme)) {
            return new Theme06();
        } else if ("theme_07".equals(theme)) {
            return new Theme07();
        } else if ("theme_08".equals(theme)) {
            return new Theme08();
        } else if ("theme_09".equals(theme)) {
            return new Theme09();
        } else if ("theme_10".equals(theme)) {
            return new Theme10();
        } else if ("theme_11".equals(theme)) {
            return new Theme11();
        } else if ("theme_12".equals(theme)) {
            return new Theme12();
        }

        return new Theme01();
    }

}
