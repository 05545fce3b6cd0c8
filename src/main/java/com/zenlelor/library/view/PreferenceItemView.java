/*
 * Builds its own children in code: a weighted column with title and summary, the tips text, and an
 * optional empty spacer that dispatchDraw later paints as a switch. The stored boolean and the
 * view's selected state are kept in step. refresh copies storage into the selected state, and
 * onClick writes the flipped value to storage before setting selected and calling the listener.
 * Both paths reach storage through getPreferences, which opens the named preference file on each
 * call.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.R;
import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * Settings row: title, optional summary, a tips view at the end and, when asked for, an on/off
 * switch drawn from the selected state. A row with a preference key keeps that boolean in the
 * app's preference store, or in the store prefStore names, itself: a tap flips and saves it, then
 * tells the listener.
 */
public class PreferenceItemView extends LinearLayout implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final TextView summeryView;
    private final TextView tipsView;
    private final View switchView;
    /**
     * With no key, the row neither reads nor saves anything and does not respond to taps.
     */
    private final String key;
    /**
     * This falls back to "equalizer_preference" when the layout names no store.
     */
    private final String store;
    private final boolean defaultValue;
    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        String title = a.getString(R.styleable.PreferenceItemView_prefTitle);
        key = a.getString(R.styleable.PreferenceItemView_prefKey);
        String prefStore = a.getString(R.styleable.PreferenceItemView_prefStore);
        store = prefStore != null ? prefStore : "equalizer_preference";
        defaultValue = a.getBoolean(R.styleable.PreferenceItemView_prefDefault, false);
        boolean showSwitch = a.getBoolean(R.styleable.PreferenceItemView_prefSwitch, false);
        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        Theme theme = ThemeManager.getInstance().getColorTheme();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (56 * density));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(title);
        // The tags let ThemeManager recolour the texts on a theme change.
        titleView.setTag("equalizerText");
        titleView.setTextColor(theme.getBackgroundColor());
        texts.addView(titleView);
        summeryView = new TextView(context);
        summeryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        summeryView.setTag("controlExtraText");
        summeryView.setTextColor(theme.getTranslucentColor());
        summeryView.setVisibility(GONE);
        texts.addView(summeryView);
        // Zero width with weight 1 lets the text column take all the space left over, which pushes
        // the tips text and the switch to the end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER_VERTICAL);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A key always brings a switch with it, even when prefSwitch is false.
        if (showSwitch || key != null) {
            switchView = new View(context);
            // The spacer draws nothing itself; it only reserves a 36 by 20 dp slot for the switch
            // that dispatchDraw paints.
            LayoutParams params = new LayoutParams((int) (36 * density), (int) (20 * density));
            params.setMarginStart((int) (12 * density));
            addView(switchView, params);
        } else {
            switchView = null;
        }
        if (key != null) {
            // The initial state comes from storage. It runs before any listener can be set and
            // only calls setSelected, so no change is reported.
            refresh();
            // The click handler is attached only when a key exists, because onClick writes under
            // that key.
            setOnClickListener(this);
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the stored value of the key back into the selected state.
     */
    public void refresh() {
        if (key != null) {
            setSelected(getPreferences().getBoolean(key, defaultValue));
        }
    }

    public void setSummery(int resId) {
        summeryView.setText(resId);
        summeryView.setVisibility(VISIBLE);
    }

    public void setSummeryVisible(boolean visible) {
        summeryView.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getTipsView() {
        return tipsView;
    }

    @Override
    public void onClick(View view) {
        // The new value is the opposite of what is currently shown, not a fresh read from storage.
        // apply updates the in-memory preferences at once and writes to disk in the background.
        boolean value = !isSelected();
        getPreferences().edit().putBoolean(key, value).apply();
        setSelected(value);
        if (listener != null) {
            listener.onPreferenceChanged(this, value);
        }
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The switch is painted after the children, so it sits on top of the empty spacer.
        super.dispatchDraw(canvas);
        if (switchView == null) {
            return;
        }
        // Track in the theme colour when on, grey when off; the knob sits at the matching end.
        Theme theme = ThemeManager.getInstance().getColorTheme();
        rect.set(switchView.getLeft(), switchView.getTop(), switchView.getRight(), switchView.getBottom());
        float radius = rect.height() / 2f;
        paint.setColor(isSelected() ? theme.getPrimaryColor() : theme.getShadowColor());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob sits at the right end when on in LTR, and at the left end when on in RTL. When
        // off, it is the other way round.
        boolean atEnd = isSelected() != (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        paint.setColor(theme.getControlColor());
        // The knob radius is three quarters of the track's half height. Example: a 20dp tall track
        // gives a 10dp radius and a 7.5dp knob.
        canvas.drawCircle(atEnd ? rect.right - radius : rect.left + radius, rect.centerY(), radius * 0.75f, paint);
    }

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean result);
    }
}
