package syrenex;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.base.BaseActivity;

import app.equalizer2.EqualizerDataHelper;
import app.theme.ThemeManager;
import util.DimenUtils;

/**
 * The preset list that opens over the equalizer page from its preset name or icon. It is a popup
 * window from the anchor's top (plus the banner height) down, so a touch on it stays with it while
 * a touch in the activity can hide it. A tap on a row applies that preset; refresh() follows
 * preset changes.
 */
public class OverlayPanel {
    private final BaseActivity activity;
    private final LinearLayout list;
    private final PopupWindow window;

    public OverlayPanel(BaseActivity activity) {
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackground(ThemeManager.getInstance().getDialogBackground(activity));
        scrollView.addView(list);
        window = new PopupWindow(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public void show(View anchor, int topMargin) {
        refresh();
        int[] location = place(anchor, topMargin);
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    public void updatePosition(int topMargin, View anchor) {
        int[] location = place(anchor, topMargin);
        window.update(location[0], location[1], window.getWidth(), window.getHeight());
    }

    /**
     * Sizes the window to the anchor's width and the room below its top, and returns where it
     * goes in the activity window.
     */
    private int[] place(View anchor, int topMargin) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        location[1] += topMargin;
        window.setWidth(anchor.getWidth());
        window.setHeight(Math.max(0, anchor.getRootView().getHeight() - location[1]));
        return location;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /**
     * Lists the presets again; the current one is drawn in the theme's primary colour.
     */
    public void refresh() {
        list.removeAllViews();
        Effect current = EqualizerDataHelper.getInstance().getCurrentEffect();
        int padding = DimenUtils.dpToPx(activity, 16f);
        for (final Effect effect : EqualizerDataHelper.getInstance().getEffectList()) {
            TextView row = new TextView(activity);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            row.setText(effect.getName(activity));
            row.setTextColor(effect.equals(current)
                    ? ThemeManager.getInstance().getColorTheme().getPrimaryColor()
                    : ThemeManager.getInstance().getDialogTitleColor(activity));
            row.setOnClickListener(v -> EqualizerDataHelper.getInstance().setEqualizer(effect));
            list.addView(row);
        }
    }

    /**
     * Closes the panel with its closing animation.
     */
    public void hide() {
        window.dismiss();
    }

    /**
     * Closes the panel at once, without animation.
     */
    public void dismiss() {
        window.setAnimationStyle(0);
        window.update();
        window.dismiss();
    }
}
