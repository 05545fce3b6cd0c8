/*
 * Runs a volume screen where a horizontal bar sets the volume, a rotary knob sets the loudness
 * boost, preset chips apply a volume and boost pair, and a mute button toggles the volume to zero.
 * User input goes to EqualizerDataHelper and EffectManager tagged with a source number. The
 * resulting VolumeEvent comes back through onVolumeChanged, which reads the tag to leave alone the
 * control that started the change and to animate preset jumps. The layout is re-inflated into a
 * container on creation and on each orientation change, and bindViews re-syncs every control from
 * the current helper state. While isFirstClickMaxVolume holds, a warning dialog appears when a
 * control is released at its top or the chip at position 7 is tapped.
 */
package app.equalizer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.audio.BandMath;
import effect.EffectManager;
import effect.Tracker;
import app.base.BaseFragment;
import org.greenrobot.eventbus.Subscribe;
import effect.VisualizerHelper;
import app.equalizer.AppPreferences;
import app.equalizer.DeviceUtil;
import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.PlaybackState;
import app.event.EqualizerEvent;
import event.PlayStateEvent;
import event.VisualizerStateEvent;
import app.event.VolumeEvent;
import app.res.IdRes;
import app.res.LayoutRes;
import listener.VolumeChangeListener;
import app.theme.Theme;
import app.theme.ThemeManager;
import common.App;
import app.util.BackgroundExecutor;
import util.RtlUtils;
import utils.DisplayUtils;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.rotate.RotateViewBase;
import com.zenlelor.library.view.rotate.RotateViewCircleX;
import com.zenlelor.library.view.seekbar.HorizontalSeekBar3;
import com.zenlelor.library.view.visualizer2.VisualizerView;

import syrenex.ChoiceDialog;

public class VolumeFragment extends BaseFragment implements VisualizerHelper.EqualizerListener, VolumeChangeListener,
        HorizontalSeekBar3.OnSeekBarChangeListener, EqualizerSingleGroup.OnSingleSelectListener {
    /**
     * Seek bar progress captured when a drag starts, and read back by onSeekBarDialogResult.
     */
    private int progressAtStart = 0;
    private RotateViewCircleX rotateVolume;
    private VisualizerView visualizerLeft, visualizerRight;
    private HorizontalSeekBar3 seekBar;
    private FrameLayout container;
    private EqualizerSingleGroup presetGroup;
    private ImageView muteButton;
    private View headerView;
    private View contentView;
    /**
     * Knob position as a fraction of its max, captured on touch down and restored by
     * onRotateVolumeDone.
     */
    private float loudnessAtStart;
    /**
     * Non-null exactly while the receiver is registered, so registering and unregistering can each
     * run any number of times.
     */
    private HeadsetReceiver headsetReceiver;
    /**
     * Last volume and boost seen in a VolumeEvent. Each control passes the other half of the pair
     * to EffectManager.updateVolume.
     */
    private float volumeLevel;
    private float loudnessLevel;

    /**
     * Does nothing until onViewCreated has set the container. Old views are removed first, and
     * bindViews then replaces every view field with one from the new tree.
     */
    private void inflateLayout(boolean landscape) {
        if (container != null) {
            View view = LayoutInflater.from(activity.getApplicationContext()).inflate(layoutIdFor(landscape), null);
            container.removeAllViews();
            container.addView(view);
            bindViews(view, landscape);
        }
    }

    /**
     * Wires the views of a freshly inflated tree and brings them up to date with the current
     * helper state.
     */
    private void bindViews(View root, boolean landscape) {
        headerView = root.findViewById(IdRes.volumeHeader);
        contentView = root.findViewById(IdRes.volumeContent);
        visualizerLeft = root.findViewById(IdRes.visualizerLeft);
        visualizerRight = root.findViewById(IdRes.visualizerRight);
        rotateVolume = root.findViewById(IdRes.rotateVolume);
        rotateVolume.setCustomToast(activity);
        rotateVolume.setOnRotateChangedListener(this);
        TextView valueText = root.findViewById(IdRes.volumeTitle);
        // Only small screens in portrait lose the title's top margin and get 18sp text.
        if (DeviceUtil.isSmallScreen(activity) && !landscape) {
            ConstraintLayout.LayoutParams valueParams = (ConstraintLayout.LayoutParams) valueText.getLayoutParams();
            valueParams.topMargin = 0;
            valueText.setLayoutParams(valueParams);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        seekBar = root.findViewById(IdRes.volumeSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        muteButton = root.findViewById(IdRes.volumeMute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float volume = EqualizerDataHelper.getInstance().getAudioVolume();
                // An exact 0 counts as muted. onSingleSelect stores the volume from before a
                // preset through setSavedVolume, and that stored value is read back here as the
                // level to return to.
                if (volume == 0.0f) {
                    EqualizerDataHelper.getInstance().setAudioVolumeProgress(EqualizerDataHelper.getInstance().getSavedVolume(), 100);
                } else {
                    EqualizerDataHelper.getInstance().muteVolume(volume, 100);
                }
                EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            }
        });
        presetGroup = root.findViewById(IdRes.volumePresets);
        presetGroup.setOnSingleSelectListener(this);
        // The current state goes through the same handlers the event bus calls, so a new layout
        // matches. Source 0 makes onVolumeChanged set the knob, the bar and the preset chip
        // without animation.
        onVisualizerStateChanged(VisualizerStateEvent.create(EqualizerDataHelper.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlaybackState.isPlaying()));
        onVolumeChanged(VolumeEvent.create(EqualizerDataHelper.getInstance().getAudioVolume(),
                EqualizerDataHelper.getInstance().getLoudnessValue(),
                0));
        // Runs on every re-inflate, but the null check inside registers the receiver once.
        registerHeadsetReceiver();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentVolume;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        container = view.findViewById(IdRes.volumeContainer);
        inflateLayout(landscape);
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        // New views carry no theme styling, so the theme is applied again after each re-inflate.
        inflateLayout(landscape);
        onThemeChanged(ThemeManager.getInstance().getColorTheme());
    }

    @Override
    public void onThemeChanged(final Theme theme) {
        super.onThemeChanged(theme);
        // Values are pushed again before styling so the knob and bar show the current levels.
        onVolumeChanged(VolumeEvent.create(EqualizerDataHelper.getInstance().getAudioVolume(),
                EqualizerDataHelper.getInstance().getLoudnessValue(), 0));
        String themeKey = theme.getKey();
        // For theme_06 exactly one visualizer is turned 180 degrees about Y, so the pair mirror
        // each other. In RTL the left one is flipped instead of the right.
        if ("theme_06".equals(themeKey)) {
            final boolean isLeft = RtlUtils.isRtl(activity);
            visualizerLeft.setRotationY(isLeft ? -180 : 0);
            visualizerRight.setRotationY(isLeft ? 0 : -180);
        } else if ("theme_08".equals(themeKey) || "theme_10".equals(themeKey)) {
            // For example, a 400dp wide screen gets setBarSize(4.5f, 14) and a 360dp screen gets
            // setBarSize(2.6f, 12).
            final int screenWidth = DisplayUtils.getScreenWidthDp(activity);
            visualizerLeft.setBarSize(screenWidth >= 380 ? 4.5f : 2.6f, screenWidth >= 380 ? 14 : 12);
            visualizerRight.setBarSize(screenWidth >= 380 ? 4.5f : 2.6f, screenWidth >= 380 ? 14 : 12);
        } else {
            visualizerLeft.setBarSize(8, 4.8f);
            visualizerRight.setBarSize(8, 4.8f);
        }
        visualizerLeft.setStyleType(theme);
        visualizerRight.setStyleType(theme);
        rotateVolume.setProgressGradientColors(theme.getBorderColors());
        seekBar.setStyleType(theme);
    }

    @Override
    public void onEqualizerEvent(EqualizerEvent event) {
        // Both visualizers draw the same magnitude array.
        final float[] mags = event.getData();
        visualizerLeft.updateData(mags);
        visualizerRight.updateData(mags);
    }

    @Override
    public void onProgressChanged(RotateViewBase view, int progress) {
        // Divides by a fixed 1000 rather than the knob's max. For example, progress 500 gives a
        // boost of 0.5.
        float loudness = progress / 1000.0f;
        Tracker.getInstance().markUserChange();
        // Source 6 tells onVolumeChanged not to move the knob under the finger, while the bar and
        // the preset chip still refresh.
        EqualizerDataHelper.getInstance().setLoudnessEnhancer(loudness, true, 6);
        EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        // The stored volumeLevel supplies the volume half of the pair.
        EffectManager.getInstance().updateVolume(volumeLevel, loudness);
    }

    @Override
    public void onTouchStateChanged(final RotateViewBase view, boolean touched) {
        // On release, the warning shows only if the knob sits at 1000, the volume is already at
        // max, the flag is still set and no dialog with that tag is open.
        if (touched) {
            loudnessAtStart = (float) view.getProgress() / view.getMax();
        } else if (view.getProgress() == 1000 && EqualizerDataHelper.getInstance().isAudioVolumeMax() && AppPreferences.getInstance().isFirstClickMaxVolume()
                && !ChoiceDialog.isShown(getFragmentManagerCompat(), "DialogMaxVolume")) {
            ChoiceDialog dialog = ChoiceDialog.newInstance();
            dialog.setDismissListener(confirmed -> onRotateVolumeDone(view, confirmed));
            dialog.show(getFragmentManagerCompat(), "DialogMaxVolume");
        }
    }

    // A confirmed warning restores the value from the start of the touch
    private void onRotateVolumeDone(RotateViewBase view, boolean confirmed) {
        // The level is restored only if both volume and boost are still at max when the dialog
        // closes.
        if (EqualizerDataHelper.getInstance().isAudioVolumeMax() && EqualizerDataHelper.getInstance().isLoudnessMax() && confirmed) {
            // Source 0, unlike the knob's own 6, moves the knob back too.
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(loudnessAtStart, true, 0);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        }
        if (!confirmed) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
        }
    }

    @Override
    public void onStartTrackingTouch(HorizontalSeekBar3 seekBar) {
        // The starting progress is kept so a confirmed max-volume warning can restore the level
        // from before this drag.
        progressAtStart = seekBar.getProgress();
        // Keeps a parent view from taking over the drag. onStopTrackingTouch releases this.
        if (seekBar.getParent() != null) {
            seekBar.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar3 seekBar, int progress, boolean isUser) {
        // Progress set from code in onVolumeChanged arrives with isUser false and is ignored, so
        // those updates do not loop back into the helper.
        if (isUser) {
            Tracker.getInstance().markUserChange();
            // For example, progress 60 of a max of 100 gives 0.6. loudnessLevel keeps the last
            // known boost for the effect call below.
            float volume = (float) progress / seekBar.getMax();
            // A manual drag clears the volume saved before a preset.
            if (EqualizerDataHelper.getInstance().getSavedVolume() != 0.0f) {
                EqualizerDataHelper.getInstance().setSavedVolume(0.0f);
            }
            // Source 4 keeps onVolumeChanged from setting the bar back, while the knob and the
            // preset chip still refresh.
            EqualizerDataHelper.getInstance().setAudioVolumeProgress(volume, 4);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            EffectManager.getInstance().updateVolume(volume, loudnessLevel);
        }
    }

    @Override
    public void onStopTrackingTouch(final HorizontalSeekBar3 seekBar) {
        // On release, the warning shows only if the bar is at its max, the boost is already at
        // max, the flag is set and no dialog with that tag is open.
        if (seekBar.getProgress() == seekBar.getMax() && EqualizerDataHelper.getInstance().isLoudnessMax()
                && AppPreferences.getInstance().isFirstClickMaxVolume()
                && !ChoiceDialog.isShown(getFragmentManagerCompat(), "DialogMaxVolume")) {
            ChoiceDialog dialog = ChoiceDialog.newInstance();
            dialog.setDismissListener(confirmed -> onSeekBarDialogResult(seekBar, confirmed));
            dialog.show(getFragmentManagerCompat(), "DialogMaxVolume");
        }
        // Gives touch handling back to the parent, whether or not a dialog was shown.
        if (seekBar.getParent() != null) {
            seekBar.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    // A confirmed warning restores the progress from the start of the touch
    private void onSeekBarDialogResult(HorizontalSeekBar3 seekBar, boolean confirmed) {
        if (EqualizerDataHelper.getInstance().isAudioVolumeMax() && EqualizerDataHelper.getInstance().isLoudnessMax() && confirmed) {
            if (EqualizerDataHelper.getInstance().getSavedVolume() != 0.0f) {
                EqualizerDataHelper.getInstance().setSavedVolume(0.0f);
            }
            // For example, a drag that started at 80 of a max of 100 restores a volume of 0.8.
            float volume = progressAtStart / (float) seekBar.getMax();
            // Source 0, unlike the bar's own 4, moves the bar back too.
            EqualizerDataHelper.getInstance().setAudioVolumeProgress(volume, 0);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        }
        // Only the cancel button clears the flag, so after a confirm the warning shows again on
        // the next drag to the top.
        if (!confirmed) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
        }
    }

    /**
     * The null check lets this run before the views are bound.
     */
    private void setMuteSelected(boolean selected) {
        if (muteButton != null) {
            muteButton.setSelected(selected);
        }
    }

    private int layoutIdFor(boolean landscape) {
        return landscape ? LayoutRes.volumeCompact : LayoutRes.volumeNormal;
    }

    /**
     * A positive height hides the header and still writes that height into its layout params. Zero
     * or less shows the header again.
     */
    public void setHeaderHeight(int headerHeight) {
        if (headerView != null) {
            final int oldVisibility = headerView.getVisibility();
            headerView.setVisibility(headerHeight > 0 ? View.GONE : View.VISIBLE);
            // The content is laid out again only when the header's visibility actually changed.
            if (oldVisibility != headerView.getVisibility()) {
                contentView.requestLayout();
            }
            if (headerHeight > 0 && headerView.getHeight() != headerHeight) {
                final ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
                headerParams.height = headerHeight;
                headerView.setLayoutParams(headerParams);
            }
        }
    }

    public void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            // Listens for headset plug events and for the volume-change action.
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            // From API 34 a receiver for non-system broadcasts needs an explicit export flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                App.getInstance().getContext().registerReceiver(headsetReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                App.getInstance().getContext().registerReceiver(headsetReceiver, filter);
            }
        }
    }

    /**
     * Called with true in onResume, with the dialog's state in onStop and with false in
     * onDestroyView.
     */
    public void setListening(boolean isListening) {
        if (isListening) {
            EqualizerDataHelper.getInstance().registerEffectListener(this);
        } else {
            EqualizerDataHelper.getInstance().unregisterEffectListener(this);
        }
    }

    public void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            // Clearing the field after unregistering allows a later registerHeadsetReceiver to
            // register again.
            App.getInstance().getContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    @Subscribe
    public void onVolumeChanged(VolumeEvent event) {
        // The pair is stored before any source checks, so volumeLevel and loudnessLevel update for
        // every event.
        volumeLevel = event.getVolume();
        loudnessLevel = event.getLoudness();
        // Source 6 is the knob's own change and leaves the knob alone. Source 7 is a preset and
        // animates, and any other source jumps at once.
        if (event.getSource() != 6) {
            if (event.getSource() == 7) {
                // For example, a boost of 0.5 with a knob max of 1000 gives progress 500. The int
                // cast truncates any fraction.
                rotateVolume.setProgressAnimation((int) (event.getLoudness() * rotateVolume.getMax()));
            } else {
                rotateVolume.setProgressWithoutAnimation((int) (event.getLoudness() * rotateVolume.getMax()));
            }
        }
        // The bar skips sources 4 (its own drag), 6 (the knob) and 8.
        if (event.getSource() != 4 && event.getSource() != 6
                && event.getSource() != 8) {
            if (event.getSource() == 7) {
                // For example, a volume of 0.6 with a bar max of 100 gives progress 60.
                seekBar.setProgressAnimation((int) (event.getVolume() * seekBar.getMax()));
            } else {
                seekBar.setProgressWithoutAnimation((int) (event.getVolume() * seekBar.getMax()));
            }
        }
        // Preset events skip this because onSingleSelect already handled the chip. Otherwise the
        // chip matching the new pair is selected, and index 0 also selects the mute button.
        if (event.getSource() != 7) {
            int index = BandMath.findPresetIndex(event.getVolume(), event.getLoudness(), BandMath.PRESETS);
            presetGroup.setSelectIndex(index);
            setMuteSelected(index == 0);
        }
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        // The enabled state reaches both visualizers alike.
        visualizerLeft.setVisualizerEnable(event.isEnabled());
        visualizerRight.setVisualizerEnable(event.isEnabled());
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        visualizerLeft.setPlaying(event.isPlaying());
        visualizerRight.setPlaying(event.isPlaying());
    }

    @Override
    public boolean onInterceptSelect(EqualizerSingleGroup group, View v, final int position) {
        // Only position 7 is intercepted, and only while the flag is set. Every other tap returns
        // false and is not consumed.
        if (position != 7 || !AppPreferences.getInstance().isFirstClickMaxVolume()) {
            return false;
        }
        if (!ChoiceDialog.isShown(getFragmentManagerCompat(), "DialogMaxVolume")) {
            ChoiceDialog dialog = ChoiceDialog.newInstance();
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(boolean confirmed) {
                    // Only a cancel applies the chip. It clears the flag, selects position 7 and
                    // runs onSingleSelect directly. A confirm leaves the earlier selection in
                    // place.
                    if (!confirmed) {
                        AppPreferences.getInstance().setFirstClickMaxVolume(false);
                        group.setSelectIndex(position);
                        VolumeFragment.this.onSingleSelect(group, v, position);
                    }
                }
            });
            // The dialog goes to the host fragment manager, while the isShown check above reads
            // getFragmentManagerCompat.
            dialog.show(activity.getHostFragmentManager(), "DialogMaxVolume");
        }
        // The tap is consumed even when a dialog is already shown. The chip is selected only from
        // the choice callback after cancelling.
        return true;
    }

    @Override
    public void onSingleSelect(EqualizerSingleGroup group, View v, int index) {
        // -1 means no preset is selected. values[0] is the volume and values[1] the boost.
        if (index != -1) {
            float[] values = BandMath.getPresetValues(index, BandMath.PRESETS);
            // The current volume is kept before it is overwritten, so the mute button can later
            // restore it.
            EqualizerDataHelper.getInstance().setSavedVolume(EqualizerDataHelper.getInstance().getAudioVolume());
            // Source 7 makes onVolumeChanged animate the bar and knob and leave the chip as
            // selected here.
            EqualizerDataHelper.getInstance().setAudioVolumeProgressNotify(values[0], 7, false);
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(values[1], true, 7);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            setMuteSelected(index == 0);
            // The effect gets the preset pair directly rather than waiting for the volume event.
            EffectManager.getInstance().updateVolume(values[0], values[1]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parentFragment = getParentFragment();
        // The header is sized only when hosted by MainTabsFragment inside EqualizerActivity.
        if (parentFragment instanceof MainTabsFragment && activity instanceof EqualizerActivity) {
            MainTabsFragment fragment = (MainTabsFragment) parentFragment;
            // The parent keeps a flag per fragment, keyed by hashCode. If it is unset or true, the
            // banner height is applied and the flag is set to false, so the work runs once until
            // the parent sets the flag again.
            Boolean flag = fragment.getPendingFlag(this.hashCode());
            if (flag == null || flag) {
                fragment.setPendingFlag(this.hashCode(), false);
                setHeaderHeight(((EqualizerActivity) activity).getBannerHeight());
            }
        }
        setListening(true);
    }

    @Override
    public void onDestroyView() {
        // The receiver is registered on the application context, so it stays registered until it
        // is removed here.
        unregisterHeadsetReceiver();
        // A stop while the volume dialog showed left the listener on.
        setListening(false);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Listening stays on only while the volume dialog is showing.
        setListening(ActivityVolumeDialog.isShowing());
    }

    /**
     * A static class holds no reference to the fragment and works only through singletons.
     */
    private static class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skip broadcasts within a second of the last recorded update
            if (SystemClock.elapsedRealtime() - BandMath.lastVolumeChangeTime > 1000L) {
                // BandMath.handleIntent processes the broadcast before the delayed refresh is
                // posted.
                BandMath.handleIntent(intent);
                // Clearing volumeHandled and notifying run 100 ms later on the background
                // executor. Source 0 is none of the tags onVolumeChanged skips, so every control
                // refreshes.
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BandMath.volumeHandled = false;
                        EqualizerDataHelper.getInstance().notifyVolumeChanged(0);
                        EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
                    }
                }, 100L);
            }
        }
    }
}
