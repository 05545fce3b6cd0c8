/*
 * Builds and drives a floating loudness panel shown in an overlay-type window. The constructor
 * reads the panel size, creates the PanelDialog, and inflates and binds the views. showAt then
 * places the panel at the top center. Loudness is stored in EqualizerDataHelper as a value from 0
 * to 1, and the minus and plus buttons, the seek bar and the preset group each write it there and
 * pass volume and loudness to EffectManager. syncVolume lets outside code push values back into
 * the views, with a source code choosing which views it leaves alone.
 */
package syrenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import common.App;
import util.DimenUtils;
import utils.FlagUtils;
import util.LayoutUtils;
import util.RtlUtils;
import common.SdkUtils;
import utils.ShapeDrawables;
import utils.SubscriptionChecker;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.seekbar.HorizontalSeekBar3;

import java.util.Locale;

import app.equalizer.AppPreferences;

import task.TaskRunner;

import app.equalizer2.EqualizerDataHelper;

import app.res.DimenIds;
import app.res.IdRes;
import app.res.ResIds;
import app.res.StyleResIds;
import app.res.LayoutRes;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.audio.BandMath;
import effect.EffectManager;
import effect.Tracker;

/**
 * One instance owns one dialog, created in the constructor. The instance is the listener for its
 * own button clicks, preset selection and seek bar changes.
 */
public class FloatingEqualizerPanel implements View.OnClickListener, EqualizerSingleGroup.OnSingleSelectListener, HorizontalSeekBar3.OnSeekBarChangeListener {

	/**
	 * These are static defaults in dp. Each constructor call overwrites both with dimension
	 * resources, and showAt reads them as the window size, so the last panel constructed sets the
	 * size for every instance.
	 */
	public static int panelWidth = DimenUtils.dpToPx(App.getInstance().getContext(), 328F);
    public static int panelHeight = DimenUtils.dpToPx(App.getInstance().getContext(), 340F);
    private Context context;
    private PanelDialog dialog;
    private PanelDismissListener dismissListener;
    /**
     * Set once by inflateContentView while the constructor runs; every bound view below is looked
     * up from it.
     */
    private View rootView;
    // Views bind
    private TextView titleView, equalizerButton, edgeLightingButton, subtitleView, valueView;
    private View decreaseButton, increaseButton;
    private HorizontalSeekBar3 volumeSeekBar;
    private EqualizerSingleGroup presetGroup;
    /**
     * Seek bar fraction taken when a drag starts, from 0 to 1, and sent with the max-volume
     * intent. Example: progress 60 of max 100 gives 0.6.
     */
    private float boosterLevel;

    /**
     * The sizes are read before setupDialog, and setupDialog inflates and binds the views, so
     * every view field is set by the time the constructor returns.
     */
    public FloatingEqualizerPanel(Context context, PanelDismissListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
		panelWidth = context.getResources().getDimensionPixelSize(DimenIds.floatingPanelWidth);
		panelHeight = context.getResources().getDimensionPixelSize(DimenIds.floatingPanelHeight);
        setupDialog(context);
    }

	/**
	 * Adds the three visibility flags to the decor view when the current activity reports a light
	 * status bar, and removes them otherwise. The activity is consulted only when isAppRunning()
	 * is false. When it is true, or the current activity is not a BaseActivity, the flags are
	 * removed.
	 */
	private void applySystemUiFlags(Window window) {
        if (window == null) return;

        boolean isLightStatusBar = false;
        if (!EqualizerDataHelper.isAppRunning()) {
            Activity activity = App.getInstance().getCurrentActivity();
            if (activity instanceof BaseActivity) {
                isLightStatusBar = ((BaseActivity) activity).isLightStatusBar();
            }
        }

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(isLightStatusBar ?
                FlagUtils.addFlag(decorView.getSystemUiVisibility(), (0x00001000 | 0x00000200 | 0x00000002)) :
                FlagUtils.removeFlag(decorView.getSystemUiVisibility(), (0x00001000 | 0x00000200 | 0x00000002))
        );
    }

    /**
     * Inflates with a null parent, so layout params come from setContentView. rootView must be set
     * before bindViews, which reads every view from it.
     */
    private View inflateContentView() {
        rootView = View.inflate(context, LayoutRes.floatingPanel, null);
        bindViews();
        return rootView;
    }

    /**
     * The window is configured before the content is set. Touching outside the panel cancels it,
     * and cancelling reaches PanelDialog.dismiss, so the dismiss listener fires for that path too.
     */
    private void setupDialog(Context context) {
        dialog = new PanelDialog(context, StyleResIds.floatingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // 0.36 is the same dim that setPanelVisibility restores when showing again.
            window.setDimAmount(0.36f);
            // API 26 and later take TYPE_APPLICATION_OVERLAY; older releases take
            // TYPE_SYSTEM_ALERT.
            window.setType(SdkUtils.isAtLeast(26) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
            // A transparent window background means only the views' own backgrounds, such as the
            // rounded rect from styleListener, are drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setContentView(inflateContentView());
    }

    private void bindViews() {
        titleView = rootView.findViewById(IdRes.floatingTitle);
        equalizerButton = rootView.findViewById(IdRes.floatingEqualizer);
        equalizerButton.setOnClickListener(this);
        edgeLightingButton = rootView.findViewById(IdRes.floatingEdgeLighting);
        edgeLightingButton.setOnClickListener(this);
        rootView.findViewById(IdRes.floatingClose).setOnClickListener(this);

        decreaseButton = rootView.findViewById(IdRes.floatingDecrease);
        decreaseButton.setOnClickListener(this);
        increaseButton = rootView.findViewById(IdRes.floatingIncrease);
        increaseButton.setOnClickListener(this);

        subtitleView = rootView.findViewById(IdRes.floatingSubtitle);
        valueView = rootView.findViewById(IdRes.floatingValue);

        volumeSeekBar = rootView.findViewById(IdRes.floatingSeekBar);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        presetGroup = rootView.findViewById(IdRes.floatingPresetGroup);
        presetGroup.setOnSingleSelectListener(this);

        // Source 0 matches none of the skip codes in syncVolume, so the label, buttons, preset and
        // seek bar all start from the stored volume and loudness.
        syncVolume(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getLoudnessValue(), 0);
        applyStyle();
    }

    /**
     * ThemeManager calls this for tagged views, and the look is picked by the tag string. Tags not
     * listed here are left unchanged by this handler.
     */
    private final ThemeManager.ViewThemer styleListener = new ThemeManager.ViewThemer() {
        @Override
        public void applyCustomStyle(Theme theme, Object tag, View view) {
            if ("floatingDialogBg".equals(tag)) {
                int radius = DimenUtils.dpToPx(context, 20F);
                LayoutUtils.setBackground(view, ShapeDrawables.createRoundRect(radius, theme.getDisabledColor()));
            } else if ("floatingFuncBtn".equals(tag)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(theme.getBackgroundColor());
                }
                view.setBackgroundResource(theme.getIconRes());
            } else if ("floatingAdjustIcon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setColorFilter(theme.isDark() ? 0xFF5B5E60 : 0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                }
                LayoutUtils.setBackground(view, ShapeDrawables.createRect(0, theme.isDark() ? 0xCCABABAB : 0x33CCCCCC));
            } else if ("floatingIcon2".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setColorFilter(theme.isDark() ? 0x88000000 : 0x88FFFFFF, PorterDuff.Mode.SRC_IN);
                }
                LayoutUtils.setBackground(view, ShapeDrawables.createRect(0, theme.isDark() ? 0xCCABABAB : 0x33CCCCCC));
            }
        }
    };

    /**
     * Public so it can be run again after a theme change. The seek bar is styled separately, since
     * its style comes from getColorTheme rather than the tag handler.
     */
    public void applyStyle() {
        ThemeManager.getInstance().applyThemeWithHandler(rootView, styleListener);
        volumeSeekBar.setStyleType(ThemeManager.getInstance().getColorTheme());
    }

    @Override
    public void onClick(View v) {
        // Every button below is skipped when isIntervalPassed(300L) returns false.
        if (!SubscriptionChecker.isIntervalPassed(300L)) return;

        int id = v.getId();
        Intent intent;

        if (id == IdRes.floatingClose) {
            dialog.dismiss();

        } else if (id == IdRes.floatingEqualizer) {
            // The panel is dismissed first, then the equalizer screen starts. NEW_TASK lets the
            // start work from a context that is not an Activity.
            dialog.dismiss();
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(context, EqualizerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_OPEN_EQUALIZER_TAB", true);
            context.startActivity(intent);

        } else if (id == IdRes.floatingEdgeLighting) {
            dialog.dismiss();
            Activity currentActivity = App.getInstance().getCurrentActivity();

            // Starts edge lighting unless it is already the current activity and reports
            // isRunning(), so a second copy is not started over a running one.
            if (!(currentActivity instanceof ActivityEdgeLighting) ||
                    !((ActivityEdgeLighting) currentActivity).isRunning()) {
                intent = new Intent(context, ActivityEdgeLighting.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        } else if (id == IdRes.floatingDecrease) { // Decrease loudness
            // Nothing happens at 0. Otherwise loudness drops by 0.05 and is clamped at 0. Example:
            // 0.03 gives -0.02, which becomes 0.
            float currentLoudness = EqualizerDataHelper.getInstance().getLoudnessValue();
            if (currentLoudness <= 0) return;

            float newLoudness = currentLoudness - 0.05f;
            if (newLoudness < 0) newLoudness = 0f;
            if (newLoudness != 0) {
                // Rounds to two decimals through a string so float error does not build up over
                // repeated steps. Example: 0.3 - 0.05 gives 0.25. Locale.ROOT keeps a dot
                // separator that parseFloat can read, and if parsing still fails the unrounded
                // value is kept.
                String formatted = String.format(Locale.ROOT, "%.2f", newLoudness);
                try {
                    newLoudness = Float.parseFloat(formatted);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Code 22 is one of the codes syncVolume skips the label, buttons and seek bar for;
            // updateVolume refreshes them directly just below.
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(newLoudness, true, 22);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            updateVolume(EqualizerDataHelper.getInstance().getAudioVolume(), newLoudness);

        } else if (id == IdRes.floatingIncrease) { // Increase loudness
            float currentLoudness = EqualizerDataHelper.getInstance().getLoudnessValue();
            // Already at 1.0: nothing to write. The step is clamped so the loudness never goes
            // above 1.0.
            if (currentLoudness >= 1.0f) return;

            // Example: 0.98 + 0.05 is 1.03, clamped to 1.0, which disables the plus button in
            // updateVolume.
            float newLoudness = currentLoudness + 0.05f;
            if (newLoudness > 1.0f) newLoudness = 1.0f;
            // Rounded to two decimals, as the decrease step is: 0.18 + 0.05 is 0.22999999.
            newLoudness = Math.round(newLoudness * 100) / 100f;

            EqualizerDataHelper.getInstance().setLoudnessEnhancer(newLoudness, true, 22);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            updateVolume(EqualizerDataHelper.getInstance().getAudioVolume(), newLoudness);
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isRootVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding makes the window fully transparent with no dim instead of dismissing it, so
     * isDialogShowing still returns true while hidden. The y offset is applied only when showing.
     * The root view's visibility is set too, and isRootVisible reports it.
     */
    public void setPanelVisibility(int visibility, int yOffset) {
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            if (visibility == View.VISIBLE) {
                layoutParams.y = yOffset;
                layoutParams.dimAmount = 0.36f;
                layoutParams.alpha = 1f;
            } else {
                layoutParams.dimAmount = 0f;
                layoutParams.alpha = 0f;
            }
            dialog.getWindow().setAttributes(layoutParams);
        }
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    /**
     * Toggles FLAG_NOT_FOCUSABLE; a null window is ignored.
     */
    private void setWindowFocusable(Window window, boolean focusable) {
        if (window == null) return;
        if (focusable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Shows the dialog while the window is not focusable, then restores focus and sizes the
     * window, placing it at top center yPosition pixels down. Exceptions are printed and
     * swallowed, so a failed show never reaches the caller.
     */
    public final void showAt(int yPosition) {
        try {
            if (dialog == null) return;
            setWindowFocusable(dialog.getWindow(), false);
            dialog.show();

            Window window = dialog.getWindow();
            if (window != null) {
                applySystemUiFlags(window);
                setWindowFocusable(window, true);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // Uses the static sizes last written by a constructor.
                layoutParams.height = panelHeight;
                layoutParams.width = panelWidth;
                layoutParams.y = yPosition;
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the layout direction and every label string from resources, so calling it after a
     * locale or direction change updates the panel in place. Each view is null-checked.
     */
    public void refreshTexts() {
        if (rootView != null) {
            rootView.setLayoutDirection(RtlUtils.isRtl(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        if (volumeSeekBar != null) {
            volumeSeekBar.setRTL(RtlUtils.isRtl(context));
        }
        if (titleView != null) {
            titleView.setText(ResIds.floatingTitle);
        }
        if (equalizerButton != null) {
            equalizerButton.setText(ResIds.equalizer);
        }
        if (edgeLightingButton != null) {
            edgeLightingButton.setText(ResIds.edgeLighting);
        }
        if (subtitleView != null) {
            subtitleView.setText(ResIds.floatingSubtitle);
        }

        if (presetGroup != null) {
            int childCount = presetGroup.getChildCount();
            // Only the first child and the child at index 7 get localized labels. Index 7 is the
            // position onInterceptSelect treats as maximum volume.
            if (childCount > 0 && presetGroup.getChildAt(0) instanceof TextView) {
                ((TextView) presetGroup.getChildAt(0)).setText(ResIds.presetFirstLabel);
            }
            if (childCount > 7 && presetGroup.getChildAt(7) instanceof TextView) {
                ((TextView) presetGroup.getChildAt(7)).setText(ResIds.presetMaxLabel);
            }
        }
    }

    /**
     * source selects what is left untouched. Codes 21 and 22 skip the label and buttons. Code 20
     * skips the preset selection. Codes 4, 20, 21 and 22 skip the seek bar. Example: loudness 0.5
     * shows " 50%" and sets progress to half of max.
     */
    public void syncVolume(float volume, float loudness, int source) {
        if (source != 21 && source != 22) {
            // Rounds to the nearest percent. Example: loudness 0.256 shows " 26%".
            valueView.setText(" " + Math.round(loudness * 100) + "%");
            decreaseButton.setEnabled(loudness > 0);
            increaseButton.setEnabled(loudness < 1);
        }
        if (source != 20) {
            // findPresetIndex maps the volume and loudness pair to a preset position, which the
            // group then selects.
            int presetIdx = BandMath.findPresetIndex(volume, loudness, BandMath.PRESETS);
            presetGroup.setSelectIndex(presetIdx);
        }
        if (source != 4 && source != 21 && source != 22 && source != 20) {
            // Progress is truncated. Example: loudness 0.333 with max 100 gives 33.
            volumeSeekBar.setProgress((int) (volumeSeekBar.getMax() * loudness));
        }
    }

    /**
     * Refreshes the label, seek bar and buttons together, then sends both values to EffectManager.
     * The minus and plus steps call it after the loudness is already stored.
     */
    private void updateVolume(float volume, float loudness) {
        valueView.setText(" " + Math.round(loudness * 100) + "%");
        volumeSeekBar.setProgress((int) (volumeSeekBar.getMax() * loudness));
        decreaseButton.setEnabled(loudness > 0);
        increaseButton.setEnabled(loudness < 1);
        EffectManager.getInstance().updateVolume(volume, loudness);
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar3 seekBar, int progress, boolean fromUser) {
        // Only user changes are acted on; programmatic setProgress calls that report fromUser
        // false fall through.
        if (fromUser) {
            Tracker.getInstance().markUserChange();
            // Progress is read as a percentage. Example: 40 gives a loudness of 0.4.
            float loudness = progress / 100f;
            valueView.setText(" " + progress + "%");
            decreaseButton.setEnabled(loudness > 0);
            increaseButton.setEnabled(loudness < 1);
            // Code 21 is one of the codes syncVolume skips the label, buttons and seek bar for;
            // they are set directly above.
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(loudness, true, 21);
            // A user drag clears the saved last loudness.
            if (EqualizerDataHelper.getInstance().getSavedLoudnessGain() != 0.0f) {
                EqualizerDataHelper.getInstance().saveLoudnessGain(0.0f);
            }
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            // Only loudness changes on a drag; the stored audio volume is passed on as it is.
            EffectManager.getInstance().updateVolume(EqualizerDataHelper.getInstance().getAudioVolume(), loudness);
        }
    }

    @Override
    public void onStartTrackingTouch(HorizontalSeekBar3 seekBar) {
        boosterLevel = (float) seekBar.getProgress() / (seekBar.getMax());
    }

    @Override
    public void onStopTrackingTouch(HorizontalSeekBar3 seekBar) {
        // Hands off to the equalizer only when the drag ends exactly at max, volume is at max, and
        // the first max-volume flag is still set.
        if (seekBar.getProgress() == seekBar.getMax() && EqualizerDataHelper.getInstance().isAudioVolumeMax() && AppPreferences.getInstance().isFirstClickMaxVolume()) {
            openEqualizerAtMaxVolume(true);
        }
    }

    @Override
    public boolean onInterceptSelect(EqualizerSingleGroup group, View view, int position) {
        // On the first max-volume click, position 7 is claimed by returning true and the equalizer
        // opens instead. Any other case returns false, and selection goes on to onSingleSelect.
        if (position == 7 && AppPreferences.getInstance().isFirstClickMaxVolume()) {
            openEqualizerAtMaxVolume(false);
            return true;
        }
        return false;
    }

    private void openEqualizerAtMaxVolume(final boolean isBoosterMax) {
    	// Runs 200 ms later under the "showMaxVolumeDialog" tag. The booster level and the volume,
    	// which "Safe volume" puts back, are sent only for the seek bar path.
    	TaskRunner.postDelayed("showMaxVolumeDialog", new Runnable() {
            @Override
            public void run() {
                // The dismiss runs inside the delayed task, so the panel stays up for those 200
                // ms.
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(context, EqualizerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_INTENT_TO_MAX_VOLUME_BOOSTER", true);
                if (isBoosterMax) {
                    // boosterLevel is the fraction from the start of the drag, not the final max
                    // position.
                    intent.putExtra("KEY_INTENT_TO_MAX_BOOSTER", boosterLevel);
                    intent.putExtra("KEY_INTENT_TO_MAX_VOLUME", EqualizerDataHelper.getInstance().getAudioVolume());
                }
                context.startActivity(intent);
            }
        }, 200L);
    }

    @Override
    public void onSingleSelect(EqualizerSingleGroup group, View view, int position) {
        // Position -1 is skipped. Any other position loads that preset's volume and loudness pair.
        if (position != -1) {
            float[] presetVals = BandMath.getPresetValues(position, BandMath.PRESETS);
            // The current volume is saved as the previous one before the preset overwrites it.
            // Index 0 of the preset is the volume and index 1 is the loudness.
            EqualizerDataHelper.getInstance().setSavedVolume(EqualizerDataHelper.getInstance().getAudioVolume());
            // Both writes use code 20, which syncVolume treats as leaving the preset selection
            // alone, so the chosen preset stays selected.
            EqualizerDataHelper.getInstance().setAudioVolumeProgressNotify(presetVals[0], 20, false);
            EqualizerDataHelper.getInstance().setLoudnessEnhancer((presetVals[1]), true, 20);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            // The seek bar is set here directly, because syncVolume skips it for code 20.
            volumeSeekBar.setProgress((int) (presetVals[1] * volumeSeekBar.getMax()));
            EffectManager.getInstance().updateVolume(presetVals[0], presetVals[1]);
        }
    }

    /**
     * Exceptions from dismiss are printed and swallowed.
     */
    public final void dismissIfShowing() {
        try {
            if (isDialogShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notified just before the dialog dismisses, whether by close, by a button that opens another
     * screen, by a touch outside, or by dismissIfShowing.
     */
    public interface PanelDismissListener {
        void onDismiss();
    }

    /**
     * Custom Dialog extension
     */
    private class PanelDialog extends Dialog {

        public PanelDialog(Context context, int styleResource) {
            super(context, styleResource);
        }

        @Override
        public void dismiss() {
            // The isShowing check means a dismiss on an already closed dialog does not notify the
            // listener again.
            if (isShowing() && dismissListener != null) {
                dismissListener.onDismiss();
            }
            super.dismiss();
        }
    }
}
