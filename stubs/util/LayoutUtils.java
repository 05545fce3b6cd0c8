/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * LayoutUtils sets backgrounds, visibility and the enabled state of a view tree, reads a view's
 * layout direction and runs a task once a view has been laid out.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class LayoutUtils {

    /**
     * Tells which views setViewEnabled leaves alone, together with their children.
     */
    public interface Filter {
        boolean skip(View view);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Sets the view and all its descendants enabled or disabled, except the views the filter
     * skips. A null filter skips none.
     */
    public static void setViewEnabled(View view, boolean enabled, Filter filter) {
        if (filter != null && filter.skip(view)) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled, filter);
            }
        }
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * VISIBLE when visible, GONE otherwise.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE when invisible, VISIBLE otherwise.
     */
    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs the task once, after the next layout pass of the view's tree.
     */
    public static void runAfterLayout(final View view, final Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }
}
