/*
 * Asks AudioManager whether any music is playing, and simulates media button presses; next,
 * previous and playOrPause each pass their key code to sendKey.
 */
package app.equalizer2;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import common.App;

/**
 * Whether music plays, and the transport keys sent to the player that has the media session.
 */
public class PlaybackState {

    public static boolean isPlaying() {
        AudioManager manager = (AudioManager) App.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
        return manager.isMusicActive();
    }

    public static void next(Context context) {
        sendKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public static void previous(Context context) {
        sendKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public static void playOrPause(Context context) {
        sendKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    private static void sendKey(Context context, int keyCode) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A press is a down event followed by an up event, both dispatched through AudioManager to
        // the app that holds the media session.
        manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
