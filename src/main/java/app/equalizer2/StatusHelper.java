package app.equalizer2;

/**
 * Status kept with the effect settings: the type of the current effect after it was changed in
 * place, and whether the user granted notification access. With access granted, bass boost and
 * virtualizer stay on while the equalizer is off.
 */
public class StatusHelper {

    public static void saveEffectType(int effectId, int type) {
        EqualizerPrefs.setSavedEffect(effectId);
        EqualizerPrefs.setSavedEffectType(type);
    }

    public static boolean isAlwaysEnabled() {
        return EqualizerPrefs.isEffectLocked();
    }

    public static void setNotificationAccess(boolean granted) {
        EqualizerPrefs.setEffectLocked(granted);
    }
}
