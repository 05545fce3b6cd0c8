package com.prisario.equalizer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;

import org.greenrobot.eventbus.EventBus;

import app.equalizer2.EqualizerDataHelper;
import event.PlayStateEvent;
import model.TrackInfo;
import util.RtlUtils;

/**
 * Listens to the track and play-state broadcasts that music players send and hands them to
 * EqualizerDataHelper. Registered by the equalizer service while it runs.
 */
public class TrackInfoReceiver extends BroadcastReceiver {

    public void register(Service service) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.metachanged");
        filter.addAction("com.android.music.playstatechanged");
        // The broadcasts come from the players, so the receiver must be exported.
        RtlUtils.registerReceiver(service, this, filter, true);
    }

    public void unregister(Service service) {
        service.unregisterReceiver(this);
    }

    /**
     * A broadcast without the "playing" extra takes the play state from the audio system.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean musicActive = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
        report(intent.getStringExtra("track"), intent.getStringExtra("artist"), intent.getStringExtra("album"),
                null, intent.getBooleanExtra("playing", musicActive));
    }

    /**
     * Shared with EqualizerRemoteService. Play state 1 means playing, 0 not playing.
     */
    static void report(String title, String artist, String album, Bitmap artwork, boolean playing) {
        TrackInfo info = new TrackInfo();
        info.setTitle(title);
        info.setArtist(artist);
        info.setAlbum(album);
        info.setArtwork(artwork);
        info.setPlayState(playing ? 1 : 0);
        info.setTimestamp(System.currentTimeMillis());
        EqualizerDataHelper.getInstance().notifyTrackInfoChanged(info);
        EventBus.getDefault().post(new PlayStateEvent(playing));
    }
}
