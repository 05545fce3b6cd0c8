/*
 * Contract for a video player backend. It covers state and position queries, playback control,
 * output to a SurfaceTexture, a PlayerSurface host, and listener interfaces for buffering,
 * playback, fullscreen changes and video size. Positions and durations are longs, and their unit
 * is not fixed here.
 */
package media.player;

import android.graphics.SurfaceTexture;

import config.PlayerConfig;

public interface MediaPlayer {
    boolean isPlaying();
    boolean isBuffering();
    boolean isPrepared();

    long getCurrentPosition();
    long getDuration();
    long getBufferedPosition();

    int getVideoWidth();
    int getVideoHeight();

    void resume();
    void pause();
    void prepare();
    void seekTo(long position);
    boolean setSpeed(float speed);
    void setOption(boolean category, String key);
    void setSurfaceTexture(SurfaceTexture surfaceTexture);
    /**
     * Takes an OnBufferListener; the other listener types have no setter on this interface.
     */
    void setPlaybackListener(OnBufferListener listener);
    PlayerSurface getViewHost();

    boolean setDataSource(com.bykv.vk.openvk.ihg.ihg.ihg.ulu.b_2 source);
    PlayerConfig getConfig();

    void reset();
    void release();

    interface OnBufferListener {
        void onPrepared();
        void onTimeUpdate(long progress, long duration);
        void onBufferUpdate(long buffered, int progress);
        void onSeekComplete(long progress, long duration);
    }

    interface OnPlaybackListener {
        void onStart();
        void onProgress(long progress, long duration);
        void onPause();
        void onComplete();
        void onError();
    }

    interface OnStateChangeListener {
        /**
         * The flag reports whether the player is now fullscreen.
         */
        void onStateChanged(boolean fullscreen);
    }

    interface OnSizeChangeListener {
        void onSizeChanged(int width, int height);
    }
}
