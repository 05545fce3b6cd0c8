/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * DrawableStates holds the state sets used with Drawable.setState and StateListDrawable.addState,
 * and builds ColorStateLists and StateListDrawables from a colour or drawable per state.
 * Builders take the normal value first; the disabled, checked, selected or pressed entry is added
 * before the default one, so it wins while its state is on.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public class DrawableStates {
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_NORMAL = STATE_ENABLED;
    public static final int[] STATE_PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    public static final int[] STATE_DEFAULT = {};

    public static ColorStateList createCheckBoxColors(int normal, int checked, int disabled) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_CHECKED, STATE_DEFAULT}, new int[]{disabled, checked, normal});
    }

    public static ColorStateList createCheckedColors(int unchecked, int checked) {
        return new ColorStateList(new int[][]{STATE_CHECKED, STATE_DEFAULT}, new int[]{checked, unchecked});
    }

    public static ColorStateList createEnabledColors(int enabled, int disabled) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT}, new int[]{disabled, enabled});
    }

    public static ColorStateList createSelectorColors(int normal, int selected, int disabled) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED, STATE_DEFAULT}, new int[]{disabled, selected, normal});
    }

    public static ColorStateList createSelectedColors(int normal, int selected) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT}, new int[]{selected, normal});
    }

    public static ColorStateList createPressedColors(int normal, int pressed) {
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_DEFAULT}, new int[]{pressed, normal});
    }

    public static Drawable createStateDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_DISABLED, disabled);
        drawable.addState(STATE_SELECTED, selected);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /**
     * resIds holds the drawable for the enabled state, then the one for the disabled state.
     */
    public static Drawable createDrawable(Context context, int[] resIds) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_DISABLED, ContextCompat.getDrawable(context, resIds[1]));
        drawable.addState(STATE_DEFAULT, ContextCompat.getDrawable(context, resIds[0]));
        return drawable;
    }

    /**
     * resIds holds the drawable for the normal state, then the one for the selected state.
     */
    public static Drawable createSelectorDrawable(Context context, int[] resIds) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_SELECTED, ContextCompat.getDrawable(context, resIds[1]));
        drawable.addState(STATE_DEFAULT, ContextCompat.getDrawable(context, resIds[0]));
        return drawable;
    }
}
