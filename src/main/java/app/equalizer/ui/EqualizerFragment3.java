/*
 * Runs an equalizer screen with a volume bar, a loudness knob, a preset group, a mute button and
 * two spectrum visualizers, all of which read and write shared state through the
 * EqualizerDataHelper singleton. User input writes volume or loudness together with a source code:
 * 4 for the bar, 6 for the knob, 7 for presets and 0 for reverts. onVolumeChanged then reads the
 * event's source to decide which controls to move, so a control is not pushed back while it is
 * being dragged. The bar, the knob and preset 7 can each raise a max-volume ChoiceDialog tagged
 * DialogMaxVolume. A landscape or portrait layout is inflated into the frame, and bindViews must
 * run before any theme or event handler touches the view fields.
 */
package app.equalizer.ui;

import org.greenrobot.eventbus.Subscribe;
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

import common.App;
import app.util.BackgroundExecutor;
import utils.DisplayUtils;
import util.RtlUtils;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.rotate2.RotateView;
import com.zenlelor.library.view.seekbar.HorizontalSeekBar3;
import com.zenlelor.library.view.visualizer2.VisualizerView;

import app.equalizer.AppPreferences;
import app.equalizer.DeviceUtil;
import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.PlaybackState;
import app.rotate.RotateListener;
import app.theme.Theme;
import app.theme.ThemeManager;

import syrenex.ChoiceDialog;

import effect.VisualizerHelper;

import app.event.EqualizerEvent;
import event.PlayStateEvent;
import event.VisualizerStateEvent;
import app.event.VolumeEvent;

import app.base.BaseFragment;

import app.audio.BandMath;
import effect.EffectManager;
import effect.Tracker;

public class EqualizerFragment3 extends BaseFragment implements EqualizerSingleGroup.OnSingleSelectListener, HorizontalSeekBar3.OnSeekBarChangeListener, RotateListener, VisualizerHelper.EqualizerListener {

    private FrameLayout frame;
    private View effectsPanel;
    private View contentView;
    private VisualizerView visualizerLeft;
    private VisualizerView visualizerRight;
    private RotateView rotateKnob;
    private HorizontalSeekBar3 volumeBar;
    private ImageView muteButton;
    private EqualizerSingleGroup eqGroup;
    /**
     * volume and gain hold the last values seen in onVolumeChanged. When only one control changes,
     * the other value is taken from here and passed to EffectManager.updateVolume.
     */
    private float volume;
    private float gain;
    /**
     * seekStartProgress and knobStartProgress record the control's position at touch start. They
     * are restored only if the max-volume warning is confirmed.
     */
    private int seekStartProgress = 0;
    private int knobStartProgress = 0;

    /**
     * This field is non-null while the receiver is registered, which lets the register and
     * unregister methods run more than once without effect.
     */
    private HeadsetReceiver headsetReceiver;

    @Override
    protected int getLayoutId() {
        return com.zenlelor.library.R.layout.fragment_equalizer3;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        frame = rootView.findViewById(com.zenlelor.library.R.id.frame);

        reloadLayout(landscape);
    }

    private void reloadLayout(boolean landscape) {
        if (frame != null) {
            // The layout is inflated with a null parent and then swapped in for the old one.
            // bindViews must rebind every field afterwards, because references into the removed
            // layout go stale.
            View layout = LayoutInflater.from(activity.getApplicationContext()).inflate(getLayoutRes(landscape), null);
            frame.removeAllViews();
            frame.addView(layout);
            bindViews(layout, landscape);
        }
    }

    private int getLayoutRes(boolean landscape) {
        return landscape ? com.zenlelor.library.R.layout.fragment_equalizer3_w : com.zenlelor.library.R.layout.fragment_equalizer3_h;
    }

    private void bindViews(View rootView, boolean landscape) {
        effectsPanel = rootView.findViewById(com.zenlelor.library.R.id.effects_panel);
        contentView = rootView.findViewById(com.zenlelor.library.R.id.content);
        visualizerLeft = rootView.findViewById(com.zenlelor.library.R.id.visualizer_left);
        visualizerRight = rootView.findViewById(com.zenlelor.library.R.id.visualizer_right);

        rotateKnob = rootView.findViewById(com.zenlelor.library.R.id.rotate);
        // The knob reports both angle changes and drag start and stop to this fragment, and the
        // warning logic depends on both.
        rotateKnob.setCustomToast(activity);
        rotateKnob.setOnRotateChangedListener(this);

        TextView leftTitle = rootView.findViewById(com.zenlelor.library.R.id.left_title);
        // In tablet portrait the title loses its top margin and is set to 18sp. Other layouts keep
        // their XML values.
        if (DeviceUtil.isTablet(activity) && !landscape) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) leftTitle.getLayoutParams();
            lp.topMargin = 0;
            leftTitle.setLayoutParams(lp);
            leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        }
        volumeBar = rootView.findViewById(com.zenlelor.library.R.id.volume_bar);
        volumeBar.setOnSeekBarChangeListener(this);

        muteButton = rootView.findViewById(com.zenlelor.library.R.id.mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggles mute. With volume 0, it restores the saved volume. Otherwise it
                // hands the current level to muteVolume. Both calls use source 100, which is not
                // 4, 6 or 8, so onVolumeChanged moves the bar without animation.
                float volume = EqualizerDataHelper.getInstance().getAudioVolume();
                if (volume == 0) {
                    float lastVolume = EqualizerDataHelper.getInstance().getSavedVolume();
                    EqualizerDataHelper.getInstance().setAudioVolumeProgress(lastVolume, 100);
                } else {
                    EqualizerDataHelper.getInstance().muteVolume(volume, 100);
                }
                EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            }
        });

        eqGroup = rootView.findViewById(com.zenlelor.library.R.id.eq_group);
        eqGroup.setOnSingleSelectListener(this);

        // These three calls replay the current helper state into the handlers to set up the
        // freshly inflated views. Source 0 moves both the knob and the bar without animation and
        // recomputes the selected preset.
        onVisualizerStateChanged(VisualizerStateEvent.create(EqualizerDataHelper.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlaybackState.isPlaying()));
        onVolumeChanged(VolumeEvent.create(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getLoudnessValue(), 0));
        registerHeadsetReceiver();
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        reloadLayout(landscape);
        // The theme is reapplied because the new layout's visualizers, knob and bar start
        // unstyled.
        onThemeChanged(ThemeManager.getInstance().getColorTheme());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Controls are re-synced from the helper's current volume and loudness before styling.
        onVolumeChanged(VolumeEvent.create(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getLoudnessValue(), 0));
        String key = theme.getKey();
        // Unflipped first, so a visualizer that theme_06 flipped is straight again in other themes.
        visualizerLeft.setRotationY(0.0F);
        visualizerRight.setRotationY(0.0F);
        if ("theme_06".equals(key)) {
            // 左右频谱镜像显示
            boolean rtl = RtlUtils.isRtl(activity);
            visualizerLeft.setRotationY(rtl ? -180.0F : 0.0F);
            visualizerRight.setRotationY(!rtl ? -180.0F : 0.0F);
        } else if (!"theme_08".equals(key) && !"theme_10".equals(key)) {
            visualizerLeft.setBarSize(8.0F, 4.8F);
            visualizerRight.setBarSize(8.0F, 4.8F);
        } else {
            // Themes 08 and 10 size their bars by screen width. For example, a 360dp screen gets
            // width 2.6 and spacing 12, and a 400dp screen gets 4.5 and 14.
            int screenWidth = DisplayUtils.getScreenWidthDp(activity);
            float barWidth = screenWidth >= 380 ? 4.5F : 2.6F;
            float barSpacing = screenWidth >= 380 ? 14.0F : 12.0F;
            visualizerLeft.setBarSize(barWidth, barSpacing);
            visualizerRight.setBarSize(barWidth, barSpacing);
        }
        visualizerLeft.setStyleType(theme);
        visualizerRight.setStyleType(theme);
        rotateKnob.setStyleType(theme);
        volumeBar.setStyleType(theme);
    }

    /**
     * A positive height hides the effects panel and writes that height into its layout params.
     * Zero or a negative height shows the panel and leaves its height unchanged. A relayout is
     * requested only when the visibility actually flips.
     */
    public void setPanelHeight(int height) {
        if (effectsPanel != null) {
            int lastVisibility = effectsPanel.getVisibility();
            effectsPanel.setVisibility(height > 0 ? View.GONE : View.VISIBLE);
            // 重新布局
            if (lastVisibility != effectsPanel.getVisibility()) {
                contentView.requestLayout();
            }
            if (height > 0 && effectsPanel.getHeight() != height) {
                ViewGroup.LayoutParams layoutParams = effectsPanel.getLayoutParams();
                layoutParams.height = height;
                effectsPanel.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar3 seekBar, int progress, boolean fromUser) {
        // Only user drags write volume here. Progress is normalised by the bar's max, so progress
        // 50 of 100 gives 0.5.
        if (fromUser) {
            Tracker.getInstance().markUserChange();
            float volume = (float) progress / seekBar.getMax();
            // A manual change discards the volume remembered by a mute or a preset selection. The
            // value is written only when it is non-zero.
            if (EqualizerDataHelper.getInstance().getSavedVolume() != 0) {
                EqualizerDataHelper.getInstance().setSavedVolume(0f);
            }
            // Source 4 makes onVolumeChanged leave the bar alone while the knob and the preset
            // selection still update.
            EqualizerDataHelper.getInstance().setAudioVolumeProgress(volume, 4);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            EffectManager.getInstance().updateVolume(volume, gain);
        }
    }

    @Override
    public void onStartTrackingTouch(HorizontalSeekBar3 seekBar) {
        // The start position is kept for a possible revert. Blocking parent interception keeps a
        // scrolling ancestor from taking over the horizontal drag.
        seekStartProgress = seekBar.getProgress();
        if (seekBar.getParent() != null) {
            seekBar.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onStopTrackingTouch(HorizontalSeekBar3 seekBar) {
        // Warns only when the bar is released exactly at max, the loudness is at max, and the
        // warning preference is on. The tag check avoids stacking dialogs.
        if (seekBar.getProgress() == seekBar.getMax() && EqualizerDataHelper.getInstance().isLoudnessMax() && AppPreferences.getInstance().isFirstClickMaxVolume()) {
            if (!ChoiceDialog.isShown(getFragmentManagerCompat(), "DialogMaxVolume")) {
                ChoiceDialog dialog = ChoiceDialog.newInstance();
                dialog.setDismissListener(confirmed -> onSeekReleased(seekBar, confirmed));
                dialog.show(getFragmentManagerCompat(), "DialogMaxVolume");
            }
        }
        // The block set in onStartTrackingTouch is lifted on every release, whether or not a
        // dialog was shown.
        if (seekBar.getParent() != null) {
            seekBar.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onAngleChanged(RotateView rotate, int progress) {
        // Knob progress is divided by 100, matching the ×100 used in onVolumeChanged. For example,
        // progress 75 gives a gain of 0.75.
        float gain = (float) progress / 100;
        Tracker.getInstance().markUserChange();
        // With source 6, onVolumeChanged moves neither the knob nor the bar and only recomputes
        // the preset.
        EqualizerDataHelper.getInstance().setLoudnessEnhancer(gain, true, 6);
        EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        EffectManager.getInstance().updateVolume(volume, gain);
    }

    @Override
    public void onDraggingChanged(RotateView rotate, boolean dragging) {
        // This mirrors the bar. Drag start records the position, and release at 100 with volume
        // already at max raises the warning.
        if (dragging) {
            knobStartProgress = rotate.getProgress();
        } else {
            if (rotate.getProgress() == 100 && EqualizerDataHelper.getInstance().isAudioVolumeMax() && AppPreferences.getInstance().isFirstClickMaxVolume()) {
                if (!ChoiceDialog.isShown(getFragmentManagerCompat(), "DialogMaxVolume")) {
                    ChoiceDialog dialog = ChoiceDialog.newInstance();
                    dialog.setDismissListener(confirmed -> onKnobReleased(rotate, confirmed));
                    dialog.show(getFragmentManagerCompat(), "DialogMaxVolume");
                }
            }
        }
    }

    /**
     * Confirming reverts gain to the value at touch start. Cancelling keeps the new value and turns
     * the max-volume warning off for good.
     */
    private void onKnobReleased(RotateView rotate, boolean confirmed) {
        if (EqualizerDataHelper.getInstance().isAudioVolumeMax() && EqualizerDataHelper.getInstance().isLoudnessMax() && confirmed) {
            float gain = (float) knobStartProgress / rotate.getMax();
            // Source 0, unlike the knob's own 6, moves the knob back too.
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(gain, true, 0);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        }
        if (!confirmed) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
        }
    }

    /**
     * Confirming, while volume and loudness are both still at max, clears any saved volume and
     * restores the bar's touch-start volume. Cancelling turns further max-volume warnings off.
     */
    private void onSeekReleased(HorizontalSeekBar3 seekBar, boolean confirmed) {
        if (EqualizerDataHelper.getInstance().isAudioVolumeMax() && EqualizerDataHelper.getInstance().isLoudnessMax() && confirmed) {
            if (EqualizerDataHelper.getInstance().getSavedVolume() != 0) {
                EqualizerDataHelper.getInstance().setSavedVolume(0f);
            }
            float volume = (float) seekStartProgress / seekBar.getMax();
            // Source 0, unlike the bar's own 4, moves the bar back too.
            EqualizerDataHelper.getInstance().setAudioVolumeProgress(volume, 0);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        }
        if (!confirmed) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
        }
    }

    @Override
    public boolean onInterceptSelect(EqualizerSingleGroup group, View childView, int position) {
        // Returning true consumes the selection. Preset 7 is selected and applied only if the
        // warning is cancelled, so confirming leaves the previous preset in place.
        if (position == 7 && AppPreferences.getInstance().isFirstClickMaxVolume()) {
            if (!ChoiceDialog.isShown(getFragmentManagerCompat(), "DialogMaxVolume")) {
                ChoiceDialog dialog = ChoiceDialog.newInstance();
                dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(boolean confirmed) {
                        if (!confirmed) {
                            AppPreferences.getInstance().setFirstClickMaxVolume(false);
                            // The original selection was consumed by returning true, so a cancel
                            // selects and applies the preset by hand.
                            group.setSelectIndex(position);
                            onSingleSelect(group, childView, position);
                        }
                    }
                });
                dialog.show(activity.getHostFragmentManager(), "DialogMaxVolume");
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSingleSelect(EqualizerSingleGroup group, View childView, int position) {
        // -1 means no preset is selected, and nothing is applied.
        if (position != -1) {
            // values[0] is the preset's volume and values[1] its loudness. Both are applied with
            // source 7, which animates the knob and the bar and skips the preset recomputation.
            float[] values = BandMath.getPresetValues(position, BandMath.PRESETS);

            // The current volume is saved before the preset overwrites it. Preset 0 lights the
            // mute button, and a later tap on that button restores the saved volume.
            EqualizerDataHelper.getInstance().setSavedVolume(EqualizerDataHelper.getInstance().getAudioVolume());
            EqualizerDataHelper.getInstance().setAudioVolumeProgressNotify(values[0], 7, false);

            EqualizerDataHelper.getInstance().setLoudnessEnhancer(values[1], true, 7);

            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);

            updateMuteState(position == 0);

            EffectManager.getInstance().updateVolume(values[0], values[1]);
        }
    }

    @Override
    public void onEqualizerEvent(EqualizerEvent event) {
        // Both visualizers receive the same data. Under theme_06 they differ only in their
        // mirroring.
        visualizerLeft.updateData(event.getData());
        visualizerRight.updateData(event.getData());
    }

    private void updateMuteState(boolean enableMute) {
        if (muteButton != null) {
            muteButton.setSelected(enableMute);
        }
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        visualizerLeft.setVisualizerEnable(event.isEnabled());
        visualizerRight.setVisualizerEnable(event.isEnabled());
    }

    @Subscribe
    public void onVolumeChanged(VolumeEvent event) {
        volume = event.getVolume();
        gain = event.getLoudness();
        // Source handling works as follows. Source 6 moves neither control. Source 4 or 8 moves
        // only the knob. Source 7 animates both and keeps the chosen preset. Any other source,
        // such as 0, moves both without animation.
        if (event.getSource() != 6) {
            if (event.getSource() == 7) {
                rotateKnob.setProgressAnimation((int) (event.getLoudness() * 100));
            } else {
                rotateKnob.setProgressWithoutAnimation((int) (event.getLoudness() * 100));
            }
        }
        if (event.getSource() != 4 && event.getSource() != 6 && event.getSource() != 8) {
            if (event.getSource() == 7) {
                volumeBar.setProgressAnimation((int) (event.getVolume() * volumeBar.getMax()));
            } else {
                volumeBar.setProgressWithoutAnimation((int) (event.getVolume() * volumeBar.getMax()));
            }
        }
        if (event.getSource() != 7) {
            // The selected preset is derived from the volume and loudness pair, and position 0
            // also selects the mute button.
            int position = BandMath.findPresetIndex(event.getVolume(), event.getLoudness(), BandMath.PRESETS);
            eqGroup.setSelectIndex(position);
            updateMuteState(position == 0);
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        visualizerLeft.setPlaying(event.isPlaying());
        visualizerRight.setPlaying(event.isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = getParentFragment();
        // This runs only when nested in MainTabsFragment inside EqualizerActivity. A flag that is
        // null or true, keyed by this fragment's hashCode, means the banner height still has to be
        // applied. The flag is cleared so it is applied once.
        if (fragment instanceof MainTabsFragment && (activity instanceof EqualizerActivity)) {
            MainTabsFragment tabsFragment = (MainTabsFragment) fragment;
            Boolean value = tabsFragment.getPendingFlag(hashCode());
            if (value == null || value) {
                tabsFragment.setPendingFlag(hashCode(), false);
                setPanelHeight(((EqualizerActivity) activity).getBannerHeight());
            }
        }
        setVolumeListening(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, the effect listener stays registered only while ActivityVolumeDialog
        // reports it is showing.
        setVolumeListening(ActivityVolumeDialog.isShowing());
    }

    public void setVolumeListening(boolean enable) {
        if (enable) {
            EqualizerDataHelper.getInstance().registerEffectListener(this);
        } else {
            EqualizerDataHelper.getInstance().unregisterEffectListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        unregisterHeadsetReceiver();
        // A stop while the volume dialog showed left the listener on.
        setVolumeListening(false);
        super.onDestroyView();
    }

    public void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();

            // The receiver listens for headset plug events and for the volume-change broadcast
            // action.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            // On Android 14 and later, context-registered receivers must declare an export flag.
            // The receiver uses the application context, so only unregisterHeadsetReceiver removes
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                App.getInstance().getContext().registerReceiver(headsetReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                App.getInstance().getContext().registerReceiver(headsetReceiver, intentFilter);
            }
        }
    }

    public void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            App.getInstance().getContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /**
     * The class is static, so it holds no reference to the fragment. It reaches state only through
     * BandMath and the EqualizerDataHelper singleton.
     */
    private static class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts within 1000ms of BandMath.lastVolumeChangeTime are dropped. volumeHandled
            // is cleared, and volume refreshed, 100ms after the intent is handled.
            if (SystemClock.elapsedRealtime() - BandMath.lastVolumeChangeTime > 1000) {
                BandMath.handleIntent(intent);
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BandMath.volumeHandled = false;
                        EqualizerDataHelper.getInstance().notifyVolumeChanged(0);
                        EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
                    }
                }, 100);
            }
        }
    }
}
