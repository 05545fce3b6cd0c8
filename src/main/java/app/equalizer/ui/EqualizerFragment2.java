/*
 * Runs the equalizer screen, which has a horizontal list of band sliders, bass and virtualizer
 * knobs, an on/off switch, a preset name and icon, and two circle visualizers, all inside a
 * content layout inflated for the current orientation. User input from the slider and knob
 * callbacks goes into EqualizerDataHelper. The @Subscribe handlers read state back from their
 * events or from EqualizerDataHelper and push it into the views. bindViews calls each handler
 * once, so a freshly inflated layout matches the current state before any bus event arrives. The
 * handlers use the bound views without null checks, so they expect bindViews to have run. The
 * effect listener is registered in onResume and dropped in onStop or onDestroyView.
 */
package app.equalizer.ui;

import org.greenrobot.eventbus.Subscribe;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import common.App;
import util.DimenUtils;
import util.LayoutUtils;
import util.RtlUtils;
import utils.SubscriptionChecker;
import utils.ToastHelper;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.CustomEnabledLinearLayout;
import com.zenlelor.library.view.SelectBox;
import com.zenlelor.library.view.recycler.SmoothLinearLayoutManager;
import com.zenlelor.library.view.rotate.RotateViewBase;
import com.zenlelor.library.view.rotate.RotateViewElectronic;
import com.zenlelor.library.view.seekbar.SeekBarBase;
import com.zenlelor.library.view.visualizer.VisualizerViewCircleX;
import com.prisario.equalizer.entity.Effect;

import app.equalizer.AppPreferences;
import app.equalizer.DeviceUtil;
import app.res.AttrIds;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResIds;
import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.PlaybackState;
import app.equalizer2.StatusHelper;
import app.theme.Theme;
import app.theme.ThemeManager;

import tips.EnableTips;

import effect.VisualizerHelper;
import effect.ModeHelper;

import model.BandPreset;

import event.BassEvent;
import event.EffectChangedEvent;
import event.EqualizerStateEvent;
import event.EqualizerTypeEvent;
import event.PlayStateEvent;
import event.VirtualizerEvent;
import event.VisualizerStateEvent;
import app.event.EqualizerEvent;

import listener.VolumeChangeListener;

import app.base.BaseFragment;

import app.task.Tasks;

import adapter.EffectAdapter;

import syrenex.EffectDialog;
import syrenex.OverlayPanel;

import effect.Tracker;

/**
 * Implements the listeners for the switch, clicks, band sliders, knobs (through
 * VolumeChangeListener), enable tips and visualizer data, so every callback lands in this one
 * class.
 */
public class EqualizerFragment2 extends BaseFragment implements SelectBox.OnSelectChangedListener, View.OnClickListener,
        SeekBarBase.OnSeekBarChangeListener, VolumeChangeListener, EnableTips, VisualizerHelper.EqualizerListener {

    protected VisualizerViewCircleX leftVisualizer;
    protected VisualizerViewCircleX rightVisualizer;

    private FrameLayout contentContainer;
    private EffectAdapter effectAdapter;
    private RotateViewElectronic virtualizerRotateView, bassRotateView;
    private SelectBox enableSelectBox;
    private TextView virtualizerLabel, bassLabel;
    private View effectLayout;
    private ImageView presetIcon;
    private ImageView addEffectButton;
    private TextView presetNameView;
    private RecyclerView effectRecyclerView;
    private SmoothLinearLayoutManager effectLayoutManager;
    private TextView enableTextView;
    private View bannerView;
    private View equalizerRoot;
    /**
     * Starts true and is cleared by the first onThemeChanged, so that call skips the adapter
     * refresh and only later theme changes post one.
     */
    private boolean firstResume = true;
    /**
     * Hash of the effect in the last EffectChangedEvent, or -1 before any event. The index-changed
     * path uses it to skip redrawing when the event names the same effect again.
     */
    private int lastEffectHash = -1;
    private int[] savedIndexes = null;

    /**
     * Returns early until onViewCreated has set contentContainer. Otherwise it replaces the old
     * content, so every field set in bindViews points at the new views.
     */
    private void inflateContent(boolean landscape) {
        if (contentContainer == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        // With a null parent the inflated root's layout_ attributes are not applied, so addView
        // gives it the container's default layout params.
        View container = inflater.inflate(contentLayoutId(landscape), null);
        contentContainer.removeAllViews();
        contentContainer.addView(container);

        bindViews(container, inflater, landscape);
    }

    private void bindViews(View container, LayoutInflater inflater, boolean landscape) {
        leftVisualizer = container.findViewById(IdRes.visualizerLeft);
        rightVisualizer = container.findViewById(IdRes.visualizerRight);
        bannerView = container.findViewById(IdRes.bannerSpace);
        equalizerRoot = container.findViewById(IdRes.equalizerRoot);
        // Looked up from the fragment root, which already holds the new content because addView
        // ran before bindViews.
        effectLayout = rootView.findViewById(IdRes.effectLayout);

        enableSelectBox = container.findViewById(IdRes.enableSelectBox);
        enableSelectBox.setOnSelectChangedListener(this);

        presetIcon = container.findViewById(IdRes.presetIcon);
        presetIcon.setOnClickListener(this);

        addEffectButton = container.findViewById(IdRes.addEffect);
        addEffectButton.setOnClickListener(this);

        presetNameView = container.findViewById(IdRes.presetName);
        presetNameView.setOnClickListener(this);

        effectRecyclerView = container.findViewById(IdRes.bandRecycler);
        effectRecyclerView.setHasFixedSize(true);
        // Horizontal and not reversed, so band 0 is the first item from the start edge.
        effectLayoutManager = new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        effectRecyclerView.setLayoutManager(effectLayoutManager);

        effectAdapter = new EffectAdapter(activity, inflater, this);
        effectAdapter.setListener(this);
        effectRecyclerView.setAdapter(effectAdapter);

        bassRotateView = container.findViewById(IdRes.bassRotate);
        bassRotateView.setCustomToast(activity);
        bassRotateView.setOnRotateChangedListener(this);

        virtualizerRotateView = container.findViewById(IdRes.virtualizerRotate);
        virtualizerRotateView.setOnRotateChangedListener(this);
        virtualizerRotateView.setCustomToast(activity);

        bassLabel = container.findViewById(IdRes.bassLabel);
        virtualizerLabel = container.findViewById(IdRes.virtualizerLabel);
        enableTextView = container.findViewById(IdRes.enableText);
        enableTextView.setOnClickListener(this);

        // Deferred with post because the activity measures the bass knob for the toast offset.
        postToastMargin();

        // Tablet sizing: the effect panel is 212dp wide in landscape and 180dp otherwise. Only the
        // portrait layout gets 140dp square knobs and 14sp labels with no top margin.
        // The casts require those parent layout types in both content layouts.
        if (DeviceUtil.isTablet(activity)) {
            LinearLayout.LayoutParams effectLayoutParams = (LinearLayout.LayoutParams) effectLayout.getLayoutParams();
            effectLayoutParams.width = DimenUtils.dpToPx(activity, landscape ? 212f : 180f);
            effectLayout.setLayoutParams(effectLayoutParams);

            if (!landscape) {
                int rotateViewSize = DimenUtils.dpToPx(activity, 140f);
                ConstraintLayout.LayoutParams bassParams = (ConstraintLayout.LayoutParams) bassRotateView.getLayoutParams();
                bassParams.width = rotateViewSize;
                bassParams.height = rotateViewSize;
                bassRotateView.setLayoutParams(bassParams);

                ConstraintLayout.LayoutParams virtualizerParams = (ConstraintLayout.LayoutParams) virtualizerRotateView.getLayoutParams();
                virtualizerParams.width = rotateViewSize;
                virtualizerParams.height = rotateViewSize;
                virtualizerRotateView.setLayoutParams(virtualizerParams);

                ConstraintLayout.LayoutParams bassLabelParams = (ConstraintLayout.LayoutParams) bassLabel.getLayoutParams();
                bassLabelParams.topMargin = 0;
                bassLabel.setLayoutParams(bassLabelParams);
                bassLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);

                ConstraintLayout.LayoutParams virtualizerLabelParams = (ConstraintLayout.LayoutParams) virtualizerLabel.getLayoutParams();
                virtualizerLabelParams.topMargin = 0;
                virtualizerLabel.setLayoutParams(virtualizerLabelParams);
                virtualizerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            }
        }

        // Replays the current mode, effect, state, knob levels, visualizer flag and play state
        // into the new views. Flag 16 makes onEqualizerStateChanged also run its auto-bass branch.
        onEqualizerTypeChanged(new EqualizerTypeEvent(ModeHelper.getMode()));
        onEqualizerEffectChanged(EffectChangedEvent.create(EqualizerDataHelper.getInstance().getCurrentEffect(), true, true, false, 0));
        onEqualizerStateChanged(EqualizerStateEvent.getInstance().withFlag(16));
        onBassChanged(BassEvent.create(EqualizerDataHelper.getInstance().getBassBoostValue()));
        onVirtualizerChanged(VirtualizerEvent.create(EqualizerDataHelper.getInstance().getVirtualizerLevel()));
        onVisualizerStateChanged(VisualizerStateEvent.create(EqualizerDataHelper.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlaybackState.isPlaying()));

        // The effect panel gets this fragment as its EnableTips receiver, as setupEnableTips does
        // for both knobs.
        CustomEnabledLinearLayout customEnabledLinearLayout = container.findViewById(IdRes.effectLayout);
        customEnabledLinearLayout.setShowEnableTips(this);
        setupEnableTips();
    }

    private int contentLayoutId(boolean landscape) {
        return landscape ? LayoutRes.equalizerContentLandscape : LayoutRes.equalizerContentPortrait;
    }

    /**
     * Guards calls from updateBannerHeight, which can run before the knobs are bound.
     */
    private void postToastMargin() {
        if (bassRotateView == null) {
            return;
        }

        // Queued on the knob's message queue instead of run now, so the margin is computed on a
        // later pass of the UI thread.
        bassRotateView.post(() -> applyToastTopMargin());
    }

    private void applyToastTopMargin() {
        // Only an EqualizerActivity host takes the toast margin, and other hosts get nothing.
        if (activity instanceof EqualizerActivity) {
            ((EqualizerActivity) activity).initCustomToastTopMargin(bassRotateView);
        }
    }

    // The enable switch and its label stay usable while the rest is disabled.
    private static boolean isSwitchView(View view) {
        return view.getId() == IdRes.enableSelectBox || view.getId() == IdRes.enableText;
    }

    private void setupEnableTips() {
        // Runs again in onThemeChanged, so the knobs keep their tips receiver after a theme
        // switch.
        bassRotateView.setIsShowEnableTips(true);
        bassRotateView.setShowEnableTips(this);
        virtualizerRotateView.setIsShowEnableTips(true);
        virtualizerRotateView.setShowEnableTips(this);
    }

    /**
     * Needs the effect panel and an EqualizerActivity host, and does nothing otherwise.
     */
    private void showEffectPopup() {
        if (effectLayout == null || !(activity instanceof EqualizerActivity)) {
            return;
        }

        // A new overlay is built on each call and handed to the activity. repositionOverlay,
        // onConfigurationChanged and onEqualizerEffectChanged find it later through getOverlay.
        OverlayPanel effectOverlay = new OverlayPanel(activity);
        // The overlay is placed below the banner, using the banner height as its top offset.
        int top = ((EqualizerActivity) activity).getBannerHeight();
        ((EqualizerActivity) activity).setOverlay(effectOverlay);
        effectOverlay.show(effectLayout, top);
    }

    @Override
    public void onSeekStart(SeekBarBase seekBar) {
        // Keeps the RecyclerView and its parents from intercepting touches, so dragging a band
        // slider is not taken as a list scroll. onSeekStop lifts this.
        effectRecyclerView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        // The two visualizers always mirror each other. In left-to-right the right one is flipped,
        // and in right-to-left the left one is flipped.
        boolean isRtl = RtlUtils.isRtl(activity);
        leftVisualizer.setRotationY(isRtl ? -180f : 0f);
        rightVisualizer.setRotationY(!isRtl ? -180f : 0f);

        leftVisualizer.setStyleType(theme);
        rightVisualizer.setStyleType(theme);

        // Knob progress is pushed again from the stored values after the theme update.
        onBassChanged(BassEvent.create(EqualizerDataHelper.getInstance().getBassBoostValue()));
        onVirtualizerChanged(VirtualizerEvent.create(EqualizerDataHelper.getInstance().getVirtualizerLevel()));

        if (firstResume) {
            firstResume = false;
        } else {
            // Later theme changes redraw the band items through a named posted task. The task
            // checks the adapter for null because it may run after the views change.
            postTask(new Tasks.NamedTask("notifyEqualizerDataSetChanged") {
                @Override
                public void run() {
                    if (effectAdapter != null) {
                        effectAdapter.notifyDataSetChanged();
                    }
                }
            }, true);
        }
        setupEnableTips();
    }

    @Override
    public void onEqualizerEvent(EqualizerEvent event) {
        // Both visualizers draw the same level data.
        leftVisualizer.updateLevels(event.getData());
        rightVisualizer.updateLevels(event.getData());
    }

    @Override
    public void onTouchStateChanged(RotateViewBase view, boolean touched) {
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentEqualizer;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        contentContainer = rootView.findViewById(IdRes.contentContainer);
        // landscape is the orientation flag inherited from BaseFragment.
        inflateContent(landscape);
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        // The theme is reapplied to the new, unstyled views.
        inflateContent(landscape);
        onThemeChanged(ThemeManager.getInstance().getColorTheme());
    }

    @Override
    public void onSeekStop(SeekBarBase seekBar) {
        effectRecyclerView.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Last band value reported to Tracker, with progress scaled by 0.3 and truncated.
     */
    private int lastBandValue;

    @Override
    public void onProgressChanged(SeekBarBase seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Small moves are not reported. Progress 10 and 13 both give 3, so moving from 10 to
            // 13 marks nothing, while 14 gives 4 and marks a user change.
            int bandValue = (int) (progress * 0.3f);
            if (lastBandValue != bandValue) {
                lastBandValue = bandValue;
                Tracker.getInstance().markUserChange();
            }

            // The position is made relative to the slider's range before ModeHelper converts it.
            // For example, 30 of a maximum of 60 gives 0.5 for the band at getMarkIndex.
            float proportion = (float) progress / seekBar.getMaxProgress();
            EqualizerDataHelper.getInstance().setEqualizerBand(seekBar.getMarkIndex(), ModeHelper.toBandValue(proportion));

            Effect currentEffect = EqualizerDataHelper.getInstance().getCurrentEffect();
            // Only a change of the shown dB number can change which effect is selected. An effect that is already
            // user-defined keeps its identity and just takes the new band value.
            if (seekBar.isTipChanged()) {
                // An edited curve either matches a stored effect or turns the current one into the custom effect.
                Effect preset = EqualizerDataHelper.getInstance().findEffect(currentEffect);
                // The edited curve equals a stored effect, so the current effect takes that
                // preset's values, and the notification, widget and header are updated.
                if (preset != null) {
                    currentEffect.copyFrom(preset);
                    EqualizerDataHelper.getInstance().updateNotification();
                    EqualizerDataHelper.getInstance().updateEffectWidget(BandPreset.getInstance().withFlags(32));
                    onEqualizerEffectChanged(EffectChangedEvent.create(currentEffect, false, false, true, 4));
                } else if (!currentEffect.isCustom()) {
                    // Type 1 and the localized custom name are set here, and the type is saved
                    // under the effect's id so it persists.
                    currentEffect.setType(1);
                    currentEffect.setName(App.getInstance().getContext().getString(ResIds.custom));
                    StatusHelper.saveEffectType(currentEffect.getId(), 1);
                    EqualizerDataHelper.getInstance().updateNotification();
                    EqualizerDataHelper.getInstance().updateEffectWidget(BandPreset.getInstance().withFlags(32));
                    onEqualizerEffectChanged(EffectChangedEvent.create(currentEffect, true, false, false, 4));
                }
            }
            // The "updateNumber" payload lets the adapter rebind just that band's number instead
            // of the whole item.
            effectAdapter.notifyItemChanged(seekBar.getMarkIndex(), "updateNumber");
        }
    }

    /**
     * Does nothing unless an overlay is showing in EqualizerActivity. The overlay is moved below
     * the banner 200 ms later.
     */
    public void repositionOverlay(int width, int height) {
        if (!(activity instanceof EqualizerActivity) || ((EqualizerActivity) activity).getOverlay() == null
                || !(((EqualizerActivity) activity).getOverlay()).isShowing()) {
            return;
        }
        // The height captured from this call is used when the delayed task runs 200 ms later.
        effectLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((EqualizerActivity) activity).getOverlay().updatePosition(height, effectLayout);
            }
        }, 200);
    }

    /**
     * A positive height hides the in-layout banner space and still sets its height, while 0 or
     * less shows it. For example, 150 hides the space and sets its params height to 150 if it
     * differs.
     */
    public void updateBannerHeight(int height) {
        if (bannerView != null) {
            int oldVisibility = bannerView.getVisibility();
            bannerView.setVisibility(height > 0 ? View.GONE : View.VISIBLE);
            // Relayout of equalizerRoot is requested only when the visibility really changed.
            if (oldVisibility != bannerView.getVisibility()) {
                equalizerRoot.requestLayout();
            }
            if (height > 0 && bannerView.getHeight() != height) {
                ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
                layoutParams.height = height;
                bannerView.setLayoutParams(layoutParams);
            }
            // The banner affects where the knob sits, so the toast margin is recomputed.
            postToastMargin();
        }
    }

    /**
     * Called with true in onResume and with false from onDestroyView. onStop passes whether the
     * volume dialog is showing.
     */
    public void toggleStateListener(boolean register) {
        if (register) {
            EqualizerDataHelper.getInstance().registerEffectListener(this);
        } else {
            EqualizerDataHelper.getInstance().unregisterEffectListener(this);
        }
    }

    @Override
    public void onSelectBoxChanged(SelectBox view, boolean fromUser, boolean isSelected) {
        // Only user toggles write to the engine and the saved preference, which the source-0
        // branch of onEqualizerStateChanged reads back.
        if (fromUser) {
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(isSelected, true);
            AppPreferences.getInstance().setLastAudioEffectEnabled(isSelected);
        }
    }

    @Override
    public void onProgressChanged(RotateViewBase view, int progress) {
        // For example, 500 of a maximum of 1000 gives 0.5. Views other than the two knobs return
        // before Tracker is marked.
        float floatValue = (float) progress / view.getMaxProgress();
        if (view.getId() == IdRes.bassRotate) {
            EqualizerDataHelper.getInstance().setBassBoost(floatValue, true);
        } else if (view.getId() == IdRes.virtualizerRotate) {
            EqualizerDataHelper.getInstance().setVirtualizerValue(floatValue, true);
        } else {
            return;
        }
        Tracker.getInstance().markUserChange();
    }

    @Subscribe
    public void onBassChanged(BassEvent bassEvent) {
        // Inverse of onProgressChanged: 0.5 with a max of 1000 gives 500, with the fraction
        // truncated.
        bassRotateView.setProgressWithoutAnimation((int) (bassEvent.getProgress() * bassRotateView.getMaxProgress()));
    }

    @Override
    public void onClick(View view) {
        // Clicks closer together than the checker's interval are dropped.
        if (!SubscriptionChecker.isAllowed()) {
            return;
        }
        // The enable label's selected state mirrors auto bass, which onEqualizerStateChanged sets,
        // so a click requests the opposite value.
        int id = view.getId();

        if (id == IdRes.presetIcon || id == IdRes.presetName) {
            showEffectPopup();
        } else if (id == IdRes.addEffect) {
            // Opens the add-effect dialog with argument 0.
            EffectDialog.newInstance(0).show(activity.getSupportFragmentManager(), null);
        } else if (id == IdRes.enableText) {
            EqualizerDataHelper.getInstance().setAutoBassEnabled(!view.isSelected());
        }
    }

    @Override
    public void showTips() {
        // Shows the enable tip and shakes the switch, so the user sees which control turns effects
        // on.
        ToastHelper.show(activity, ResIds.enableTip);
        Animation loadAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shake);
        enableSelectBox.startAnimation(loadAnimation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any showing overlay is dismissed, because its position was computed for the old
        // configuration.
        if (activity instanceof EqualizerActivity) {
            if (((EqualizerActivity) activity).getOverlay() != null
                    && (((EqualizerActivity) activity).getOverlay()).isShowing())
                (((EqualizerActivity) activity).getOverlay()).dismiss();
        }
    }

    @Subscribe
    public void onEqualizerEffectChanged(EffectChangedEvent effectChangedEvent) {
        // The id and type, as hashCode combines them, tell two saved presets of one type apart.
        int effectHash = effectChangedEvent.getEffect().hashCode();
        // Full updates always redraw the name and icon. Type 1 uses iconTypeOne here but
        // iconTypeOther in the index-changed path below.
        if (effectChangedEvent.isFullUpdate()) {
            presetNameView.setText(effectChangedEvent.getEffect().getName(activity));
            if (effectChangedEvent.getEffect().getType() != 1) {
                presetIcon.setImageResource(effectChangedEvent.getEffect().getIconRes());
                // The add-effect button is enabled only for type-1 effects in both paths.
                // onEqualizerStateChanged sets it again from enabled && isCustom().
                addEffectButton.setEnabled(false);
            } else {
                presetIcon.setImageResource(DrawableIds.iconTypeOne);
                addEffectButton.setEnabled(true);
            }
        } else if (effectChangedEvent.isIndexChanged() && lastEffectHash != effectHash) {
            presetNameView.setText(effectChangedEvent.getEffect().getName(activity));
            if (effectChangedEvent.getEffect().getType() != 1) {
                presetIcon.setImageResource(effectChangedEvent.getEffect().getIconRes());
                addEffectButton.setEnabled(false);
            } else {
                presetIcon.setImageResource(DrawableIds.iconTypeOther);
                addEffectButton.setEnabled(true);
            }
        }
        // Updated on every event, even when nothing was redrawn.
        lastEffectHash = effectHash;
        if (effectChangedEvent.isRefreshAdapter()) {
            if (effectAdapter != null) {
                effectAdapter.updateBands(effectRecyclerView);
            }

            // A showing effect overlay is refreshed along with the bands.
            if ((activity instanceof EqualizerActivity) && ((EqualizerActivity) activity).getOverlay() != null
                    && ((EqualizerActivity) activity).getOverlay().isShowing()) {
                ((EqualizerActivity) activity).getOverlay().refresh();
            }
        }
    }

    @Subscribe
    public void onEqualizerStateChanged(EqualizerStateEvent equalizerStateEvent) {
        // The on/off state is read from EqualizerDataHelper, not from the event. Everything under
        // equalizerRoot follows it except the switch views.
        boolean enabled = EqualizerDataHelper.getInstance().isAudioEffectOn();
        LayoutUtils.setViewEnabled(equalizerRoot, enabled, view -> isSwitchView(view));
        enableSelectBox.setSelected(enabled);

        if (!StatusHelper.isAlwaysEnabled()) {
            // Set after the tree-wide call, so these values are what the knobs and labels end
            // with. isAlwaysEnabled keeps them on even while effects are off.
            bassRotateView.setEnabled(enabled);
            virtualizerRotateView.setEnabled(enabled);
            bassLabel.setEnabled(enabled);
            virtualizerLabel.setEnabled(enabled);
        } else {
            bassRotateView.setEnabled(true);
            virtualizerRotateView.setEnabled(true);
            bassLabel.setEnabled(true);
            virtualizerLabel.setEnabled(true);
        }
        // Adding an effect needs effects on and a custom current effect.
        addEffectButton.setEnabled(enabled && EqualizerDataHelper.getInstance().getCurrentEffect().isCustom());

        if (effectAdapter != null) {
            effectAdapter.notifyDataSetChanged();
        }

        if (equalizerStateEvent.hasFlag(16)) {
            // Flag 16 syncs the auto-bass label. Source 0 also restores the user's saved switch
            // state, unless auto bass is on or the saved state already matches.
            boolean isAutoBassEnabled = EqualizerDataHelper.getInstance().isAutoBassEnabled();
            enableTextView.setSelected(isAutoBassEnabled);
            if (equalizerStateEvent.getSource() == 0) {
                // Restore the last switch state chosen by the user.
                boolean lastAudioEffectEnabled = AppPreferences.getInstance().isLastAudioEffectEnabled();
                if (!isAutoBassEnabled && lastAudioEffectEnabled != EqualizerDataHelper.getInstance().isAudioEffectOn()) {
                    EqualizerDataHelper.getInstance().setAudioEffectEnabled(lastAudioEffectEnabled, true);
                }
            }
        }
    }

    @Subscribe
    public void onEqualizerTypeChanged(EqualizerTypeEvent equalizerTypeEvent) {
        if (effectAdapter != null) {
            // A mode change swaps in that mode's bands and scrolls the list back to its start.
            effectAdapter.setData(ModeHelper.getBands());
            this.effectLayoutManager.smoothScrollToTop(this.effectRecyclerView);
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        leftVisualizer.setPlaying(playStateEvent.isPlaying());
        rightVisualizer.setPlaying(playStateEvent.isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainTabsFragment && activity instanceof EqualizerActivity) {
            MainTabsFragment mainTabsFragment = (MainTabsFragment) parentFragment;
            // The parent keeps a pending flag keyed by this fragment's hashCode. Null (never set)
            // or true applies the banner height once and then clears the flag.
            Boolean pending = mainTabsFragment.getPendingFlag(hashCode());
            if (pending == null || pending) {
                mainTabsFragment.setPendingFlag(hashCode(), false);
                updateBannerHeight(((EqualizerActivity) activity).getBannerHeight());
            }
        }

        // Registration happens on every resume, and onStop or onDestroyView undoes it.
        toggleStateListener(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stays registered while the volume dialog is showing.
        toggleStateListener(ActivityVolumeDialog.isShowing());
    }

    @Override
    public void onDestroyView() {
        // A stop while the volume dialog showed left the listener on.
        toggleStateListener(false);
        super.onDestroyView();
    }

    @Subscribe
    public void onVirtualizerChanged(VirtualizerEvent virtualizerEvent) {
        virtualizerRotateView.setProgressWithoutAnimation((int) (virtualizerEvent.getProgress() * virtualizerRotateView.getMaxProgress()));
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent visualizerStateEvent) {
        boolean enabled = EqualizerDataHelper.getInstance().isAudioEffectOn();

        // The visualizers run only while effects are on and the event reports the visualizer
        // enabled.
        leftVisualizer.setVisualizerEnable(enabled && visualizerStateEvent.isEnabled());
        rightVisualizer.setVisualizerEnable(enabled && visualizerStateEvent.isEnabled());
    }
}
