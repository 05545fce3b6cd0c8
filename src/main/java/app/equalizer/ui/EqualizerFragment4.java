/*
 * Drives the equalizer screen's volume bar, loudness knob, preset row, mute button and two
 * visualizers. User input goes to EqualizerDataHelper with a source code (4 bar, 6 knob, 7 preset,
 * 0 restore) and comes back as a VolumeEvent, where onVolumeChanged uses that code to skip the
 * control that made the change and to choose animation. On each orientation change a new layout is
 * inflated into volume_container and every view field is rebound. A first-click preference gates a
 * warning dialog on preset index 7 and on releasing the bar or knob at full while the other level
 * is also at max.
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

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.rotate.RotateViewBase;
import com.zenlelor.library.view.rotate.RotateViewElectronic;
import com.zenlelor.library.view.seekbar.HorizontalSeekBarBase;
import com.zenlelor.library.view.seekbar.HorizontalSeekBarRect;
import com.zenlelor.library.view.visualizer.VisualizerViewCircleX;

import app.equalizer.AppPreferences;
import app.equalizer.DeviceUtil;
import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.PlaybackState;
import app.res.R;

import common.App;
import app.util.BackgroundExecutor;
import util.RtlUtils;

import effect.VisualizerHelper.EqualizerListener;

import syrenex.ChoiceDialog;

import app.event.EqualizerEvent;
import event.PlayStateEvent;
import event.VisualizerStateEvent;
import app.event.VolumeEvent;

import listener.VolumeChangeListener;

import app.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;

import app.audio.BandMath;
import effect.EffectManager;
import effect.Tracker;

import app.theme.Theme;
import app.theme.ThemeManager;

public class EqualizerFragment4 extends BaseFragment implements EqualizerListener, VolumeChangeListener,
        HorizontalSeekBarBase.OnSeekBarChangeListener, EqualizerSingleGroup.OnSingleSelectListener {
    private View panelView;
    private View contentView;
    /**
     * Both visualizers get the same enable, play and level data; only their rotation differs.
     */
    private VisualizerViewCircleX leftVisualizer;
    private VisualizerViewCircleX rightVisualizer;
    private RotateViewElectronic rotateVolume;
    private HorizontalSeekBarRect volumeBar;
    private ImageView muteButton;
    private EqualizerSingleGroup equalizerGroup;
    private FrameLayout volumeContainer;
    /**
     * Copies of the last VolumeEvent, so the bar and knob can each send the other's current level
     * to EffectManager.
     */
    private float volumeLevel, loudnessLevel;
    private VolumeReceiver volumeReceiver;

    /**
     * isExpanded is the landscape flag. The new layout replaces whatever volume_container held,
     * and bindViews then points every view field at it; without a container nothing happens.
     */
    private void loadLayout(boolean isExpanded) {
        if (volumeContainer != null) {
            View contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(layoutResource(isExpanded), null);
            volumeContainer.removeAllViews();
            volumeContainer.addView(contentView);
            bindViews(contentView, isExpanded);
        }
    }

    private void bindViews(final View parent, boolean isExpanded) {
        panelView = parent.findViewById(R.id.content_list_panel);
        this.contentView = parent.findViewById(R.id.content_list);
        leftVisualizer = parent.findViewById(R.id.left_visualizer);
        rightVisualizer = parent.findViewById(R.id.right_visualizer);
        rotateVolume = parent.findViewById(R.id.rotate_volume);
        rotateVolume.setCustomToast(activity);
        rotateVolume.setOnRotateChangedListener(this);
        TextView title = parent.findViewById(R.id.title);
        // Only tablets in the non-landscape layout drop the title's top margin and use 18 sp text.
        if (DeviceUtil.isTablet(activity) && !isExpanded) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = 0;
            title.setLayoutParams(layoutParams);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        volumeBar = parent.findViewById(R.id.volume_seek_bar);
        volumeBar.setOnSeekBarChangeListener(this);
        muteButton = parent.findViewById(R.id.mute_button);
        // A volume of zero is restored from getSavedVolume(), which onSingleSelect fills with the
        // volume in effect before a preset. Any other volume is passed to muteVolume
        // instead.
        muteButton.setOnClickListener(v -> {
            float volume = EqualizerDataHelper.getInstance().getAudioVolume();
            if (volume == 0) {
                EqualizerDataHelper.getInstance().setAudioVolumeProgress(EqualizerDataHelper.getInstance().getSavedVolume(), 100);
            } else {
                EqualizerDataHelper.getInstance().muteVolume(volume, 100);
            }
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        });
        equalizerGroup = parent.findViewById(R.id.flow_layout);
        equalizerGroup.setOnSingleSelectListener(this);
        // The handlers are called directly with events built from current state, so fresh views
        // start in sync; source 0 sets the bar and knob without animation and reselects the
        // preset.
        onVisualizerStateChanged(VisualizerStateEvent.create(EqualizerDataHelper.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlaybackState.isPlaying()));
        onVolumeChanged(VolumeEvent.create(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getLoudnessValue(), 0));
        // The null check inside keeps a rebind after rotation from registering a second receiver.
        registerVolumeReceiver();
    }

    private int layoutResource(boolean isExpanded) {
        return isExpanded ? R.layout.fragment_equalizer_bottom_control_done : R.layout.fragment_equalizer_bottom_control_done_horizontal;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equalizer_bottom_control_done_half;
    }

    @Override
    protected void onViewCreated(View parent, LayoutInflater inflater, Bundle savedInstanceState) {
        volumeContainer = parent.findViewById(R.id.volume_container);
        loadLayout(landscape);
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        loadLayout(landscape);
        // The freshly inflated views have no theme yet, so the current one is reapplied, which
        // also resyncs the controls.
        onThemeChanged(ThemeManager.getInstance().getColorTheme());
    }

    /**
     * Bar progress at touch start; onSeekBarFinished restores it when the max-volume warning is
     * confirmed.
     */
    private int seekProgress = 0;

    //按住滑动
    @Override
    public void onStartTrackingTouch(HorizontalSeekBarBase seekBar) {
        this.seekProgress = seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(HorizontalSeekBarBase seekBar, int progress, boolean fromUser) {
        // Only user drags write back. Volume is the bar fraction, so 60 of 100 gives 0.6. Clearing
        // the saved volume means a later mute press at zero will not bring back a pre-preset
        // volume, and source 4 keeps onVolumeChanged from moving the bar under the finger.
        if (fromUser) {
            Tracker.getInstance().markUserChange();
            float volume = (float) progress / seekBar.getMax();
            if (EqualizerDataHelper.getInstance().getSavedVolume() != 0) {
                EqualizerDataHelper.getInstance().setSavedVolume(0);
            }
            EqualizerDataHelper.getInstance().setAudioVolumeProgress(volume, 4);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            EffectManager.getInstance().updateVolume(volume, loudnessLevel);
        }
    }

    @Override
    public void onStopTrackingTouch(HorizontalSeekBarBase seekBar) {
        // The warning appears only on release at the very end, with loudness maxed and the
        // first-click flag still set. Its result goes to onSeekBarFinished.
        if (seekBar.getProgress() == seekBar.getMax() && EqualizerDataHelper.getInstance().isLoudnessMax()
                && AppPreferences.getInstance().isFirstClickMaxVolume()) {
            ChoiceDialog dialog = ChoiceDialog.newInstance();
            dialog.setDismissListener(confirmed -> onSeekBarFinished(seekBar, confirmed));
            dialog.show(getFragmentManagerCompat(), "DialogMaxVolume");
        }
    }

    private float loudnessAtStart;

    @Override
    public void onTouchStateChanged(RotateViewBase rotateBase, boolean touched) {
        if (touched) {
            // Stores the knob fraction at touch start for onRotateFinished. On release at progress
            // 1000, the scale onProgressChanged divides by, with volume also at max and the
            // first-click flag set, the warning shows unless one with the same tag is already
            // showing.
            loudnessAtStart = (float) rotateBase.getProgress() / rotateBase.getMax();
        } else if (rotateBase.getProgress() == 1000 && EqualizerDataHelper.getInstance().isAudioVolumeMax()
                && AppPreferences.getInstance().isFirstClickMaxVolume()) {
            if (!ChoiceDialog.isShown(getFragmentManagerCompat(), "DialogMaxVolume")) {
                ChoiceDialog dialog = ChoiceDialog.newInstance();
                dialog.setDismissListener(confirmed -> onRotateFinished(rotateBase, confirmed));
                dialog.show(getFragmentManagerCompat(), "DialogMaxVolume");
            }
        }
    }

    @Override
    public void onProgressChanged(RotateViewBase rotateBase, int progress) {
        // Loudness is progress over 1000, so 250 gives 0.25. Source 6 keeps onVolumeChanged from
        // moving the knob or the bar; the volume sent to EffectManager is the last one seen in a
        // VolumeEvent.
        Tracker.getInstance().markUserChange();
        float loudness = progress / 1000f;
        EqualizerDataHelper.getInstance().setLoudnessEnhancer(loudness, true, 6);
        EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        EffectManager.getInstance().updateVolume(volumeLevel, loudness);
    }

    @Override
    public boolean onInterceptSelect(final EqualizerSingleGroup group, View view, final int index) {
        // Returning true blocks selecting index 7 while the first-click flag is set. The preset is
        // applied only if the dialog answers false, which also clears the flag; true leaves the
        // old selection. Other indexes pass through with false.
        if (index == 7 && AppPreferences.getInstance().isFirstClickMaxVolume()) {
            if (!ChoiceDialog.isShown(getFragmentManagerCompat(), "DialogMaxVolume")) {
                ChoiceDialog dialog = ChoiceDialog.newInstance();
                dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(boolean confirmed) {
                        if (!confirmed) {
                            AppPreferences.getInstance().setFirstClickMaxVolume(false);
                            group.setSelectIndex(index);
                            onSingleSelect(group, view, index);
                        }
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "DialogMaxVolume");
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSingleSelect(EqualizerSingleGroup group, View view, int index) {
        if (index != -1) {
            // The pair holds volume at [0] and loudness at [1]. The current volume is saved first
            // so the mute button can bring it back from zero.
            float[] volumeAndGain = BandMath.getPresetValues(index, BandMath.PRESETS);
            EqualizerDataHelper.getInstance().setSavedVolume(EqualizerDataHelper.getInstance().getAudioVolume());
            EqualizerDataHelper.getInstance().setAudioVolumeProgressNotify(volumeAndGain[0], 7, false);
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(volumeAndGain[1], true, 7);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            // Index 0 marks the mute button selected; source 7 makes onVolumeChanged animate the
            // controls and keep the chosen index.
            updateMuteState(index == 0);
            EffectManager.getInstance().updateVolume(volumeAndGain[0], volumeAndGain[1]);
        }
    }

    /**
     * seekbar最大音量处理
     */
    private void onSeekBarFinished(HorizontalSeekBarBase seekBarBase, boolean confirmed) {
        // With true and both levels still at max, the volume returns to the value from touch start
        // and the saved volume is cleared. False clears the first-click flag and keeps the
        // max.
        if (EqualizerDataHelper.getInstance().isAudioVolumeMax() && EqualizerDataHelper.getInstance().isLoudnessMax() && confirmed) {
            if (EqualizerDataHelper.getInstance().getSavedVolume() != 0) {
                EqualizerDataHelper.getInstance().setSavedVolume(0);
            }
            // Source 0, unlike the bar's own 4, moves the bar back too.
            EqualizerDataHelper.getInstance().setAudioVolumeProgress((float) seekProgress / seekBarBase.getMax(), 0);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        }
        if (!confirmed) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
        }
    }

    /**
     * rotate最大音量处理
     */
    private void onRotateFinished(RotateViewBase rotateViewBase, boolean confirmed) {
        // With true and both levels still at max, loudness goes back to loudnessAtStart, the knob
        // fraction at touch start. False clears the first-click flag.
        if (EqualizerDataHelper.getInstance().isAudioVolumeMax() && EqualizerDataHelper.getInstance().isLoudnessMax() && confirmed) {
            // Source 0, unlike the knob's own 6, moves the knob back too.
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(loudnessAtStart, true, 0);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        }
        if (!confirmed) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
        }
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        leftVisualizer.setVisualizerEnable(event.isEnabled());
        rightVisualizer.setVisualizerEnable(event.isEnabled());
    }

    public void setPanelHeight(int height) {
        if (panelView != null) {
            int visibility = panelView.getVisibility();
            // A positive height hides the panel yet still sizes it, while zero or less shows it;
            // 150 turns the panel GONE with height 150. content_list is laid out again only when
            // the visibility actually flipped.
            panelView.setVisibility(height > 0 ? View.GONE : View.VISIBLE);
            if (visibility != panelView.getVisibility()) {
                contentView.requestLayout();
            }
            if (height > 0 && panelView.getHeight() != height) {
                ViewGroup.LayoutParams params = panelView.getLayoutParams();
                params.height = height;
                panelView.setLayoutParams(params);
            }
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        leftVisualizer.setPlaying(event.isPlaying());
        rightVisualizer.setPlaying(event.isPlaying());
    }

    @Subscribe
    public void onVolumeChanged(VolumeEvent event) {
        this.volumeLevel = event.getVolume();
        this.loudnessLevel = event.getLoudness();
        // The source code picks what moves: the knob skips 6, the bar skips 4, 6 and 8, and 7
        // animates. A source 4 event with loudness 0.2 sets the knob to 0.2 times its max at once,
        // leaves the bar, and looks up the preset.
        if (event.getSource() != 6) {
            if (event.getSource() == 7) {
                rotateVolume.setProgressAnimation((int) (event.getLoudness() * rotateVolume.getMax()));
            } else {
                rotateVolume.setProgressWithoutAnimation((int) (event.getLoudness() * rotateVolume.getMax()));
            }
        }
        if (volumeBar != null && event.getSource() != 4 && event.getSource() != 6 && event.getSource() != 8) {
            if (event.getSource() == 7) {
                volumeBar.setProgressAnimation((int) (event.getVolume() * volumeBar.getMax()));
            } else {
                volumeBar.setProgressWithoutAnimation((int) (event.getVolume() * volumeBar.getMax()));
            }
        }
        // Preset events keep the index the user picked; any other change looks up the matching
        // preset index, and index 0 marks the mute button selected.
        if (event.getSource() != 7) {
            final int index = BandMath.findPresetIndex(event.getVolume(), event.getLoudness(), BandMath.PRESETS);
            equalizerGroup.setSelectIndex(index);
            updateMuteState(index == 0);
        }
    }

    private void updateMuteState(boolean selected) {
        if (muteButton != null) {
            muteButton.setSelected(selected);
        }
    }

    public void registerVolumeReceiver() {
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            // Besides headset plugs, the filter takes the system broadcast sent when a stream
            // volume changes.
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            // From API 34 a runtime receiver must declare an export flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                App.getInstance().getContext().registerReceiver(volumeReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                App.getInstance().getContext().registerReceiver(volumeReceiver, filter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainTabsFragment && activity instanceof EqualizerActivity) {
            MainTabsFragment tabsFragment = (MainTabsFragment) parentFragment;
            // The parent keeps a pending flag per child hashCode; null or true means the banner
            // height is still to be applied, so it is applied once and the flag cleared.
            Boolean pending = tabsFragment.getPendingFlag(hashCode());
            if (pending == null || pending) {
                tabsFragment.setPendingFlag(hashCode(), false);
                setPanelHeight(((EqualizerActivity) activity).getBannerHeight());
            }
        }
        // Registered on every resume; onStop removes it unless the volume dialog is showing.
        setVolumeListening(true);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The controls are resynced with a source 0 event. In RTL the left visualizer is flipped,
        // otherwise the right one, so the pair stays mirrored.
        onVolumeChanged(VolumeEvent.create(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getLoudnessValue(), 0));
        boolean isRtl = RtlUtils.isRtl(activity);
        leftVisualizer.setRotationY(isRtl ? -180 : 0);
        rightVisualizer.setRotationY(isRtl ? 0 : -180);
        leftVisualizer.setStyleType(theme);
        rightVisualizer.setStyleType(theme);
    }

    public void setVolumeListening(boolean listen) {
        if (listen) {
            EqualizerDataHelper.getInstance().registerEffectListener(this);
        } else {
            EqualizerDataHelper.getInstance().unregisterEffectListener(this);
        }
    }

    @Override
    public void onEqualizerEvent(EqualizerEvent event) {
        // Levels reach the visualizers only while hosted by EqualizerActivity.
        if (activity instanceof EqualizerActivity) {
            leftVisualizer.updateLevels(event.getData());
            rightVisualizer.updateLevels(event.getData());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the effect listener only while ActivityVolumeDialog is showing.
        setVolumeListening(ActivityVolumeDialog.isShowing());
    }

    public void unregisterVolumeReceiver() {
        // Clearing the field lets registerVolumeReceiver register a new receiver later.
        if (volumeReceiver != null) {
            App.getInstance().getContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    private static class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving within 1000 ms of BandMath.lastVolumeChangeTime are dropped.
            // Otherwise, after 100 ms volumeHandled is cleared and a type 0 volume change is
            // sent.
            if ((SystemClock.elapsedRealtime() - BandMath.lastVolumeChangeTime) > 1000) {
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

    @Override
    public void onDestroyView() {
        unregisterVolumeReceiver();
        // A stop while the volume dialog showed left the listener on.
        setVolumeListening(false);
        super.onDestroyView();
    }
}
