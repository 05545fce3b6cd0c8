package app.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import common.App;

/**
 * The music volume (STREAM_MUSIC) as 0..1, and the volume presets. A preset row is {volume %,
 * loudness %}, loudness 100 % being the loudness enhancer's full +10 dB: 125 % volume is
 * {100, 19}, +1.9 dB. The value the app set last is kept exactly while volumeLocked, so a preset
 * still matches after the stream rounded it to a step; a volume change from outside
 * (handleIntent) reads the stream again.
 */
public class BandMath {
    /**
     * Mute, 30, 60, 100, 125, 150, 175 % and max.
     */
    public static final int[][] PRESETS = {{0, 0}, {30, 0}, {60, 0}, {100, 0}, {100, 19}, {100, 35}, {100, 49}, {100, 100}};
    /**
     * Mute, 60, 100, 130, 160 % and max.
     */
    public static final int[][] ALTERNATE_PRESETS = {{0, 0}, {60, 0}, {100, 0}, {100, 23}, {100, 41}, {100, 100}};
    public static long lastVolumeChangeTime;
    public static boolean volumeHandled;
    public static boolean volumeLocked;
    private static float volume;

    private static AudioManager audioManager() {
        return (AudioManager) App.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Volume and loudness of a preset row, 0..1.
     */
    public static float[] getPresetValues(int index, int[][] table) {
        return new float[]{table[index][0] / 100f, table[index][1] / 100f};
    }

    /**
     * The row matching volume and loudness, or -1.
     */
    public static int findPresetIndex(float volume, float loudness, int[][] table) {
        for (int i = 0; i < table.length; i++) {
            if (Math.abs(table[i][0] / 100f - volume) < 0.005f && Math.abs(table[i][1] / 100f - loudness) < 0.005f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The number of volume steps of the music stream.
     */
    public static int getBandCount() {
        return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static float getVolume() {
        if (volumeHandled) {
            volumeLocked = false;
        }
        if (!volumeLocked) {
            AudioManager manager = audioManager();
            volume = (float) manager.getStreamVolume(AudioManager.STREAM_MUSIC) / manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return volume;
    }

    public static void setVolume(float value, int source) {
        AudioManager manager = audioManager();
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(value * manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        volume = value;
        volumeLocked = true;
    }

    public static void applyVolumeStep(boolean up) {
        audioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
    }

    /**
     * A system volume broadcast for the music stream marks the volume as changed from outside.
     */
    public static void handleIntent(Intent intent) {
        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
            volumeHandled = true;
            volumeLocked = false;
        }
    }

    public static void reset() {
        volumeLocked = false;
        volumeHandled = false;
    }
}
