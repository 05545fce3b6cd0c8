/*
 * Static accessors over one private SharedPreferences store, with no caching of their own. Each
 * getter reads one key with a fixed default, and each setter writes one key with apply. On first
 * run the audio effect and the virtualizer default to on; the visualizer, bass, auto bass and lock
 * default to off; floats default to 0 and pending values to -1.
 */
package app.equalizer2;

import android.content.Context;
import android.content.SharedPreferences;

import common.App;

/**
 * The saved sound settings, in the "equalizer_effect" store. The virtualizer strength is written
 * by setVirtualizerValue and read by getVirtualizerSaved. Strengths and levels are 0..1; pending
 * values are thousandths, -1 when there is none.
 */
public class EqualizerPrefs {

    private static SharedPreferences prefs() {
        // The platform keeps one SharedPreferences instance per name, so looking it up on each
        // access returns the same object.
        return App.getInstance().getApplication().getSharedPreferences("equalizer_effect", Context.MODE_PRIVATE);
    }

    private static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean isAudioEffectOn() {
        // Defaults to true, so effects are on before the user ever touches the switch.
        return prefs().getBoolean("audio_effect_on", true);
    }

    public static void setAudioEffectOn(boolean on) {
        putBoolean("audio_effect_on", on);
    }

    public static boolean isVisualizerEnabled() {
        return prefs().getBoolean("visualizer_enabled", false);
    }

    public static void setVisualizerEnabled(boolean enabled) {
        putBoolean("visualizer_enabled", enabled);
    }

    /**
     * On unless the auto bass mode switched it off: the virtualizer runs with the equalizer.
     */
    public static boolean isVirtualizerOn() {
        return prefs().getBoolean("virtualizer_enabled", true);
    }

    public static void setVirtualizerEnabled(boolean enabled) {
        putBoolean("virtualizer_enabled", enabled);
    }

    public static int getPendingVirtualizer() {
        // -1 when nothing is pending.
        return prefs().getInt("pending_virtualizer", -1);
    }

    public static void setPendingVirtualizer(int value) {
        putInt("pending_virtualizer", value);
    }

    public static float getVirtualizerSaved() {
        return prefs().getFloat("virtualizer_value", 0f);
    }

    public static void setVirtualizerValue(float value) {
        putFloat("virtualizer_value", value);
    }

    public static float getLoudness() {
        return prefs().getFloat("loudness", 0f);
    }

    public static void setLoudness(float loudness) {
        putFloat("loudness", loudness);
    }

    public static boolean isAutoBassEnabled() {
        return prefs().getBoolean("auto_bass_enabled", false);
    }

    public static void setAutoBassEnabled(boolean enabled) {
        putBoolean("auto_bass_enabled", enabled);
    }

    public static boolean isBassEnabled() {
        return prefs().getBoolean("bass_enabled", false);
    }

    public static void setBassEnabled(boolean enabled) {
        putBoolean("bass_enabled", enabled);
    }

    public static float getSavedVolume() {
        return prefs().getFloat("saved_volume", 0f);
    }

    public static void setSavedVolume(float volume) {
        putFloat("saved_volume", volume);
    }

    public static float getAmplifier() {
        return prefs().getFloat("amplifier", 0f);
    }

    public static void setAmplifier(float amplifier) {
        putFloat("amplifier", amplifier);
    }

    public static int getEqualizerType() {
        return prefs().getInt("equalizer_type", 0);
    }

    public static void setEqualizerType(int type) {
        putInt("equalizer_type", type);
    }

    public static int getPendingBassBoost() {
        return prefs().getInt("pending_bass_boost", -1);
    }

    public static void setPendingBassBoost(int value) {
        putInt("pending_bass_boost", value);
    }

    public static float getBassBoostValue() {
        return prefs().getFloat("bass_boost_value", 0f);
    }

    public static void setBassBoostValue(float value) {
        putFloat("bass_boost_value", value);
    }

    /**
     * While locked, bass boost and virtualizer stay on when the equalizer is off.
     */
    public static boolean isEffectLocked() {
        return prefs().getBoolean("effect_locked", false);
    }

    public static void setEffectLocked(boolean locked) {
        putBoolean("effect_locked", locked);
    }

    public static boolean hasSavedEffect() {
        // Lets callers tell an effect that was never saved apart from a saved id that equals the
        // default.
        return prefs().contains("saved_effect");
    }

    public static int getSavedEffect(int defaultId) {
        // The caller supplies the fallback; EffectStore passes DeviceHelper's default effect id.
        return prefs().getInt("saved_effect", defaultId);
    }

    /**
     * Saves the id of the current effect; it is then the stored effect of that id, not an edited
     * copy.
     */
    public static void setSavedEffect(int id) {
        // One editor, so the new id and the removed type are applied together.
        prefs().edit().putInt("saved_effect", id).remove("saved_effect_type").apply();
    }

    /**
     * The type of the current effect when it was changed in place (1: turned custom), else -1.
     */
    public static int getSavedEffectType() {
        // -1 both when the type was never set and after setSavedEffect cleared it.
        return prefs().getInt("saved_effect_type", -1);
    }

    public static void setSavedEffectType(int type) {
        putInt("saved_effect_type", type);
    }

    public static String getEffectList() {
        // Null when no list was saved; EffectStore then builds the list from the device presets.
        return prefs().getString("effect_list", null);
    }

    public static void setEffectList(String json) {
        prefs().edit().putString("effect_list", json).apply();
    }
}
