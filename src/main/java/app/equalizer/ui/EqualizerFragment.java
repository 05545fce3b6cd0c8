/*
 * Drives the equalizer screen. It inflates one of two content layouts into a container, using the
 * expanded one in landscape. It then binds the preset switch, the horizontal band list, the bass
 * and virtualizer knobs and two visualizers. Finally it replays the current EqualizerDataHelper
 * state into those views by calling its own event handlers directly. User input goes the other
 * way: band sliders, knobs, the switch and the toggle write through EqualizerDataHelper, while the
 * @Subscribe handlers repaint the views from events. The effect listener is registered in
 * onResume, dropped in onStop unless the volume dialog is showing, and dropped in onDestroyView.
 */
package app.equalizer.ui;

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

import adapter.EffectAdapter;

import app.base.BaseFragment;

import event.BassEvent;
import event.EffectChangedEvent;
import event.EqualizerTypeEvent;
import app.event.EqualizerEvent;
import event.EqualizerStateEvent;
import event.VirtualizerEvent;

import effect.VisualizerHelper;
import effect.ModeHelper;

import app.equalizer.AppPreferences;
import app.equalizer.DeviceUtil;

import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.StatusHelper;

import tips.EnableTips;

import model.BandPreset;

import app.res.AttrIds;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResIds;

import app.rotate.RotateListener;

import app.task.Tasks;

import app.theme.Theme;
import app.theme.ThemeManager;

import effect.Tracker;

import common.App;
import util.DimenUtils;
import util.LayoutUtils;
import util.RtlUtils;
import utils.DisplayUtils;
import utils.SubscriptionChecker;
import utils.ToastHelper;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.CustomEnabledLinearLayout;
import com.zenlelor.library.view.SelectBox;
import com.zenlelor.library.view.recycler.SmoothLinearLayoutManager;
import com.zenlelor.library.view.rotate2.RotateView;
import com.zenlelor.library.view.seekbar.SeekBarBase;
import com.zenlelor.library.view.visualizer2.VisualizerView;
import com.prisario.equalizer.entity.Effect;

import syrenex.EffectDialog;
import syrenex.OverlayPanel;

import org.greenrobot.eventbus.Subscribe;

/**
 * 音效模式界面
 */
public class EqualizerFragment extends BaseFragment implements SelectBox.OnSelectChangedListener, View.OnClickListener, SeekBarBase.OnSeekBarChangeListener, RotateListener, EnableTips,
        VisualizerHelper.EqualizerListener {

    private SmoothLinearLayoutManager listLayoutManager;
    protected VisualizerView leftVisualizer;
    protected VisualizerView rightVisualizer;
    private SelectBox presetBox;
    private ImageView effectIcon;
    private ImageView addButton;
    private TextView effectName;
    private RecyclerView effectList;
    private EffectAdapter effectAdapter;
    private View headerView;
    /**
     * Last band value scaled by 0.3 and truncated. A user change is marked only when this scaled
     * value moves, so progress 10 and 11 (both 3) mark once and 14 (4) marks again.
     */
    private int lastBandValue;
    private RotateView bassRotateView;
    private RotateView virtualizerRotateView;
    private TextView bassLabel;
    private TextView virtualizerLabel;
    private View tipsLayout;
    private TextView virtualizerToggle;
    /**
     * True until the first onThemeChanged call, which clears it and skips the adapter refresh that
     * later theme changes post.
     */
    private boolean firstBind = true;
    private View toastAnchorView;
    private FrameLayout container;
    /**
     * Hash of the effect in the last onEqualizerEffectChanged event, starting at -1 before any
     * event arrives.
     */
    private int lastEffectHash = -1;

    /**
     * 根据 expanded 状态加载并设置 content 布局，再 bindViews
     */
    private void inflateContent(boolean expanded) {
        // Does nothing before onViewCreated has found the container. The content is inflated
        // without a parent, so the container gives it default layout params, and it replaces
        // whatever content was there before.
        if (container == null) return;
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View view = inflater.inflate(getContentLayoutId(expanded), null);
        container.removeAllViews();
        container.addView(view);
        bindViews(view, inflater, expanded);
    }

    /**
     * 对指定 view 执行所有 findViewById 绑定和初始化逻辑
     */
    private void bindViews(View view, LayoutInflater inflater, boolean expanded) {
        // Every view field is reassigned from the new content, except tipsLayout, which is looked
        // up on rootView.
        leftVisualizer = view.findViewById(IdRes.leftVisualizer);
        rightVisualizer = view.findViewById(IdRes.rightVisualizer);
        toastAnchorView = view.findViewById(IdRes.toastAnchor);
        headerView = view.findViewById(IdRes.header);
        tipsLayout = rootView.findViewById(IdRes.tipsLayout);

        presetBox = view.findViewById(IdRes.presetBox);
        presetBox.setOnSelectChangedListener(this);
        effectIcon = view.findViewById(IdRes.effectIcon);
        effectIcon.setOnClickListener(this);
        addButton = view.findViewById(IdRes.addButton);
        addButton.setOnClickListener(this);
        effectName = view.findViewById(IdRes.effectName);
        effectName.setOnClickListener(this);

        effectList = view.findViewById(IdRes.effectList);
        effectList.setHasFixedSize(true);
        // A new layout manager and adapter are made on each inflation, and the adapter gets this
        // fragment both in its constructor and as its listener.
        listLayoutManager = new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        effectList.setLayoutManager(listLayoutManager);
        effectAdapter = new EffectAdapter(activity, inflater, this);
        effectAdapter.setListener(this);
        effectList.setAdapter(effectAdapter);

        bassRotateView = view.findViewById(IdRes.bassRotate);
        bassRotateView.setCustomToast(activity);
        bassRotateView.setOnRotateChangedListener(this);
        virtualizerRotateView = view.findViewById(IdRes.virtualizerRotate);
        virtualizerRotateView.setCustomToast(activity);
        virtualizerRotateView.setOnRotateChangedListener(this);
        bassLabel = view.findViewById(IdRes.bassLabel);
        virtualizerLabel = view.findViewById(IdRes.virtualizerLabel);
        virtualizerToggle = view.findViewById(IdRes.virtualizerToggle);
        virtualizerToggle.setOnClickListener(this);

        // Deferred so the activity positions the knob toast after the new views are laid out, not
        // before.
        postAdjustToastMargin();

        // On tablets the casts assume tipsLayout sits in a LinearLayout and the knobs and labels
        // in a ConstraintLayout, and any other parent throws ClassCastException. The collapsed
        // layout also shrinks both knobs to 140 dp squares and pulls the labels up with 14 sp
        // text.
        if (DeviceUtil.isTablet(activity)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsLayout.getLayoutParams();
            layoutParams.width = DimenUtils.dpToPx(activity, expanded ? 212f : 180f);
            tipsLayout.setLayoutParams(layoutParams);

            if (!expanded) {
                int sizePx = DimenUtils.dpToPx(activity, 140f);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bassRotateView.getLayoutParams();
                params.width = sizePx;
                params.height = sizePx;
                bassRotateView.setLayoutParams(params);
                params = (ConstraintLayout.LayoutParams) virtualizerRotateView.getLayoutParams();
                params.width = sizePx;
                params.height = sizePx;
                virtualizerRotateView.setLayoutParams(params);

                params = (ConstraintLayout.LayoutParams) bassLabel.getLayoutParams();
                params.topMargin = 0;
                bassLabel.setLayoutParams(params);
                bassLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

                params = (ConstraintLayout.LayoutParams) virtualizerLabel.getLayoutParams();
                params.topMargin = 0;
                virtualizerLabel.setLayoutParams(params);
                virtualizerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            }
        }

        // These handlers must run after every view above is bound, since they dereference those
        // fields. The state handler runs after the effect handler, so its add-button rule wins.
        // Flag 16 also makes it sync the virtualizer toggle.
        onEqualizerTypeChanged(new EqualizerTypeEvent(ModeHelper.getMode()));
        onEqualizerEffectChanged(EffectChangedEvent.create(EqualizerDataHelper.getInstance().getCurrentEffect(), true, true, false, 0));
        onEqualizerStateChanged(EqualizerStateEvent.getInstance().withFlag(16));
        onBassChanged(BassEvent.create(EqualizerDataHelper.getInstance().getBassBoostValue()));
        onVirtualizerChanged(VirtualizerEvent.create(EqualizerDataHelper.getInstance().getVirtualizerLevel()));

        CustomEnabledLinearLayout switchContainer = view.findViewById(IdRes.tipsLayout);
        switchContainer.setShowEnableTips(this);

        // Hooks both knobs to showTips. onThemeChanged repeats this after restyling them.
        setupTipsViews();
    }

    private int getContentLayoutId(boolean expanded) {
        return expanded ? LayoutRes.equalizerContentExpanded : LayoutRes.equalizerContentCollapsed;
    }

    private void postAdjustToastMargin() {
        // The null check covers calls from setHeaderHeight before the first bind.
        if (bassRotateView == null) return;
        bassRotateView.post(() -> adjustCustomToastMargin());
    }

    private static boolean isToggleView(View view) {
        // Predicate handed to LayoutUtils.setViewEnabled in onEqualizerStateChanged. It matches
        // only the preset box and the virtualizer toggle.
        return view.getId() == IdRes.presetBox || view.getId() == IdRes.virtualizerToggle;
    }

    private void setupTipsViews() {
        bassRotateView.setIsShowEnableTips(true);
        bassRotateView.setShowEnableTips(this);
        virtualizerRotateView.setIsShowEnableTips(true);
        virtualizerRotateView.setShowEnableTips(this);
    }

    private void showPresetMenu() {
        // Needs tipsLayout as an anchor and an EqualizerActivity host. The overlay is stored on
        // the activity so that onEqualizerEffectChanged, onConfigurationChanged and
        // repositionOverlay can refresh, dismiss or move it. It is shown with the banner height as
        // its top margin.
        if (tipsLayout == null || !(activity instanceof EqualizerActivity)) return;
        OverlayPanel overlay = new OverlayPanel(activity);
        int topMargin = ((EqualizerActivity) activity).getBannerHeight();
        ((EqualizerActivity) activity).setOverlay(overlay);
        overlay.show(tipsLayout, topMargin);
    }

    /**
     * While a band slider is dragged, the horizontal list is told not to intercept touches, so the
     * drag is not taken as a scroll. onSeekStop releases it again.
     */
    @Override
    public void onSeekStart(SeekBarBase seekBar) {
        effectList.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onSeekStop(SeekBarBase seekBar) {
        effectList.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(SeekBarBase seekBar, int progress, boolean fromUser) {
        // Only user drags write band values; progress set from code is ignored here.
        if (fromUser) {
            int value = (int) (progress * 0.3f);
            if (lastBandValue != value) {
                lastBandValue = value;
                Tracker.getInstance().markUserChange();
            }
            // The band is set from the fraction of the slider's range, e.g. progress 50 of max 100
            // gives 0.5. ModeHelper converts that into a value for the band at the slider's mark
            // index.
            float fraction = progress / (float) seekBar.getMaxProgress();
            EqualizerDataHelper.getInstance().setEqualizerBand(seekBar.getMarkIndex(), ModeHelper.toBandValue(fraction));
            Effect effect = EqualizerDataHelper.getInstance().getCurrentEffect();
            // On a tip change, findEffect may return a saved effect, whose data is copied into the
            // current one. If none is found and the effect is not yet custom, it becomes type 1
            // (the type onEqualizerEffectChanged shows as custom) with the custom name, and that
            // type is saved for its id. Both paths update the notification and widget and repaint
            // the header.
            if (seekBar.isTipChanged()) {
                Effect newEffect = EqualizerDataHelper.getInstance().findEffect(effect);
                if (newEffect != null) {
                    effect.copyFrom(newEffect);
                    EqualizerDataHelper.getInstance().updateNotification();
                    EqualizerDataHelper.getInstance().updateEffectWidget(BandPreset.getInstance().withFlags(32));
                    onEqualizerEffectChanged(EffectChangedEvent.create(effect, false, false, true, 4));
                } else if (!effect.isCustom()) {
                    effect.setType(1);
                    effect.setName(App.getInstance().getContext().getString(ResIds.customEffectName));
                    StatusHelper.saveEffectType(effect.getId(), 1);
                    EqualizerDataHelper.getInstance().updateNotification();
                    EqualizerDataHelper.getInstance().updateEffectWidget(BandPreset.getInstance().withFlags(32));
                    onEqualizerEffectChanged(EffectChangedEvent.create(effect, true, false, false, 4));
                }
            }
            // Only the moved band's row is rebound, with the updateNumber payload.
            effectAdapter.notifyItemChanged(seekBar.getMarkIndex(), "updateNumber");
        }
    }

    /**
     * Drag start and end need no handling here.
     */
    @Override
    public void onDraggingChanged(RotateView rotateView, boolean dragging) {
    }

    @Override
    public void onAngleChanged(RotateView rotateView, int progress) {
        // Knob progress is divided by 100 for the helper, e.g. 75 becomes 0.75. onBassChanged and
        // onVirtualizerChanged multiply by 100 to turn it back.
        float value = progress / 100f;
        if (rotateView.getId() == IdRes.bassRotate) {
            EqualizerDataHelper.getInstance().setBassBoost(value, true);
        } else if (rotateView.getId() == IdRes.virtualizerRotate) {
            EqualizerDataHelper.getInstance().setVirtualizerValue(value, true);
        } else {
            // A knob with any other id returns before a user change is marked.
            return;
        }
        Tracker.getInstance().markUserChange();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentEqualizer;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // landscape comes from the base class and picks the expanded layout on first creation.
        container = view.findViewById(IdRes.container);
        inflateContent(landscape);
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        // The whole content is inflated again, expanded in landscape, and then styled because the
        // new views start unstyled. Swapping the order would style the old views.
        inflateContent(landscape);
        onThemeChanged(ThemeManager.getInstance().getColorTheme());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // theme_06 mirrors the visualizers, swapping which one flips under right-to-left layout.
        // theme_08 and theme_10 pick bar width and spacing by screen width: 4 and 12 at 380 dp or
        // more, else 2.4 and 10. Every other theme uses 7 and 4.8.
        String themeKey = theme.getKey();
        if ("theme_06".equals(themeKey)) {
            boolean isRtl = RtlUtils.isRtl(activity);
            leftVisualizer.setRotationY(isRtl ? -180 : 0);
            rightVisualizer.setRotationY(isRtl ? 0 : -180);
        } else if ("theme_08".equals(themeKey) || "theme_10".equals(themeKey)) {
            int screenWidth = DisplayUtils.getScreenWidthDp(activity);
            float widthFactor = screenWidth >= 380 ? 4f : 2.4f;
            float spaceFactor = screenWidth >= 380 ? 12f : 10f;
            leftVisualizer.setBarSize(widthFactor, spaceFactor);
            rightVisualizer.setBarSize(widthFactor, spaceFactor);
        } else {
            leftVisualizer.setBarSize(7f, 4.8f);
            rightVisualizer.setBarSize(7f, 4.8f);
        }
        leftVisualizer.setStyleType(theme);
        rightVisualizer.setStyleType(theme);
        bassRotateView.setStyleType(theme);
        virtualizerRotateView.setStyleType(theme);
        // Knob progress is applied again after setStyleType, from the helper's current values.
        onBassChanged(BassEvent.create(EqualizerDataHelper.getInstance().getBassBoostValue()));
        onVirtualizerChanged(VirtualizerEvent.create(EqualizerDataHelper.getInstance().getVirtualizerLevel()));
        // The first call skips the refresh. Each later call posts a named task that rebinds every
        // band row, with a null check because the task runs later.
        if (firstBind) {
            firstBind = false;
        } else {
            postTask(new Tasks.NamedTask("notifyEqualizerDataSetChanged") {
                @Override
                public void run() {
                    if (effectAdapter != null) effectAdapter.notifyDataSetChanged();
                }
            }, true);
        }
        setupTipsViews();
    }

    private void adjustCustomToastMargin() {
        // Only an EqualizerActivity host sets the custom toast's top margin from the bass knob.
        if (activity instanceof EqualizerActivity) {
            ((EqualizerActivity) activity).initCustomToastTopMargin(bassRotateView);
        }
    }

    @Subscribe
    public void onBassChanged(BassEvent event) {
        // The stored fraction is multiplied by 100 and truncated to the knob's integer scale.
        bassRotateView.setProgress((int) (event.getProgress() * 100f));
    }

    @Subscribe
    public void onVirtualizerChanged(VirtualizerEvent event) {
        virtualizerRotateView.setProgress((int) (event.getProgress() * 100f));
    }

    @Subscribe
    public void onEqualizerTypeChanged(EqualizerTypeEvent event) {
        // Skipped before the first bind. Otherwise it reloads the bands for the current mode from
        // ModeHelper and calls smoothScrollToTop on the list.
        if (effectAdapter != null) {
            effectAdapter.setData(ModeHelper.getBands());
            listLayoutManager.smoothScrollToTop(effectList);
        }
    }

    @Subscribe
    public void onEqualizerEffectChanged(final EffectChangedEvent event) {
        // The effect's hash code, made of its id and type, is compared with lastEffectHash, so two
        // saved presets of the same type still differ.
        int effectHash = event.getEffect().hashCode();
        // A full update always repaints the name, icon and add button. An index change repaints
        // only when the hash differs from the last event, and for type 1 it then shows the
        // changed-custom icon instead of the plain custom one. Type 1 is the only type that
        // enables the add button here.
        if (event.isFullUpdate()) {
            effectName.setText(event.getEffect().getName(activity));
            if (event.getEffect().getType() != 1) {
                effectIcon.setImageResource(event.getEffect().getIconRes());
                addButton.setEnabled(false);
            } else {
                effectIcon.setImageResource(DrawableIds.customEffectIcon);
                addButton.setEnabled(true);
            }
        } else if (event.isIndexChanged()) {
            if (lastEffectHash != effectHash) {
                effectName.setText(event.getEffect().getName(activity));
                if (event.getEffect().getType() != 1) {
                    effectIcon.setImageResource(event.getEffect().getIconRes());
                    addButton.setEnabled(false);
                } else {
                    effectIcon.setImageResource(DrawableIds.customEffectChangedIcon);
                    addButton.setEnabled(true);
                }
            }
        }
        // Updated after every event, whichever branch ran.
        lastEffectHash = effectHash;
        // Band rows and an open preset overlay are refreshed only when the event asks for it.
        if (event.isRefreshAdapter()) {
            if (effectAdapter != null) effectAdapter.updateBands(effectList);
            if (activity instanceof EqualizerActivity && ((EqualizerActivity) activity).getOverlay() != null &&
                    ((EqualizerActivity) activity).getOverlay().isShowing()) {
                ((EqualizerActivity) activity).getOverlay().refresh();
            }
        }
    }

    @Subscribe
    public void onEqualizerStateChanged(EqualizerStateEvent event) {
        // The enabled state is read from the helper, not from the event.
        boolean enabled = EqualizerDataHelper.getInstance().isAudioEffectOn();
        LayoutUtils.setViewEnabled(headerView, enabled, (view) -> isToggleView(view));
        presetBox.setSelected(enabled);
        // When StatusHelper reports always-enabled, the knobs and labels stay enabled even with
        // effects off.
        if (!StatusHelper.isAlwaysEnabled()) {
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
        // Saving a preset needs effects on and a custom current effect.
        addButton.setEnabled(enabled && EqualizerDataHelper.getInstance().getCurrentEffect().isCustom());
        if (effectAdapter != null) {
            effectAdapter.notifyDataSetChanged();
        }
        // With flag 16 and source 0: if auto bass is off and the saved last choice differs from
        // isAudioEffectOn, the saved choice is applied again.
        if (event.hasFlag(16)) {
            boolean autoBass = EqualizerDataHelper.getInstance().isAutoBassEnabled();
            virtualizerToggle.setSelected(autoBass);
            if (event.getSource() == 0) {
                boolean lastEnabled = AppPreferences.getInstance().isLastAudioEffectEnabled();
                if (!autoBass && lastEnabled != EqualizerDataHelper.getInstance().isAudioEffectOn()) {
                    EqualizerDataHelper.getInstance().setAudioEffectEnabled(lastEnabled, true);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks closer together than the checker's interval are ignored.
        if (!SubscriptionChecker.isAllowed()) return;
        // The virtualizer toggle asks for the opposite of its shown state. Its selection is set
        // from isAutoBassEnabled only in the flag-16 path of onEqualizerStateChanged, not here.
        int id = view.getId();
        if (id == IdRes.effectIcon || id == IdRes.effectName) {
            showPresetMenu();
        } else if (id == IdRes.addButton) {
            // Opens the dialog with argument 0 on the host's fragment manager, with no tag.
            EffectDialog dialog = EffectDialog.newInstance(0);
            dialog.show(activity.getHostFragmentManager(), null);
        } else if (id == IdRes.virtualizerToggle) {
            EqualizerDataHelper.getInstance().setAutoBassEnabled(!view.isSelected());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open preset overlay is dismissed on any configuration change rather than moved.
        if (activity instanceof EqualizerActivity && ((EqualizerActivity) activity).getOverlay() != null && ((EqualizerActivity) activity).getOverlay().isShowing()) {
            ((EqualizerActivity) activity).getOverlay().dismiss();
        }
    }

    @Override
    public void onEqualizerEvent(EqualizerEvent event) {
        // The visualizers are fed only when the host is EqualizerActivity.
        if (activity instanceof EqualizerActivity) {
            // Both visualizers get the same data; the theme decides their bar size and mirroring.
            leftVisualizer.updateData(event.getData());
            rightVisualizer.updateData(event.getData());
        }
    }

    public void repositionOverlay(int width, int height) {
        // This only repositions an overlay that is already showing. The move runs 200 ms later,
        // using the banner height captured now.
        if (!(this.activity instanceof EqualizerActivity) || ((EqualizerActivity) this.activity).getOverlay() == null ||
                !((EqualizerActivity) this.activity).getOverlay().isShowing()) {
            return;
        }
        // The runnable looks up the overlay again when it runs, and passes the given height with
        // tipsLayout as the anchor.
        this.tipsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((EqualizerActivity) EqualizerFragment.this.activity).getOverlay().updatePosition(height, EqualizerFragment.this.tipsLayout);
            }
        }, 200);
    }

    public void setHeaderHeight(int height) {
        if (toastAnchorView == null) return;
        // A positive height hides the toast anchor and stores that height in its layout params.
        // Zero or less shows the anchor and leaves its height alone. The header is laid out again
        // only when visibility flips. For example, 120 while visible hides the anchor, relays the
        // header, and sets 120 if the anchor is not already that tall.
        int oldVisibility = toastAnchorView.getVisibility();
        toastAnchorView.setVisibility(height > 0 ? View.GONE : View.VISIBLE);
        if (oldVisibility != toastAnchorView.getVisibility()) {
            headerView.requestLayout();
        }
        if (height > 0 && toastAnchorView.getHeight() != height) {
            ViewGroup.LayoutParams layoutParams = toastAnchorView.getLayoutParams();
            layoutParams.height = height;
            toastAnchorView.setLayoutParams(layoutParams);
        }
        // The toast margin is re-posted on every call, whether or not anything changed.
        postAdjustToastMargin();
    }

    public void setRealtimeUpdates(boolean enabled) {
        // Passing true registers this fragment as an effect listener, and false unregisters it.
        // onResume passes true; onStop passes whether the volume dialog is showing.
        if (enabled) {
            EqualizerDataHelper.getInstance().registerEffectListener(this);
        } else {
            EqualizerDataHelper.getInstance().unregisterEffectListener(this);
        }
    }

    @Override
    public void onSelectBoxChanged(SelectBox box, boolean fromUser, boolean selected) {
        // Only a change made by the user has any effect. The value written and saved is the new
        // selection, so turning the box off turns the effects off.
        if (fromUser) {
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(selected, true);
            AppPreferences.getInstance().setLastAudioEffectEnabled(selected);
        }
    }

    @Override
    public void showTips() {
        // Shows the message and shakes the preset box, whose selection mirrors isAudioEffectOn.
        ToastHelper.show(activity, ResIds.enableTipsMessage);
        Animation shake = AnimationUtils.loadAnimation(activity, AttrIds.shake);
        presetBox.startAnimation(shake);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent keeps a pending flag keyed by this fragment's hashCode. Null (never set) or
        // true applies the banner height as header height once and clears the flag.
        Fragment parent = getParentFragment();
        if (parent instanceof MainTabsFragment && activity instanceof EqualizerActivity) {
            MainTabsFragment main = (MainTabsFragment) parent;
            Boolean hasChange = main.getPendingFlag(hashCode());
            if (hasChange == null || hasChange) {
                main.setPendingFlag(hashCode(), false);
                setHeaderHeight(((EqualizerActivity) activity).getBannerHeight());
            }
        }
        setRealtimeUpdates(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener stays registered through a stop only while the volume dialog is showing.
        setRealtimeUpdates(ActivityVolumeDialog.isShowing());
    }

    @Override
    public void onDestroyView() {
        // A stop while the volume dialog showed left the listener on.
        setRealtimeUpdates(false);
        super.onDestroyView();
    }

}
