/*
 * Floating text tip laid over an activity's content view. The constructor inflates it into
 * android.R.id.content and leaves it invisible. showAt places it above a touch point and sets the
 * text. show makes it visible and cancels any pending hide. showFor, showLong and showDelayed post
 * the one shared hideRunnable on BackgroundExecutor after removing any earlier post, so only the
 * latest delay applies. When the runnable runs, it sets the view to GONE.
 */
package app.equalizer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.util.BackgroundExecutor;
import util.DimenUtils;
import utils.ShapeDrawables;

public class FloatingTipView {
    private ViewGroup parent;
    private View view;
    private TextView textView;

    /**
     * Last margin set through showAt; starts at 0, and show() applies it again before making the
     * view visible.
     */
    private int topMargin;
    private final int cornerRadius;
    /**
     * Distance kept between the touch point and the tip's top edge: 60 dp converted to pixels.
     */
    private int verticalOffset;

    private Context context;

    /**
     * Kept as one instance so removeCallbacks can find and cancel an earlier post.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            view.setVisibility(View.GONE);
        }
    };

    public FloatingTipView(Activity activity) {
        this.context = activity;
        parent = activity.findViewById(android.R.id.content);
        view = activity.getLayoutInflater().inflate(LayoutRes.view_float_tip_layer, parent, false);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts INVISIBLE: it takes part in layout but is not drawn until show or showFor.
        view.setVisibility(View.INVISIBLE);
        textView = view.findViewById(IdRes.tv_float_tip_content);

        this.verticalOffset = DimenUtils.dpToPx(activity, 60.0F);
        this.cornerRadius = DimenUtils.dpToPx(activity, 8.0F);
    }

    private void applyTopMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Skips setLayoutParams when the margin is unchanged, which avoids a layout pass.
        if (params != null && params.topMargin != topMargin) {
            params.topMargin = topMargin;
            view.setLayoutParams(params);
        }

    }

    public void showDelayed() {
        BackgroundExecutor.getInstance().removeCallbacks(hideRunnable);
        // Reschedules the hide for 200 ms from now without changing visibility itself.
        BackgroundExecutor.getInstance().postDelayed(hideRunnable, 200L);
    }

    public void showLong() {
        BackgroundExecutor.getInstance().removeCallbacks(hideRunnable);
        BackgroundExecutor.getInstance().postDelayed(hideRunnable, 3000L);
    }

    public void setTopMargin(int topMargin) {
        // Writes the layout params directly and leaves the topMargin field as it was, so a later
        // show() applies the field's value again.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params != null && params.topMargin != topMargin) {
            params.topMargin = topMargin;
            view.setLayoutParams(params);
        }

    }

    public void setBackgroundColor(int color) {
        if (textView != null) {
            textView.setBackground(ShapeDrawables.createRoundRect(this.cornerRadius, color));
        }

    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }

    }

    public void showAt(String text, int x, int y) {
        // For example, y = 500 px with a 120 px offset (60 dp at density 2) gives a top margin of
        // 380.
        int newTopMargin = y - verticalOffset;
        if (newTopMargin != topMargin) {
            topMargin = newTopMargin;
            applyTopMargin();
        }

        // Width is 0 before the first layout pass, so the first call leaves the horizontal
        // position alone. Later calls center the text on x: width 200 and x 540 give setX(440).
        if (textView.getWidth() != 0) {
            textView.setX(x - (float) textView.getWidth() / 2.0F);
        }

        // Only the position and text change here; visibility stays as it was.
        textView.setText(text);
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }

    }

    public void show() {
        BackgroundExecutor.getInstance().removeCallbacks(hideRunnable);
        applyTopMargin();
        view.setVisibility(View.VISIBLE);
    }

    public void showFor(long duration) {
        BackgroundExecutor.getInstance().removeCallbacks(hideRunnable);
        view.setVisibility(View.VISIBLE);
        // Shows at once and hides after the given delay, which replaces any earlier scheduled
        // hide.
        BackgroundExecutor.getInstance().postDelayed(hideRunnable, duration);
    }
}
