/*
 * Colors an EditText's background by focus state: the normal color while unfocused and the focused
 * color while focused. applyThemeTint takes both colors from the current theme.
 */
package app.equalizer;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeManager;

public abstract class EditTextTint {
    public static void applyFocusTint(EditText editText, int normalColor, int focusedColor) {
        Drawable background = editText.getBackground();
        // Without a background drawable nothing is tinted and no listener is installed.
        if (background != null) {
            DrawableCompat.setTint(background, normalColor);
            // This replaces any focus listener already set on the view.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    // Errors from setting the color filter are logged and ignored, so a focus
                    // change never throws from here.
                    try {
                        if (focused) {
                            background.setColorFilter(focusedColor, PorterDuff.Mode.SRC_ATOP);
                        } else {
                            background.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public static void applyThemeTint(EditText editText) {
        if (editText == null) {
            return;
        }
        // Unfocused uses the dialog title color for the view's context; focused uses the theme's
        // primary color.
        applyFocusTint(editText, ThemeManager.getInstance().getDialogTitleColor(editText.getContext()), ThemeManager.getInstance().getColorTheme().getPrimaryColor());
    }
}
