/*
 * Styles Android views by the string tag each view carries, and tells registered listeners when
 * the active theme changes. One lazily created instance holds the current Theme, first loaded from
 * the key saved in AppPreferences. applyTheme and applyThemeWithHandler walk a view tree through
 * applyThemeToView, which passes each tagged view to applyStyle. applyStyle picks a branch by tag
 * and reads colors and drawables from the Theme argument, but dialog-related tags read the
 * singleton's isDarkTheme and dialog color getters instead; tags it does not know go to an
 * optional ViewThemer. setThemeName swaps the theme, saves its key, notifies each ThemeListener
 * and refreshes EffectManager, but it does not restyle any view itself: views change only when
 * applyTheme runs on them again.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import app.util.BackgroundExecutor;
import util.DimenUtils;
import util.DrawableStates;
import util.LayoutUtils;
import utils.ShapeDrawables;
import app.util.VersionUtils;

import app.res.DrawableIds;
import app.res.IntegerIds;

import app.equalizer.AppPreferences;

import com.zenlelor.library.activity.edge.RunModeItemView;
import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.view.AppWallCountView;
import com.zenlelor.library.view.GradientStrokeLayout;
import com.zenlelor.library.view.PlayStateView;
import com.zenlelor.library.view.SeekBar;
import com.zenlelor.library.view.seekbar.SeekBarBase;
import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.AppWallAnimLayout;

import androidx.core.content.ContextCompat;
import concurrent.AppStateChecker;
import effect.EffectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide theme state that every styling call reads; getInstance is the only way to
 * reach it, since the constructor is private.
 */
public class ThemeManager {
    /**
     * Corner radius passed to createPressedDrawable and createSelectorDrawable for the common
     * dialog buttons; it goes to ShapeDrawables.createRoundRect as is, with no dp conversion.
     */
    private int dialogButtonCornerRadius = 1000;
    /**
     * Final and created empty in the constructor; addListener keeps entries unique, and
     * notifyThemeChanged calls them in insertion order.
     */
    private final List<ThemeListener> listeners;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ThemeManager instance;
    /**
     * Current theme; replaced only by setThemeName and read through getColorTheme by isDarkTheme,
     * applyTheme, applyThemeWithHandler and createSelectorDrawable.
     */
    private Theme theme;
    /**
     * Last night-mode result stored by onConfigurationChanged; it stays false until that method is
     * first called.
     */
    private boolean darkMode;

    /**
     * Callback registered through addListener; notifyThemeChanged passes it the theme that is
     * current when the notification runs, so after setThemeName it receives the new theme.
     */
    public interface ThemeListener {
        void onThemeChanged(Theme theme);
    }

    /**
     * Hook for tags that applyStyle does not recognize, and for the adIcon tag on ImageViews; obj
     * is the view's tag exactly as found, which need not be a String.
     */
    public interface ViewThemer {
        void applyCustomStyle(Theme theme, Object obj, View view);
    }

    /**
     * Sets one color on the text and image leaves under view, depth first; it is reached only from
     * the toolbarSetting case, which picks the color by theme.isDark(). A view tagged "ignore"
     * stops the walk for its whole subtree, as in applyThemeToView.
     */
    private void tintViewRecursively(View view, int color) {
        if ("ignore".equals(view.getTag())) {
            return;
        }
        // Branches are tried in order and only the ViewGroup branch recurses, so a view matched as
        // a TextView or ImageView never has its children visited.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof Button) {
            ((Button) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            // The first child of the parent is left untinted
            if (!view.equals(((ViewGroup) view.getParent()).getChildAt(0))) {
                ((ImageView) view).setColorFilter(color);
            }
        } else if (view instanceof EditText) {
            ((EditText) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            // A ViewGroup gets no color of its own; only its descendants are tinted.
            ViewGroup viewGroup = (ViewGroup) view;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                tintViewRecursively(viewGroup.getChildAt(index), color);
            }
        }
    }

    /**
     * Styles one view by matching obj, the view's tag, against fixed strings with equals, so a
     * non-String tag always reaches the final else. Most branches style the view and return at
     * once. A few only choose a flat color and leave through the setBackgroundColor at the end:
     * activity, setting and edge backgrounds without a drawable, spinnerDivider, edgeBgNoCorner,
     * the divider tags and tabLayout2. Where a branch checks the view's class, a tag on another
     * widget type leaves the view unstyled but still returns, so that view is not passed to
     * viewThemer.
     */
    private void applyStyle(View view, Theme theme, ViewThemer viewThemer, Object obj) {
        // Assigned only on paths that fall through to the final setBackgroundColor; every other
        // path returns before it is needed.
        int color;
        if ("activityBackground".equals(obj)) {
            // A nonzero drawable resource takes precedence over the flat color; 0 means the theme
            // has none, and the disabled color becomes the plain background.
            if (theme.getDrawableRes() != 0) {
                view.setBackgroundResource(theme.getDrawableRes());
                return;
            }
            color = theme.getDisabledColor();
        } else if ("activitySettingBackground".equals(obj)) {
            // Dark themes get a fixed color here even when the theme has a drawable, unlike
            // activityBackground, which checks the drawable first.
            if (theme.isDark()) {
                color = -722695;
            } else if (theme.getDrawableRes() != 0) {
                view.setBackgroundResource(theme.getDrawableRes());
                return;
            } else {
                color = theme.getDisabledColor();
            }
        } else if ("edgeBackground".equals(obj)) {
            // Same order as activitySettingBackground: the dark check runs before the drawable
            // check, so a dark theme's drawable is not used for this tag.
            if (theme.isDark()) {
                color = -1315861;
            } else if (theme.getDrawableRes() != 0) {
                view.setBackgroundResource(theme.getDrawableRes());
                return;
            } else {
                color = theme.getDisabledColor();
            }
        } else if ("titleBackground".equals(obj)) {
            int splashRes = theme.getSplashRes(view.getContext());
            // A splash resource id of 0 clears the background through
            // LayoutUtils.setBackground(view, null) instead of keeping whatever the layout set.
            if (splashRes == 0) {
                LayoutUtils.setBackground(view, null);
            } else {
                view.setBackgroundResource(splashRes);
            }
            return;
        } else if ("selectBox".equals(obj)) {
            if (view instanceof AppCompatCheckBox) {
                ColorStateList colors = DrawableStates.createCheckBoxColors(theme.getBackgroundColor(), theme.getPrimaryColor(), -5066062);
                CompoundButtonCompat.setButtonTintList((AppCompatCheckBox) view, colors);
            }
            return;
        } else if ("switchCompat".equals(obj)) {
            if (view instanceof SwitchCompat) {
                SwitchCompat switchCompat = (SwitchCompat) view;
                // The unchecked color depends only on dark mode, while the checked color always
                // follows the theme's primary color.
                int uncheckedColor = theme.isDark() ? -6710887 : -1;
                int primaryColor = theme.getPrimaryColor();
                switchCompat.setThumbTintList(DrawableStates.createCheckedColors(uncheckedColor, primaryColor));
                // The track reuses the thumb colors at alpha 128 through
                // ColorUtils.setAlphaComponent, which keeps the RGB bytes and replaces only alpha;
                // for example a primary of 0xFF2196F3 gives a checked track color of 0x802196F3.
                switchCompat.setTrackTintList(DrawableStates.createCheckedColors(ColorUtils.setAlphaComponent(uncheckedColor, 128), ColorUtils.setAlphaComponent(primaryColor, 128)));
            }
            return;
        } else if ("equalizerText".equals(obj)) {
            if (view instanceof ImageView) {
                // The same enabled-state color list is used for ImageViews and TextViews, so icons
                // and labels tagged this way change together when enabled flips.
                ImageViewCompat.setImageTintList((ImageView) view, DrawableStates.createEnabledColors(theme.getBackgroundColor(), -5066062));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(DrawableStates.createEnabledColors(theme.getBackgroundColor(), -5066062));
            }
            return;
        } else if ("adIcon".equals(obj)) {
            if (!(view instanceof ImageView)) {
                return;
            }
            // adIcon is the only recognized tag that hands off to viewThemer; when one is
            // supplied, its style replaces the default background-color tint completely.
            if (viewThemer != null) {
                viewThemer.applyCustomStyle(theme, obj, view);
                return;
            }
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getBackgroundColor()));
            return;
        } else if ("controlExtraText".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTranslucentColor());
            }
            return;
        } else if ("equalizerSelectBox".equals(obj)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(theme.getTrackDrawable(view.getContext()));
            }
            return;
        } else if ("spinnerBackground".equals(obj)) {
            // The background drawable is built fresh from the theme for each view, so spinners do
            // not share one drawable instance.
            LayoutUtils.setBackground(view, theme.getBackgroundDrawable(view.getContext()));
            return;
        } else if ("spinnerBackground2".equals(obj)) {
            LayoutUtils.setBackground(view, ContextCompat.getDrawable(view.getContext(), theme.getFallbackDrawableRes()));
            return;
        } else if ("spinnerIcon".equals(obj)) {
            if (view instanceof ImageView) {
                ColorStateList colors = DrawableStates.createSelectorColors(theme.getControlColor(), theme.getPrimaryColor(), -5066062);
                ImageViewCompat.setImageTintList((ImageView) view, colors);
            }
            return;
        } else if ("spinnerDivider".equals(obj)) {
            // spinnerDivider only chooses a flat color per dark or light theme and falls through
            // to setBackgroundColor at the end.
            color = theme.isDark() ? 637534208 : 654311423;
        } else if ("spinnerText".equals(obj)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(DrawableStates.createEnabledColors(theme.getBackgroundColor(), -5066062));
                // If the arrow resource fails to load, the text colors are still applied and the
                // view simply gets no end drawable.
                Drawable arrow = ContextCompat.getDrawable(view.getContext(), DrawableIds.spinnerArrow);
                if (arrow != null) {
                    Drawable wrappedArrow = DrawableCompat.wrap(arrow);
                    // Bounds come from the minimum size because setCompoundDrawablesRelative draws
                    // each drawable with the bounds already set on it; the wrapper from
                    // DrawableCompat.wrap is what receives the tint list.
                    wrappedArrow.setBounds(0, 0, wrappedArrow.getMinimumWidth(), wrappedArrow.getMinimumHeight());
                    DrawableCompat.setTintList(wrappedArrow, DrawableStates.createEnabledColors(theme.getBackgroundColor(), -5066062));
                    textView.setCompoundDrawablesRelative(null, null, wrappedArrow, null);
                }
            } else {
                // Views with this tag that are not TextViews get a two-state color background from
                // createColorStateDrawable instead of text colors.
                LayoutUtils.setBackground(view, createColorStateDrawable(-1, -5066062));
            }
            return;
        } else if ("equalizerSeekBar".equals(obj)) {
            // The SeekBar check runs first, so a view that matches both widget types is handled as
            // SeekBar.
            if (view instanceof SeekBar) {
                ((SeekBar) view).setColorTheme(theme);
            } else if (view instanceof SeekBarBase) {
                ((SeekBarBase) view).setColorTheme(theme);
            }
            return;
        } else if ("volumeIcon".equals(obj)) {
            if (!(view instanceof ImageView)) {
                return;
            }
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getPrimaryColor()));
            // The oval behind the icon uses a fixed color per dark or light theme, the same pair
            // used by the dialog icon case below.
            int ovalColor = theme.isDark() ? -861164629 : 869059788;
            LayoutUtils.setBackground(view, ShapeDrawables.createOval(0, ovalColor));
            return;
        } else if ("edgeBgTopCorners".equals(obj)) {
            // The three rounded edge cases share this 14dp conversion and per-mode fill color;
            // they differ only in the corner radii they pass.
            float radius = (float) DimenUtils.dpToPx(view.getContext(), 14.0f);
            int bgColor = theme.isDark() ? -723724 : 150994943;
            // Of the eight radii passed, the first four carry the radius and the last four are
            // zero; edgeBgBottomCorners passes the reverse pattern.
            view.setBackground(ShapeDrawables.createRoundRectRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f}, bgColor));
            return;
        } else if ("edgeBgBottomCorners".equals(obj)) {
            float radius = (float) DimenUtils.dpToPx(view.getContext(), 14.0f);
            int bgColor = theme.isDark() ? -723724 : 150994943;
            view.setBackground(ShapeDrawables.createRoundRectRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius}, bgColor));
            return;
        } else if ("edgeBgAllCorners".equals(obj)) {
            float radius = (float) DimenUtils.dpToPx(view.getContext(), 14.0f);
            view.setBackground(ShapeDrawables.createRoundRect(radius, theme.isDark() ? -723724 : 150994943));
            return;
        } else if ("edgeBgNoCorner".equals(obj)) {
            // Unlike its rounded siblings, this case falls through to a plain setBackgroundColor
            // with no shape.
            color = theme.isDark() ? -723724 : 150994943;
        } else if ("volumeDialogIcon".equals(obj) || "boostDialogIcon".equals(obj)) {
            if (view instanceof ImageView) {
                // Both dialog icon tags share this branch and differ only in which pair of
                // drawable resources is loaded.
                Drawable selectedIcon;
                Drawable normalIcon;
                if ("volumeDialogIcon".equals(obj)) {
                    selectedIcon = ContextCompat.getDrawable(view.getContext(), DrawableIds.volumeDialogSelected);
                    normalIcon = ContextCompat.getDrawable(view.getContext(), DrawableIds.volumeDialogNormal);
                } else {
                    selectedIcon = ContextCompat.getDrawable(view.getContext(), DrawableIds.boostDialogSelected);
                    normalIcon = ContextCompat.getDrawable(view.getContext(), DrawableIds.boostDialogNormal);
                }
                // Both icons must load, otherwise the image is left as it was; the oval background
                // below is set either way, and also on views that are not ImageViews.
                if (selectedIcon != null && normalIcon != null) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // Both drawables get the same dialog title color, so the selected and normal
                    // states differ only in their artwork, not in tint.
                    selectedIcon.setTint(getDialogTitleColor(view.getContext()));
                    normalIcon.setTint(getDialogTitleColor(view.getContext()));
                    // The selected entry is added before the default one, so it is matched first
                    // while the view is selected.
                    stateListDrawable.addState(DrawableStates.STATE_SELECTED, selectedIcon);
                    stateListDrawable.addState(DrawableStates.STATE_DEFAULT, normalIcon);
                    ((ImageView) view).setImageDrawable(stateListDrawable);
                }
            }
            int ovalColor = theme.isDark() ? -861164629 : 869059788;
            LayoutUtils.setBackground(view, ShapeDrawables.createOval(0, ovalColor));
            return;
        } else if ("volumeMake".equals(obj)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.getPrimaryColor(), 1));
            }
            return;
        } else if ("volumeItem".equals(obj)) {
            LayoutUtils.setBackground(view, theme.getButtonDrawable(view.getContext()));
            if (view instanceof TextView) {
                // The three colors go to DrawableStates.createSelectorColors in the order
                // foreground, default text color, then a fixed third color.
                ColorStateList colors = DrawableStates.createSelectorColors(theme.getForegroundColor(), theme.getDefaultTextColor(), -5066062);
                ((TextView) view).setTextColor(colors);
            }
            return;
        } else if ("toolbar_title".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getBackgroundColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getBackgroundColor()));
            }
            return;
        } else if ("gift_image".equals(obj)) {
            if (view instanceof ImageView) {
                Drawable giftDrawable = ContextCompat.getDrawable(view.getContext(), DrawableIds.giftImage);
                if (giftDrawable != null) {
                    Drawable wrappedGift = DrawableCompat.wrap(giftDrawable);
                    DrawableCompat.setTintList(wrappedGift, ColorStateList.valueOf(theme.getBackgroundColor()));
                    ((ImageView) view).setImageDrawable(wrappedGift);
                }
            }
            return;
        } else if ("gift_count".equals(obj)) {
            // A view with this tag that is not an AppWallCountView is left untouched.
            if (view instanceof AppWallCountView) {
                AppWallCountView appWallCountView = (AppWallCountView) view;
                appWallCountView.setTextColor(theme.isDark() ? -1 : -16777216);
                // The existing background is cast to GradientDrawable and recolored in place, so
                // the view must already carry a GradientDrawable background; setting it again
                // through LayoutUtils reapplies the same object.
                GradientDrawable gradientDrawable = (GradientDrawable) appWallCountView.getBackground();
                gradientDrawable.setColor(theme.getBackgroundColor());
                LayoutUtils.setBackground(appWallCountView, gradientDrawable);
            }
            return;
        } else if ("PlayStateView".equals(obj)) {
            if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(theme.getBackgroundColor());
            }
            return;
        } else if ("ControlBg".equals(obj)) {
            // The resource comes from theme.getAppIconRes and is applied without a type check, so
            // any view class works with this tag.
            view.setBackgroundResource(theme.getAppIconRes(view.getContext()));
            return;
        } else if ("controlBtn".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getBackgroundColor()));
            return;
        } else if ("slidingIcon".equals(obj)) {
            if (!(view instanceof ImageView)) {
                return;
            }
            int iconColor;
            // The theme_05 check reads the singleton's current theme through getColorTheme(),
            // while the dark check reads the theme argument, so the two can differ when
            // applyThemeToView is given a theme other than the current one.
            if ("theme_05".equals(getColorTheme().getKey())) {
                iconColor = -1;
            } else if (theme.isDark()) {
                iconColor = -8025957;
            } else {
                iconColor = -6908250;
            }
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(iconColor));
            return;
        } else if ("toolbarSetting".equals(obj)) {
            if (view instanceof AppWallAnimLayout) {
                // Recolors every text and image leaf inside the layout with one color picked by
                // dark mode, through tintViewRecursively.
                tintViewRecursively(view, theme.isDark() ? -16777216 : -1);
            }
            return;
        } else if ("SelectItem".equals(obj) || "SelectItemBg".equals(obj)) {
            // Both tags share this branch; the view's class, not the tag, decides what gets
            // styled.
            int itemColor = theme.isDark() ? 335544320 : 352321535;
            if (view instanceof ShapeSelectItemView) {
                ShapeSelectItemView selectItemView = (ShapeSelectItemView) view;
                // The same stroke parameters are used by the borderStyle case below, so the two
                // looks stay matched only if both calls are edited together.
                selectItemView.setStrokeParams(itemColor, itemColor, 218103808, -6619275, -16723201);
                // Selected text uses the full background color and unselected text uses it at
                // alpha 128.
                selectItemView.setTextColor(DrawableStates.createSelectedColors(ColorUtils.setAlphaComponent(theme.getBackgroundColor(), 128), theme.getBackgroundColor()));
            } else if (view instanceof ShapeTuneItemView) {
                ((ShapeTuneItemView) view).setIconBackground(createRoundRectDrawable(view.getContext(), itemColor, 8));
            } else if (!(view instanceof ImageView)) {
                if (view instanceof RunModeItemView) {
                    ((RunModeItemView) view).setTextColor(theme.getBackgroundColor());
                }
            } else {
                LayoutUtils.setBackground(view, createRoundRectDrawable(view.getContext(), itemColor, 8));
            }
            return;
        } else if ("borderStyle".equals(obj)) {
            if (view instanceof GradientStrokeLayout) {
                int strokeColor = theme.isDark() ? 335544320 : 352321535;
                ((GradientStrokeLayout) view).setStrokeParams(strokeColor, strokeColor, 218103808, -6619275, -16723201);
            }
            return;
        } else if ("edgeChecked".equals(obj)) {
            // In dark themes the normal and disabled colors are both fixed; in light themes the
            // normal color follows the theme's background color while disabled stays fixed.
            int normalColor = theme.isDark() ? 1711276032 : theme.getBackgroundColor();
            int disabledColor = theme.isDark() ? 1291845632 : 1627389951;
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, DrawableStates.createEnabledColors(normalColor, disabledColor));
            } else if (view instanceof AppCompatCheckBox) {
                CompoundButtonCompat.setButtonTintList((AppCompatCheckBox) view, DrawableStates.createCheckBoxColors(normalColor, theme.getPrimaryColor(), disabledColor));
            }
            return;
        } else if ("themeColor".equals(obj) || "edgeThemeColor".equals(obj)) {
            // PlayStateView is checked before ImageView, so a view that is both takes the setColor
            // path instead of a color filter.
            if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(theme.getPrimaryColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getPrimaryColor());
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getPrimaryColor());
            }
            return;
        } else if ("itemTextDisableColor".equals(obj)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(DrawableIds.itemDisabled);
            }
            return;
        } else if ("toolbar".equals(obj)) {
            if (!(view instanceof Toolbar)) {
                return;
            }
            Toolbar toolbar = (Toolbar) view;
            // The navigation icon is tinted to match the title, then set again so the toolbar
            // shows the tinted drawable.
            toolbar.setTitleTextColor(theme.getBackgroundColor());
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon == null) {
                return;
            }
            DrawableCompat.setTintList(navigationIcon, ColorStateList.valueOf(theme.getBackgroundColor()));
            toolbar.setNavigationIcon(navigationIcon);
            return;
        } else if ("groupBackground".equals(obj)) {
            // Dark themes get a fixed fill and light themes another fixed fill; the radius is
            // 16dp, converted through DimenUtils.dpToPx.
            view.setBackground(ShapeDrawables.createRoundRect((float) DimenUtils.dpToPx(view.getContext(), 16.0f), theme.isDark() ? -1 : 234881023));
            return;
        } else if ("divider".equals(obj) || "settingDivider".equals(obj)) {
            // Dark wins over the theme_05 key here, so a dark theme_05 still gets the dark divider
            // color; this key check reads the theme argument, not the current theme.
            if (theme.isDark()) {
                color = 335544320;
            } else if ("theme_05".equals(theme.getKey())) {
                color = 536870911;
            } else {
                color = 352321535;
            }
        } else if ("edgeOrientationView".equals(obj)) {
            // These rows pair by index with the color arrays below: selected, then disabled, then
            // default. ColorStateList uses the first matching row, so a view that is both selected
            // and disabled shows the selected color.
            int[][] iArr = {DrawableStates.STATE_SELECTED, DrawableStates.STATE_DISABLED, DrawableStates.STATE_DEFAULT};
            if (view instanceof TextView) {
                int[] colors = {theme.isDark() ? -1 : -16777216, theme.getShadowColor(), theme.isDark() ? -1 : -1711276033};
                ((TextView) view).setTextColor(new ColorStateList(iArr, colors));
            } else if (view instanceof ImageView) {
                int[] colors = {theme.isDark() ? -1 : -16777216, theme.getShadowColor(), theme.isDark() ? -1 : -1711276033};
                ImageViewCompat.setImageTintList((ImageView) view, new ColorStateList(iArr, colors));
            } else {
                // Views that are neither text nor image get a state background whose selected fill
                // is a two-stop gradient of one primary color, so it renders as a solid primary
                // fill with 8dp corners.
                int normalColor = theme.isDark() ? 335544320 : 352321535;
                view.setBackground(createStateGradientDrawable(view.getContext(), normalColor, new int[]{theme.getPrimaryColor(), theme.getPrimaryColor()}, 8));
            }
            return;
        } else if ("edgeColorItem".equals(obj)) {
            int normalColor = theme.isDark() ? 335544320 : 352321535;
            // The background is set before the type check, so every view with this tag gets it,
            // while only TextViews also receive text colors; corners here are 6dp rather than 8dp.
            view.setBackground(createStateGradientDrawable(view.getContext(), normalColor, new int[]{theme.getPrimaryColor(), theme.getPrimaryColor()}, 6));
            if (!(view instanceof TextView)) {
                return;
            }
            TextView textView = (TextView) view;
            int selectedColor = theme.isDark() ? -1 : -16777216;
            textView.setTextColor(new ColorStateList(new int[][]{DrawableStates.STATE_SELECTED, DrawableStates.STATE_DISABLED, DrawableStates.STATE_DEFAULT}, new int[]{selectedColor, theme.getShadowColor(), theme.getBackgroundColor()}));
            return;
        } else if ("colorGroupItem".equals(obj)) {
            int normalColor = theme.isDark() ? 335544320 : 352321535;
            // The selected fill uses a fixed color pair instead of the theme's primary color, so
            // it looks the same under every theme.
            view.setBackground(createStateGradientDrawable(view.getContext(), normalColor, new int[]{436207616, 436207616}, 8));
            return;
        } else if ("holeRadioButton".equals(obj)) {
            int shadowColor = theme.getShadowColor();
            if (view instanceof RadioButton) {
                ((RadioButton) view).setTextColor(DrawableStates.createEnabledColors(theme.getBackgroundColor(), shadowColor));
                CompoundButton compoundButton = (CompoundButton) view;
                // Rows are matched in order, so STATE_CHECKED is tried before STATE_DISABLED; the
                // last row gives unchecked enabled buttons the primary color at alpha 128.
                CompoundButtonCompat.setButtonTintList(compoundButton, new ColorStateList(new int[][]{DrawableStates.STATE_CHECKED, DrawableStates.STATE_DISABLED, DrawableStates.STATE_DEFAULT}, new int[]{theme.getPrimaryColor(), theme.getShadowColor(), ColorUtils.setAlphaComponent(theme.getPrimaryColor(), 128)}));
            }
            return;
        } else if ("tabLayout".equals(obj) || "tabLayout2".equals(obj)) {
            if (view instanceof TabLayout) {
                ((TabLayout) view).setSelectedTabIndicatorColor(theme.getPrimaryColor());
            }
            // tabLayout stops after setting the indicator; tabLayout2 also falls through to get a
            // flat background color.
            if (!"tabLayout2".equals(obj)) {
                return;
            }
            color = theme.isDark() ? -723724 : 150994943;
        } else if ("lightingToolbar".equals(obj)) {
            if (view instanceof Toolbar) {
                // Sets the same per-mode background as the edge cases, then tints the title and
                // navigation icon exactly as the plain toolbar case does.
                view.setBackgroundColor(theme.isDark() ? -723724 : 150994943);
                Toolbar toolbar = (Toolbar) view;
                toolbar.setTitleTextColor(theme.getBackgroundColor());
                Drawable navigationIcon = toolbar.getNavigationIcon();
                if (navigationIcon != null) {
                    DrawableCompat.setTintList(navigationIcon, ColorStateList.valueOf(theme.getBackgroundColor()));
                    toolbar.setNavigationIcon(navigationIcon);
                }
            }
            return;
        } else if ("dialogBackground".equals(obj)) {
            // The drawable comes from getDialogBackground, which chooses its resource through
            // isDarkTheme() on the singleton.
            view.setBackground(getDialogBackground(view.getContext()));
            return;
        } else if ("dialogTitleColor".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getDialogTitleColor(view.getContext()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(getDialogTitleColor(view.getContext())));
            }
            return;
        } else if ("dialogNegativeText".equals(obj)) {
            // Colors come from isDarkTheme() on the singleton, not from the theme argument, as in
            // every dialog-related case here.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(DrawableStates.createPressedColors(isDarkTheme() ? Integer.MIN_VALUE : -2130706433, 1624034508));
            }
            return;
        } else if ("dialogMsgColor".equals(obj)) {
            // These are two separate checks, not an else chain, so a view that passes both gets
            // the same color set twice.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getDialogMessageColor(view.getContext()));
            }
            if (view instanceof EditText) {
                ((EditText) view).setTextColor(getDialogMessageColor(view.getContext()));
            }
            return;
        } else if ("dialogButtonSelector".equals(obj)) {
            // SRC_IN replaces the icon's color while keeping its alpha, so the shape stays and
            // only the color changes.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(getDialogTitleColor(view.getContext()), PorterDuff.Mode.SRC_IN);
            }
            return;
        } else if ("dialogButtonColor".equals(obj)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(getDialogTitleColor(view.getContext()), PorterDuff.Mode.SRC_IN);
            }
            return;
        } else if ("customToastBg".equals(obj)) {
            view.setBackground(ShapeDrawables.createRoundRect((float) DimenUtils.dpToPx(view.getContext(), 10.0f), theme.getPrimaryColor()));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? -1 : -16777216);
            }
            return;
        } else if ("dialogCheckBox".equals(obj)) {
            if (view instanceof AppCompatCheckBox) {
                Drawable checkedBackground = ContextCompat.getDrawable(view.getContext(), DrawableIds.checkBoxChecked);
                Drawable checkMark = ContextCompat.getDrawable(view.getContext(), DrawableIds.checkBoxMark);
                Drawable uncheckedBackground = ContextCompat.getDrawable(view.getContext(), DrawableIds.checkBoxUnchecked);
                // All three drawables must load; if any is missing, the checkbox keeps its current
                // button drawable.
                if (checkedBackground != null && checkMark != null && uncheckedBackground != null) {
                    checkedBackground.setTint(theme.getPrimaryColor());
                    // The checked state layers the check mark over the primary-tinted background;
                    // the unchecked state is the background alone, tinted with the dialog message
                    // color.
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{checkedBackground, checkMark});
                    uncheckedBackground.setTint(getDialogMessageColor(view.getContext()));
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(DrawableStates.STATE_CHECKED, layerDrawable);
                    stateListDrawable.addState(DrawableStates.STATE_DEFAULT, uncheckedBackground);
                    ((AppCompatCheckBox) view).setButtonDrawable(stateListDrawable);
                }
            }
            return;
        } else if ("dialogEditText".equals(obj)) {
            if (view instanceof EditText) {
                ((EditText) view).setTextColor(getDialogTitleColor(view.getContext()));
                // The background resource follows isDarkTheme() through getButtonBackgroundResId.
                view.setBackgroundResource(getButtonBackgroundResId());
            }
            return;
        } else if ("themeColorView".equals(obj)) {
            // Unselected uses the dialog title color and selected uses the theme's primary color;
            // themeColorViewCover below swaps in the highlight color for the selected state.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(DrawableStates.createSelectedColors(getDialogTitleColor(view.getContext()), theme.getPrimaryColor()));
            }
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, DrawableStates.createSelectedColors(getDialogTitleColor(view.getContext()), theme.getPrimaryColor()));
            }
            return;
        } else if ("themeColorViewCover".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(DrawableStates.createSelectedColors(getDialogTitleColor(view.getContext()), theme.getHighlightColor()));
            }
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, DrawableStates.createSelectedColors(getDialogTitleColor(view.getContext()), theme.getHighlightColor()));
            }
            return;
        } else if ("commonDialogNegative".equals(obj)) {
            // The text color depends only on isDarkTheme(); the background below is the same
            // pressed-state shape used by commonDialogNeutral.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(isDarkTheme() ? -1728053248 : -1711276033);
            }
            // dialogButtonCornerRadius (1000) is passed as the corner radius of both pressed and
            // default shapes.
            LayoutUtils.setBackground(view, getInstance().createPressedDrawable(dialogButtonCornerRadius));
            return;
        } else if ("commonDialogNegative2".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(isDarkTheme() ? Integer.MIN_VALUE : -2130706433);
            }
            return;
        } else if ("commonDialogNeutral".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getDialogTitleColor(view.getContext()));
            }
            // Shares the negative button's background, but its text uses the dialog title color
            // instead of a fixed pair.
            LayoutUtils.setBackground(view, getInstance().createPressedDrawable(dialogButtonCornerRadius));
            return;
        } else if ("commonDialogPositive".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1);
            }
            // The positive button's fill comes from the current theme's highlight color through
            // createSelectorDrawable, not from the theme argument.
            LayoutUtils.setBackground(view, getInstance().createSelectorDrawable(dialogButtonCornerRadius));
            return;
        } else if ("commonDialogPositiveCover".equals(obj)) {
            // Recognized but left untouched, which also keeps this tag from reaching viewThemer.
            return;
        } else if ("slidingAlbum".equals(obj)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(theme.getStyleRes());
            }
            return;
        } else if ("controlText".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getBackgroundColor());
            }
            return;
        } else if ("controlTextExtra".equals(obj)) {
            // The mask keeps the RGB bytes and ANDs the alpha byte with 0xb3; for example an
            // opaque 0xFF112233 becomes 0xB3112233.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getBackgroundColor() & 0xb3ffffff);
            }
            return;
        } else if ("SuperBassBtn".equals(obj)) {
            // The same drawable instance is passed as the first and third argument of
            // createStateDrawable, with the icon tint resource's drawable in the middle.
            Drawable normalDrawable = ContextCompat.getDrawable(view.getContext(), theme.getToggleRes());
            LayoutUtils.setBackground(view, DrawableStates.createStateDrawable(normalDrawable, ContextCompat.getDrawable(view.getContext(), theme.getIconTintRes()), normalDrawable));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(new ColorStateList(new int[][]{DrawableStates.STATE_SELECTED, DrawableStates.STATE_DEFAULT}, new int[]{theme.getTextColor(), theme.getBackgroundColor()}));
            }
            return;
        } else {
            // Any tag not matched above, including any non-String tag, goes to viewThemer; with
            // none supplied the view is left as it is.
            if (viewThemer != null) {
                viewThemer.applyCustomStyle(theme, obj, view);
            }
            return;
        }
        // Reached only by the flat-color branches, each of which sets color before falling
        // through.
        view.setBackgroundColor(color);
    }

    private ThemeManager() {
        this.listeners = new ArrayList<>();
        // The starting theme is whatever Theme.forKey returns for the key last saved by
        // setThemeName.
        this.theme = Theme.forKey(AppPreferences.getInstance().getTheme());
    }

    /**
     * The disabled entry is added first, so it is matched before the enabled one.
     */
    private static Drawable createColorStateDrawable(int enabledColor, int disabledColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(DrawableStates.STATE_DISABLED, new ColorDrawable(disabledColor));
        stateListDrawable.addState(DrawableStates.STATE_ENABLED, new ColorDrawable(enabledColor));
        // setState gives the drawable an enabled state to start with, before any view applies its
        // own drawable state.
        stateListDrawable.setState(DrawableStates.STATE_ENABLED);
        return stateListDrawable;
    }

    /**
     * The corner radius is in dp, converted through DimenUtils.dpToPx.
     */
    private static Drawable createRoundRectDrawable(Context context, int color, int cornerRadiusDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setColor(color);
        // The radius passes through DimenUtils.dpToPx, so callers pass dp values such as 8 rather
        // than pixels.
        gradientDrawable.setCornerRadius(DimenUtils.dpToPx(context, cornerRadiusDp));
        return gradientDrawable;
    }

    /**
     * The colors are drawn from top-left to bottom-right; the corner radius is in dp.
     */
    private static Drawable createGradientDrawable(Context context, int[] colors, int cornerRadiusDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        // setColors takes the array as gradient stops; passing the same color twice, as the
        // callers here do, yields a flat fill.
        gradientDrawable.setColors(colors);
        gradientDrawable.setCornerRadius(DimenUtils.dpToPx(context, cornerRadiusDp));
        return gradientDrawable;
    }

    /**
     * The corner radius is in dp for both fills. The selected entry is added before
     * STATE_DEFAULT, so it is matched first.
     */
    public static Drawable createStateGradientDrawable(Context context, int normalColor, int[] selectedColors, int cornerRadiusDp) {
        // The selected fill is a gradient of selectedColors and the default fill is solid
        // normalColor; both use the same corner radius, so a state change alters color but not
        // shape.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(DrawableStates.STATE_SELECTED, createGradientDrawable(context, selectedColors, cornerRadiusDp));
        stateListDrawable.addState(DrawableStates.STATE_DEFAULT, createRoundRectDrawable(context, normalColor, cornerRadiusDp));
        // Starts in the default state until the hosting view applies its own state.
        stateListDrawable.setState(DrawableStates.STATE_DEFAULT);
        return stateListDrawable;
    }

    public static ThemeManager getInstance() {
        // The outer null check avoids taking the lock once the instance exists; the inner one,
        // under the class lock, keeps two threads from both building an instance.
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: a uiMode of 0x21 ANDed with UI_MODE_NIGHT_YES (0x20) gives 0x20, so this returns
     * true as long as VersionUtils.supportsNightMode() also does.
     */
    public static boolean isNightMode(Configuration configuration) {
        // Night mode also requires VersionUtils.supportsNightMode().
        return VersionUtils.supportsNightMode() && (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Uses the current theme and no ViewThemer, so tags that only a ViewThemer handles are left
     * untouched and adIcon gets the default tint.
     */
    public void applyTheme(View view) {
        applyThemeToView(view, getColorTheme(), null);
    }

    /**
     * Walks the tree depth first, styling each tagged view before its children; a null view
     * returns at once.
     */
    public void applyThemeToView(View view, Theme theme, ViewThemer viewThemer) {
        if (view != null) {
            Object tag = view.getTag();
            // An "ignore" tag skips both this view and all of its descendants.
            if (!"ignore".equals(tag)) {
                // Untagged views are not styled, but their children are still visited.
                if (tag != null) {
                    applyStyle(view, theme, viewThemer, tag);
                }
                // A styled ViewGroup still has its children walked, so a parent and its children
                // can all be restyled in one pass.
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        applyThemeToView(viewGroup.getChildAt(i), theme, viewThemer);
                    }
                }
            }
        }
    }

    /**
     * Same walk as applyTheme, but unknown tags and adIcon are passed to viewThemer.
     */
    public void applyThemeWithHandler(View view, ViewThemer viewThemer) {
        applyThemeToView(view, getColorTheme(), viewThemer);
    }

    public Drawable createPanelBackground(Context context) {
        float radius = (float) DimenUtils.dpToPx(context, 26.0f);
        // The 26dp radius fills the first four of the eight corner radii; the fill color follows
        // isDarkTheme().
        return ShapeDrawables.createRoundRectRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f}, isDarkTheme() ? -1 : -13617606);
    }

    /**
     * cornerRadius is used for both the pressed and default shapes. The pressed entry is added
     * first, so it wins while pressed.
     */
    public Drawable createPressedDrawable(int cornerRadius) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Neither shape follows the theme's own colors: both fills are fixed values chosen only by
        // isDarkTheme().
        stateListDrawable.addState(DrawableStates.STATE_PRESSED, ShapeDrawables.createRoundRect(cornerRadius, isDarkTheme() ? 520093696 : -12500153));
        stateListDrawable.addState(DrawableStates.STATE_DEFAULT, ShapeDrawables.createRoundRect(cornerRadius, isDarkTheme() ? 251658240 : 654311423));
        return stateListDrawable;
    }

    public Drawable createSelectorDrawable(int cornerRadius) {
        int highlightColor = getInstance().getColorTheme().getHighlightColor();
        // The pressed state uses the highlight color with alpha set to 200 (0xC8); for example a
        // highlight of 0xFF3366CC becomes 0xC83366CC while pressed.
        int pressedColor = ColorUtils.setAlphaComponent(highlightColor, 200);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(DrawableStates.STATE_PRESSED, ShapeDrawables.createRoundRect(cornerRadius, pressedColor));
        stateListDrawable.addState(DrawableStates.STATE_DEFAULT, ShapeDrawables.createRoundRect(cornerRadius, highlightColor));
        return stateListDrawable;
    }

    /**
     * Picks the dark or light dialog background resource through isDarkTheme(), so theme_05 gets
     * the dark one.
     */
    public int getBackgroundResId() {
        if (isDarkTheme()) {
            return DrawableIds.dialogBackgroundDark;
        }
        return DrawableIds.dialogBackgroundLight;
    }

    public Drawable getDialogBackground(Context context) {
        if (context != null) {
            return ContextCompat.getDrawable(context, getBackgroundResId());
        }
        // Without a context no resource can be loaded, so a ColorDrawable with color 0, which is
        // fully transparent, is returned instead.
        return new ColorDrawable(0);
    }

    public int getDialogMessageColor(Context context) {
        // A null context yields a fixed fallback color; otherwise the color resource is chosen by
        // isDarkTheme().
        return context == null ? -16777216 : context.getResources().getColor(isDarkTheme() ? IntegerIds.dialogMessageDark : IntegerIds.dialogMessageLight);
    }

    public int getDialogTitleColor(Context context) {
        // Same pattern as getDialogMessageColor, with the dialog title resources.
        return context == null ? -16777216 : context.getResources().getColor(isDarkTheme() ? IntegerIds.dialogTitleDark : IntegerIds.dialogTitleLight);
    }

    public Theme getColorTheme() {
        // Returns the shared instance's theme; it changes only when setThemeName runs.
        return this.theme;
    }

    public int getButtonBackgroundResId() {
        // Despite its name, this returns the edit text background resource used by the
        // dialogEditText case.
        if (isDarkTheme()) {
            return DrawableIds.editTextBackgroundDark;
        }
        return DrawableIds.editTextBackgroundLight;
    }

    public Drawable createSpinnerBackground(Context context) {
        // The radius is 6dp in both modes; only the fill color depends on isDarkTheme().
        if (getInstance().isDarkTheme()) {
            return ShapeDrawables.createRoundRect((float) DimenUtils.dpToPx(context, 6.0f), -1);
        }
        return ShapeDrawables.createRoundRect((float) DimenUtils.dpToPx(context, 6.0f), -14079187);
    }

    public boolean isDarkTheme() {
        // theme_05 counts as dark here even when its isDark() is false, so dialog styling for it
        // uses the dark resources, while branches that call theme.isDark() directly treat it as
        // light.
        return getColorTheme().isDark() || "theme_05".equals(getColorTheme().getKey());
    }

    public void notifyThemeChanged() {
        // Listeners are called only when AppStateChecker reports the main thread; otherwise the
        // call re-enters itself through BackgroundExecutor.
        if (AppStateChecker.isMainThread()) {
            for (ThemeListener themeListener : this.listeners) {
                // addListener does not reject null, so a null entry can be stored; it is skipped
                // here.
                if (themeListener != null) {
                    themeListener.onThemeChanged(this.theme);
                }
            }
            return;
        }
        // The posted call repeats the thread check instead of looping over listeners directly, and
        // it reads the theme field when it runs, not when it was posted.
        BackgroundExecutor.getInstance().post(() -> {
            notifyThemeChanged();
        });
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Only records the night-mode result; it changes neither the theme nor the listeners.
        this.darkMode = ThemeManager.isNightMode(configuration);
    }

    public void addListener(ThemeListener themeListener) {
        // The contains check uses equals, so a listener equal to one already stored is not added
        // again.
        if (!this.listeners.contains(themeListener)) {
            this.listeners.add(themeListener);
        }
    }

    /**
     * The field is set before notifyThemeChanged, so listeners receive the new theme; the key is
     * also saved to AppPreferences so the constructor can load it on the next start.
     */
    public void setThemeName(String str) {
        this.theme = Theme.forKey(str);
        AppPreferences.getInstance().setTheme(str);
        notifyThemeChanged();
        // EffectManager is refreshed last, after the listeners have been notified.
        EffectManager.getInstance().refresh();
    }

    public void removeListener(ThemeListener themeListener) {
        // Removes at most one entry, which is enough because addListener keeps duplicates out; a
        // listener that was never added is ignored.
        this.listeners.remove(themeListener);
    }
}
