/*
 * Once the listener connects, it subscribes to active-session changes and handles the current
 * session list at once, so the first controller in the list becomes the followed one. Each switch
 * moves the one shared MediaController.Callback from the old controller to the new one and reports
 * immediately. Playback-state and metadata changes both lead to reportTrack, which reads the
 * followed controller's metadata and state. Disconnect and destroy both call release, which drops
 * the session listener and the controller; a second call finds both already null and does nothing.
 */
package com.prisario.equalizer.service;

import android.content.ComponentName;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.service.notification.NotificationListenerService;

import java.util.List;

/**
 * Notification-listener service. While notification access is held it follows the active media
 * session and reports the playing track and play state through TrackInfoReceiver.report.
 */
public class EqualizerRemoteService extends NotificationListenerService implements MediaSessionManager.OnActiveSessionsChangedListener {
    private MediaSessionManager sessionManager;
    private MediaController controller;

    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            reportTrack();
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            reportTrack();
        }
    };

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        sessionManager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        ComponentName component = new ComponentName(this, EqualizerRemoteService.class);
        // The component must be this notification listener itself, because the session manager
        // hands out active sessions only to a caller that holds that access.
        sessionManager.addOnActiveSessionsChangedListener(this, component);
        // The listener fires only on later changes, so the sessions already active are handled by
        // hand once.
        onActiveSessionsChanged(sessionManager.getActiveSessions(component));
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        release();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy in case the service is destroyed without a disconnect
        // first; release tolerates running twice.
        release();
        super.onDestroy();
    }

    /**
     * The first controller is the session that most recently played.
     */
    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        // A null or empty list clears the followed controller and reports nothing.
        setController(controllers == null || controllers.isEmpty() ? null : controllers.get(0));
    }

    private void setController(MediaController newController) {
        // Unregistering first keeps the previous session from still triggering reports after the
        // switch.
        if (controller != null) {
            controller.unregisterCallback(callback);
        }
        controller = newController;
        if (controller != null) {
            controller.registerCallback(callback);
            // Reports straight away so listeners see the new session's track and state without
            // waiting for its next change.
            reportTrack();
        }
    }

    private void release() {
        if (sessionManager != null) {
            sessionManager.removeOnActiveSessionsChangedListener(this);
            sessionManager = null;
        }
        setController(null);
    }

    private void reportTrack() {
        MediaMetadata metadata = controller.getMetadata();
        PlaybackState state = controller.getPlaybackState();
        // Only STATE_PLAYING counts as playing; paused, buffering or a missing state all report
        // false.
        boolean playing = state != null && state.getState() == PlaybackState.STATE_PLAYING;
        if (metadata == null) {
            // Without metadata the play state is still reported, with every track field null.
            TrackInfoReceiver.report(null, null, null, null, playing);
        } else {
            TrackInfoReceiver.report(metadata.getString(MediaMetadata.METADATA_KEY_TITLE),
                    metadata.getString(MediaMetadata.METADATA_KEY_ARTIST),
                    metadata.getString(MediaMetadata.METADATA_KEY_ALBUM),
                    metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART), playing);
        }
    }
}
