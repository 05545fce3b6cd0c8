/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * Despite its name BillingViewHelper styles the system bars: it lays the window out under
 * translucent bars, sets the bar colours and icon shades, hides the navigation bar of a
 * full-screen window, and sizes a spacer view to the status bar.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class BillingViewHelper {

    /**
     * The content is laid out under the status bar, and also under the navigation bar unless
     * keepNavigationBar is set. TranslucentBar layouts pad themselves by the bars they sit under.
     */
    public static void applyTranslucent(Activity activity, boolean keepNavigationBar) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (keepNavigationBar) {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * dark is set for a dark theme, which gets light status-bar icons; a light theme gets dark ones.
     */
    public static void applyStatusBarStyle(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(!dark);
    }

    /**
     * As applyStatusBarStyle, for each bar. A colour of 0 leaves that bar transparent.
     */
    public static void applyBarStyle(Activity activity, boolean darkStatusBar, int statusBarColor,
                                     boolean darkNavigationBar, int navigationBarColor) {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(!darkStatusBar);
        controller.setAppearanceLightNavigationBars(!darkNavigationBar);
    }

    /**
     * Hides the navigation bar; a swipe shows it for a moment. The system drops this when the
     * window loses focus, so callers apply it again when focus returns.
     */
    public static void applyWindowTheme(Activity activity) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
        controller.hide(WindowInsetsCompat.Type.navigationBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Keeps the view as tall as the status bar, as a spacer for content laid out under it.
     */
    public static void setupBillingView(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.getLayoutParams().height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.requestLayout();
                return insets;
            }
        });
    }
}
