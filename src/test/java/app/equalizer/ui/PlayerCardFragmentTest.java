/*
 * Robolectric tests of the player card that sits inside the main screen's tabs. Each test starts a
 * fresh activity, finds the card's root view, and then drives the card in one of three ways: with
 * music-app broadcasts, with a media session seen through the notification listener, or with taps
 * on its buttons. The helpers share the card view and the activity. broadcast and tap both idle
 * the main looper so the card's updates land before a view is read. keysSent reads back the media
 * keys that the shadow AudioManager recorded.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.equalizer.service.EqualizerRemoteService;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.service.EqualizerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppProcess;
import app.equalizer.ClickDebounce;
import app.res.IdRes;
import syrenex.PlaylistDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerCardFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<EqualizerActivity> controller;
    private EqualizerActivity main;
    /**
     * Root view of the player card fragment; every view helper below searches inside it.
     */
    private View card;

    @Before
    public void startTheApp() {
        AppProcess.restart();
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        main = controller.get();
        // The card lies two fragment managers deep: MainTabsFragment sits in the activity's
        // container, and the card sits in that fragment's child manager under playerCardContainer.
        MainTabsFragment tabs = (MainTabsFragment) main.getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        card = tabs.getChildFragmentManager().findFragmentById(IdRes.playerCardContainer).getView();
        // The service is only created here; it is not started or bound.
        Robolectric.buildService(EqualizerService.class).create();
    }

    @Test
    public void theCardShowsTheTrackAndPlayStateTheMusicAppBroadcasts() {
        // Before any track is known, the flipper shows child 0; once a track arrives it shows
        // child 1.
        assertEquals(0, shown());
        broadcast("com.android.music.metachanged", "Song", true);
        assertEquals(1, shown());
        assertEquals("Song", text(IdRes.trackTitle));
        assertEquals("Band", text(IdRes.trackArtist));
        assertTrue(card.findViewById(IdRes.playButton).isSelected());

        // Without the "playing" extra the audio system tells the state.
        app.sendBroadcast(new Intent("com.android.music.playstatechanged").putExtra("track", "Song").putExtra("artist", "Band"));
        ShadowLooper.idleMainLooper();
        // The audio system reports nothing playing here, so the button clears even though the
        // track is unchanged.
        assertFalse(card.findViewById(IdRes.playButton).isSelected());
        // The title stays because this intent still carries the track extra.
        assertEquals("Song", text(IdRes.trackTitle));
    }

    @Test
    public void withNotificationAccessTheActiveSessionFeedsTheCardWhileTheScreenRuns() {
        // Without notification access the activity starts no remote service, so the queue drains
        // to null.
        assertNull(startedRemoteService());
        // Grants listener access by writing the "package/class" form of the listener into the
        // enabled listeners setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + EqualizerRemoteService.class.getName());
        // Pausing and resuming makes the activity look at access again, and this time it starts
        // the remote service.
        controller.pause().resume();
        Intent start = startedRemoteService();
        // The listener is built from the exact intent the activity sent; onListenerConnected is
        // then called by hand, as the system would call it after binding.
        EqualizerRemoteService listener = Robolectric.buildService(EqualizerRemoteService.class, start).create().get();
        listener.onListenerConnected();

        // A real session's token yields a controller whose metadata and state are set through its
        // shadow before the manager learns of it.
        MediaController session = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(session).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Tune")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").build());
        shadowOf(session).setPlaybackState(state(PlaybackState.STATE_PLAYING));
        // The assertions follow with no looper idle, so the card holds the session's title, artist
        // and playing state as soon as addController returns.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(session);
        assertEquals("Tune", text(IdRes.trackTitle));
        assertEquals("Singer", text(IdRes.trackArtist));
        assertTrue(card.findViewById(IdRes.playButton).isSelected());

        // Invokes the callbacks registered on this controller with a paused state; idling lets any
        // work they post run.
        shadowOf(session).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED));
        ShadowLooper.idleMainLooper();
        assertFalse(card.findViewById(IdRes.playButton).isSelected());

        controller.pause().stop().destroy();
        // Destroying the activity stops the listener service.
        assertEquals(EqualizerRemoteService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theButtonsSendMediaKeysToThePlayerAndThePlayStateFollowsItsReport() {
        broadcast("com.android.music.metachanged", "Song", true);
        tap(IdRes.playButton);
        tap(IdRes.previousButton);
        tap(IdRes.nextButton);
        // Only ACTION_DOWN events are counted, so each tap shows up once in this order.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_NEXT), keysSent());
        // The button's state is taken from this report (playing false), not from the earlier tap
        // on it.
        broadcast("com.android.music.playstatechanged", "Song", false);
        assertFalse(card.findViewById(IdRes.playButton).isSelected());
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftTheArrowsSwap() {
        broadcast("com.android.music.metachanged", "Song", true);
        tap(IdRes.previousButton);
        tap(IdRes.nextButton);
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS), keysSent());
    }

    @Test
    public void whileTheChooserIsShownTheButtonsOpenItOnce() {
        // No track has been broadcast, so the card is still on its first child. Here each button
        // opens the playlist chooser instead of sending a key, and the later taps add no second
        // chooser while one is shown.
        tap(IdRes.playButton);
        tap(IdRes.nextButton);
        tap(IdRes.previousButton);
        assertTrue(keysSent().isEmpty());
        assertEquals(1, chooserCount());
    }

    private void broadcast(String action, String title, boolean playing) {
        // The artist is always "Band"; the "playing" extra lets the card skip asking the audio
        // system.
        app.sendBroadcast(new Intent(action).putExtra("track", title).putExtra("artist", "Band").putExtra("playing", playing));
        ShadowLooper.idleMainLooper();
    }

    private static PlaybackState state(int state) {
        // Position 0 and speed 1; only the state value matters to these tests.
        return new PlaybackState.Builder().setState(state, 0, 1f).build();
    }

    /**
     * Taps a card view after the click interval.
     */
    private void tap(int id) {
        // Zeroing the static last-click time makes every tap look long after the one before it, so
        // taps made milliseconds apart are not dropped.
        ReflectionHelpers.setStaticField(ClickDebounce.class, "lastClickTime", 0L);
        card.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<Integer> keysSent() {
        List<Integer> keys = new ArrayList<>();
        // The shadow records every media key the AudioManager dispatched, both presses and
        // releases.
        for (KeyEvent event : shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(event.getKeyCode());
            }
        }
        return keys;
    }

    private int chooserCount() {
        int count = 0;
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            // Counts only fragments the activity's own manager holds directly.
            count += fragment instanceof PlaylistDialog ? 1 : 0;
        }
        return count;
    }

    private Intent startedRemoteService() {
        Intent intent;
        ComponentName remote = new ComponentName(app, EqualizerRemoteService.class);
        // The loop body is empty; the condition pops started-service intents until one targets the
        // remote service or the queue is empty, and any intents skipped on the way are consumed.
        while ((intent = shadowOf(app).getNextStartedService()) != null && !remote.equals(intent.getComponent())) {
        }
        return intent;
    }

    private int shown() {
        // 0 means no track is shown yet; 1 means the track view is displayed.
        return ((ViewFlipper) card.findViewById(IdRes.playerFlipper)).getDisplayedChild();
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
