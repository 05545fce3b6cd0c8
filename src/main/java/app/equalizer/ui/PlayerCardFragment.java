/*
 * Shows a player card with a ViewFlipper. Child 0 is shown while requestSelectPlayer holds, and
 * child 1 shows the track's title, artist, cover and transport buttons. requestSelectPlayer is set
 * from the play state on first creation and restored from saved instance state later. The
 * music-info and play-state handlers move the flipper to child 1 once playback is seen, and
 * nothing here moves it back. Clicks drive PlaybackState directly while child 1 is shown, and
 * otherwise open PlayerControl's player screen unless it is blocked.
 */
package app.equalizer.ui;

import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import util.DimenUtils;
import util.RtlUtils;
import utils.DisplayUtils;

import com.prisario.appwall.view.RoundedImageView;

import app.equalizer.ClickDebounce;
import app.equalizer.DeviceUtil;
import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.PlaybackState;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.theme.Theme;
import app.theme.ThemeManager;

import dialog.PlayerControl;

import model.TrackInfo;

import event.MusicInfoEvent;
import event.PlayStateEvent;

import app.base.BaseFragment;

public class PlayerCardFragment extends BaseFragment implements View.OnClickListener {

    private View playerContainer;
    protected ViewFlipper playerFlipper;
    protected RoundedImageView coverImageView;
    protected TextView titleView, subtitleView;
    protected ImageView playButton;
    /**
     * Decides which flipper child onViewCreated shows. It is cleared when playback starts and
     * saved across instance state.
     */
    private boolean requestSelectPlayer = true;

    private void adjustHeaderHeight(boolean landscape) {
        // Only tablets or large screens in landscape get the 60dp header. Other cases leave the
        // layout's height alone.
        if (DeviceUtil.isTablet(activity) || DeviceUtil.isLargeScreen(activity)) {
            if (landscape) {
                // Posted so the params are read once the view is attached. The cast requires a
                // FrameLayout parent.
                playerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
                        params.height = DimenUtils.dpToPx(activity, 60);
                        playerContainer.setLayoutParams(params);
                    }
                });
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        TrackInfo trackInfo = EqualizerDataHelper.getInstance().getTrackInfo();
        // A default cover is used while child 0 shows or there is no artwork, with an alternate
        // image for the two listed theme keys. A recycled bitmap is skipped, which leaves the
        // previous image.
        if (playerFlipper.getDisplayedChild() == 0 || trackInfo.getArtwork() == null) {
            if ("theme_06".equals(ThemeManager.getInstance().getColorTheme().getKey())
                    || "theme_09".equals(ThemeManager.getInstance().getColorTheme().getKey())) {
                coverImageView.setImageResource(DrawableIds.alternateCover);
            } else {
                coverImageView.setImageResource(DrawableIds.defaultCover);
            }
        } else {
            if (trackInfo.getArtwork() != null && !trackInfo.getArtwork().isRecycled()) {
                coverImageView.setImageBitmap(trackInfo.getArtwork());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // onViewCreated reads this key back, defaulting to true when it is absent.
            outState.putBoolean("mRequestSelectPlayer", requestSelectPlayer);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentPlayerCard;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        playerContainer = rootView.findViewById(IdRes.playerLayout);
        adjustHeaderHeight(DisplayUtils.isLandscape(activity));

        playerFlipper = rootView.findViewById(IdRes.playerFlipper);
        playerFlipper.setOnClickListener(this);

        coverImageView = rootView.findViewById(IdRes.coverImage);
        rootView.findViewById(IdRes.selectPlayer).setOnClickListener(this);

        titleView = rootView.findViewById(IdRes.trackTitle);
        subtitleView = rootView.findViewById(IdRes.trackArtist);
        rootView.findViewById(IdRes.nextButton).setOnClickListener(this);
        rootView.findViewById(IdRes.previousButton).setOnClickListener(this);

        playButton = rootView.findViewById(IdRes.playButton);
        playButton.setOnClickListener(this);

        boolean playing = PlaybackState.isPlaying();
        if (savedInstanceState == null) {
            // On a fresh start child 0 is shown only when nothing is playing.
            requestSelectPlayer = !playing;
        } else {
            requestSelectPlayer = savedInstanceState.getBoolean("mRequestSelectPlayer", true);
        }
        playerFlipper.setDisplayedChild(!requestSelectPlayer ? 1 : 0);

        // Syncs the labels, cover and play button with the current track and play state. This can
        // also switch to child 1.
        onMusicInfoChanged(new MusicInfoEvent(EqualizerDataHelper.getInstance().getTrackInfo()));
        onPlayStateChanged(new PlayStateEvent(playing));
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        adjustHeaderHeight(landscape);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (ClickDebounce.isRapidClick()) {
            return;
        }
        // Playback controls act directly once a player is shown; otherwise the player chooser opens.
        if (view.getId() == IdRes.playerFlipper || view.getId() == IdRes.selectPlayer) {
            if (PlayerControl.isPlayerBlocked()) return;
        } else if (view.getId() == IdRes.playButton) {
            if (playerFlipper.getDisplayedChild() == 1) {
                PlaybackState.playOrPause(activity);
                return;
            } else {
                if (PlayerControl.isPlayerBlocked()) return;
            }
        } else if (view.getId() == IdRes.nextButton) {
            // In right-to-left layouts the next and previous buttons swap actions, so the button
            // on the visual right always goes forward. For example, next calls previous in
            // right-to-left.
            if (RtlUtils.isRtl(activity)) {
                if (playerFlipper.getDisplayedChild() == 1) {
                    PlaybackState.previous(activity);
                    return;
                } else {
                    if (PlayerControl.isPlayerBlocked()) return;
                }
            } else {
                if (playerFlipper.getDisplayedChild() == 1) {
                    PlaybackState.next(activity);
                    return;
                } else {
                    if (PlayerControl.isPlayerBlocked()) return;
                }
            }
        } else if (view.getId() == IdRes.previousButton) {
            if (!RtlUtils.isRtl(activity)) {
                if (playerFlipper.getDisplayedChild() == 1) {
                    PlaybackState.previous(activity);
                    return;
                } else {
                    if (PlayerControl.isPlayerBlocked()) return;
                }
            } else {
                if (playerFlipper.getDisplayedChild() == 1) {
                    PlaybackState.next(activity);
                    return;
                } else {
                    if (PlayerControl.isPlayerBlocked()) return;
                }
            }
        } else {
            // Clicks on any other view do nothing.
            return;
        }

        // Reached from the flipper or select-player view, or from a transport button while child 0
        // shows, provided the player is not blocked.
        PlayerControl.openPlayer(activity, true);
    }

    @Subscribe
    public void onMusicInfoChanged(MusicInfoEvent musicInfoEvent) {
        TrackInfo trackInfo = musicInfoEvent.getTrackInfo();
        titleView.setText(trackInfo.getTitle());
        subtitleView.setText(trackInfo.getArtist());

        // A track reporting play state 1 moves the card from child 0 to child 1.
        if (playerFlipper.getDisplayedChild() == 0) {
            if (trackInfo.getPlayState() == 1) {
                playerFlipper.setDisplayedChild(1);
            }
        }

        if (playerFlipper.getDisplayedChild() == 0 || trackInfo.getArtwork() == null) {
            if ("theme_06".equals(ThemeManager.getInstance().getColorTheme().getKey())
                    || "theme_09".equals(ThemeManager.getInstance().getColorTheme().getKey())) {
                coverImageView.setImageResource(DrawableIds.alternateCover);
            } else {
                coverImageView.setImageResource(DrawableIds.defaultCover);
            }
        } else {
            if (trackInfo.getArtwork() != null && !trackInfo.getArtwork().isRecycled()) {
                coverImageView.setImageBitmap(trackInfo.getArtwork());
            }
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        playButton.setSelected(playStateEvent.isPlaying());
        // Only a playing state changes the flipper or the flag, so pausing keeps child 1 showing.
        if (playStateEvent.isPlaying()) {
            requestSelectPlayer = false;
            playerFlipper.setDisplayedChild(1);
        }
    }
}
