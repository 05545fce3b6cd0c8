package app.equalizer2;

import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import app.res.IdRes;
import app.theme.ThemeManager;

import com.prisario.equalizer.activity.ActivityBillingPurchase;

/**
 * Colours a screen's toolbar for the current theme: title, navigation, overflow and menu icons.
 * The VIP item of toolbar_menu opens the purchase screen, as the main toolbar's VIP does.
 */
public class ToolbarHelper {

    public static void apply(Toolbar toolbar) {
        int color = ThemeManager.getInstance().getColorTheme().getBackgroundColor();
        toolbar.setTitleTextColor(color);
        toolbar.setNavigationIcon(tint(toolbar.getNavigationIcon(), color));
        toolbar.setOverflowIcon(tint(toolbar.getOverflowIcon(), color));
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setIcon(tint(menu.getItem(i).getIcon(), color));
        }
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() != IdRes.toolbar_menu_item) {
                return false;
            }
            ActivityBillingPurchase.launch(toolbar.getContext());
            return true;
        });
    }

    private static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
