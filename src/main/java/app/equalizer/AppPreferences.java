/*
 * Singleton wrapper over the "equalizer_preference" store, where each getter and setter pairs one
 * key with its default. getInstance builds the object once and runs migratePreferences before any
 * other thread can see it. The migration keeps two numbers. "preference_app_version" is rewritten
 * with the current build number. "preference_install_version" is written once, when first missing.
 * Some defaults, such as the first-launch guide and unlink radius, depend on the install version,
 * so stores that existed before the migration keep their earlier defaults while fresh installs get
 * the newer ones.
 */
package app.equalizer;

import app.equalizer2.EqualizerDataHelper;
import prefs.BasePreferences;

public class AppPreferences extends BasePreferences {
    private static volatile AppPreferences instance;

    /**
     * Key strings are what the store is indexed by. Renaming one makes the value already saved
     * under it unreachable, and the getter then returns its default.
     */
    private String keyShowFirstLaunchGuide() {
        return "preference_show_first_launch_guide";
    }

    private String keyUseEnglish() {
        return "preference_use_english";
    }

    private String keyTheme() {
        return "key_preference_theme";
    }

    private String keyVibrationSetting() {
        return "preference_vibration_setting";
    }

    private String keyLightingEnable() {
        return "preference_lighting_enable";
    }

    private String keyRunSpeed() {
        return "preference_run_speed";
    }

    private String keyDegreesSpeed() {
        return "preference_degrees_speed";
    }

    private String keyShowKeepAliveDot() {
        return "preference_show_keep_alive_dot";
    }

    private String keyAllowedApps() {
        return "preference_allowed_apps";
    }

    private String keyCustomMusicPlayer() {
        return "preference_custom_music_player";
    }

    private String keyBoosterMemory() {
        return "preference_booster_memory";
    }

    private String keyUnlinkRadius() {
        return "preference_unlink_radius";
    }

    private String keyUsePresetEdge() {
        return "preference_use_preset_edge";
    }

    private String keyPresetEdgePosition() {
        return "preference_preset_edge_position";
    }

    private String keyEffectStyle() {
        return "preference_effect_style";
    }

    private String keyShowRecordPermissionDialog() {
        return "preference_show_record_permission_dialog";
    }

    private String keyRotateOrientation() {
        return "preference_rotate_orientation";
    }

    private String keyTabIndex() {
        return "preference_tab_index";
    }

    private String keyFirstPermissions() {
        return "preference_first_permissions";
    }

    private String keyFirstThemeEnable() {
        return "preference_first_theme_enable";
    }

    private String keyFirstClickMaxVolume() {
        return "preference_first_click_max_volume";
    }

    private String keyLastAudioEffectEnabled() {
        return "preference_last_audio_effect_enabled";
    }

    private String keyLastSourceMusicPlay() {
        return "preference_last_source_music_play";
    }

    private String keyNotifyStyle() {
        return "preference_notify_style";
    }

    private static String keyFloatingBooster() {
        return "preference_floating_booster";
    }

    private AppPreferences() {
        super("equalizer_preference");
    }

    /**
     * Double-checked locking on a volatile field. The migration runs once, when the instance is
     * first created, and before the instance is published to other threads.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    AppPreferences preferences = new AppPreferences();
                    preferences.migratePreferences();
                    instance = preferences;
                }
            }
        }
        return instance;
    }

    private void migratePreferences() {
        // A store with no saved version reads as 110, so fresh installs also take the below-279
        // branch.
        int installVersion = getInt("preference_app_version", 110);
        if (installVersion < 279) {
            String currentTheme = getTheme();
            // A store saved below 279 keeps only theme_02 or theme_09; any other theme becomes
            // theme_01. For example, version 275 with theme_05 is set to theme_01. On a fresh
            // install the default theme_01 is written back explicitly.
            if (!"theme_02".equals(currentTheme) && !"theme_09".equals(currentTheme)) {
                setTheme("theme_01");
            }
        }
        int currentVersion = 283;
        // Writes only when the saved number differs, so after the first run each later startup
        // skips this write.
        if (installVersion != currentVersion) {
            putInt("preference_app_version", currentVersion);
        }
        if (!contains("preference_install_version")) {
            // Recorded once. If the first-permissions key already exists, the store predates this
            // migration and gets 282; otherwise it gets 283. With 282 the first-launch guide
            // defaults to off and unlink radius to on. With 283 both default to on.
            int initialVersion = contains(keyFirstPermissions()) ? 282 : currentVersion;
            putInt("preference_install_version", initialVersion);
        }
    }

    public String getTheme() {
        return getString(keyTheme(), "theme_01");
    }

    public void setTheme(String theme) {
        putString(keyTheme(), theme);
    }

    public int getInstallVersion() {
        // Returns 283 only while the key is absent; once getInstance has finished, the migration
        // has always written it.
        return getInt("preference_install_version", 283);
    }

    public boolean isShowFirstLaunchGuide() {
        // Default is true only when the recorded install version is at least 283. AdHelper reads
        // this to decide whether to register the extra native ad unit.
        return getBoolean(keyShowFirstLaunchGuide(), getInstallVersion() >= 283);
    }

    public void setShowFirstLaunchGuide(boolean show) {
        putBoolean(keyShowFirstLaunchGuide(), show);
    }

    public boolean isUseEnglish() {
        return getBoolean(keyUseEnglish(), false);
    }

    public int getVibrationSetting() {
        return getInt(keyVibrationSetting(), 1);
    }

    public void setVibrationSetting(int setting) {
        putInt(keyVibrationSetting(), setting);
    }

    public boolean isLightingEnabled() {
        return getBoolean(keyLightingEnable(), true);
    }

    public void setLightingEnabled(boolean enabled) {
        putBoolean(keyLightingEnable(), enabled);
    }

    public float getRunSpeed() {
        return getFloat(keyRunSpeed(), 0.3F);
    }

    public void setRunSpeed(float speed) {
        putFloat(keyRunSpeed(), speed);
    }

    public float getDegreesSpeed() {
        return getFloat(keyDegreesSpeed(), 0.34F);
    }

    public void setDegreesSpeed(float speed) {
        putFloat(keyDegreesSpeed(), speed);
    }

    public boolean isShowKeepAliveDot() {
        return getBoolean(keyShowKeepAliveDot(), true);
    }

    public void setShowKeepAliveDot(boolean show) {
        putBoolean(keyShowKeepAliveDot(), show);
    }

    public boolean isAllowedApps() {
        return getBoolean(keyAllowedApps(), false);
    }

    public void setAllowedApps(boolean allowed) {
        putBoolean(keyAllowedApps(), allowed);
    }

    public String getCustomMusicPlayer() {
        // Returns null when no player has been saved, so callers must handle null.
        return getString(keyCustomMusicPlayer(), null);
    }

    public void setCustomMusicPlayer(String packageName) {
        putString(keyCustomMusicPlayer(), packageName);
    }

    public boolean isBoosterMemory() {
        return getBoolean(keyBoosterMemory(), true);
    }

    public boolean isUnlinkRadius() {
        // Defaults to true for install version 280 or later, which covers both values the
        // migration writes (282 and 283).
        return getBoolean(keyUnlinkRadius(), getInstallVersion() >= 280);
    }

    public void setUnlinkRadius(boolean unlink) {
        putBoolean(keyUnlinkRadius(), unlink);
    }

    public boolean isUsePresetEdge() {
        return getBoolean(keyUsePresetEdge(), false);
    }

    public void setUsePresetEdge(boolean use) {
        putBoolean(keyUsePresetEdge(), use);
    }

    public int getPresetEdgePosition() {
        return getInt(keyPresetEdgePosition(), 0);
    }

    public void setPresetEdgePosition(int position) {
        putInt(keyPresetEdgePosition(), position);
    }

    public int getEffectStyle() {
        return getInt(keyEffectStyle(), 0);
    }

    public void setEffectStyle(int style) {
        putInt(keyEffectStyle(), style);
    }

    public boolean isEdgeLightingWhilePlaying() {
        // Uses a literal key rather than a key method, so the getter and setter strings must stay
        // identical.
        return getBoolean("preference_edge_lighting_while_playing", true);
    }

    public void setEdgeLightingWhilePlaying(boolean playing) {
        putBoolean("preference_edge_lighting_while_playing", playing);
    }

    public boolean isShowRecordPermissionDialog() {
        return getBoolean(keyShowRecordPermissionDialog(), true);
    }

    public void setShowRecordPermissionDialog(boolean show) {
        putBoolean(keyShowRecordPermissionDialog(), show);
    }

    public boolean isRotateOrientation() {
        return getBoolean(keyRotateOrientation(), true);
    }

    public void setRotateOrientation(boolean rotate) {
        putBoolean(keyRotateOrientation(), rotate);
    }

    public int getTabIndex() {
        return getInt(keyTabIndex(), 0);
    }

    public void setTabIndex(int index) {
        putInt(keyTabIndex(), index);
    }

    public boolean isFirstPermissions() {
        return getBoolean(keyFirstPermissions(), true);
    }

    public void setFirstPermissions(boolean first) {
        putBoolean(keyFirstPermissions(), first);
    }

    public void setFirstThemeEnable(boolean enable) {
        putBoolean(keyFirstThemeEnable(), enable);
    }

    public boolean isFirstClickMaxVolume() {
        return getBoolean(keyFirstClickMaxVolume(), true);
    }

    public void setFirstClickMaxVolume(boolean firstClick) {
        putBoolean(keyFirstClickMaxVolume(), firstClick);
    }

    public boolean isLastAudioEffectEnabled() {
        // When never saved, falls back to the live equalizer-on state.
        return getBoolean(keyLastAudioEffectEnabled(), EqualizerDataHelper.getInstance().isAudioEffectOn());
    }

    public void setLastAudioEffectEnabled(boolean enabled) {
        putBoolean(keyLastAudioEffectEnabled(), enabled);
    }

    public String getLastSourceMusicPlay() {
        // Returns null until a class name has been saved.
        return getString(keyLastSourceMusicPlay(), null);
    }

    public void setLastSourceMusicPlay(String className) {
        putString(keyLastSourceMusicPlay(), className);
    }

    public int getNotifyStyle() {
        // Defaults to 2 when never saved.
        return getInt(keyNotifyStyle(), 2);
    }

    public void setNotifyStyle(int style) {
        putInt(keyNotifyStyle(), style);
    }

    public boolean isFloatingBooster() {
        return getBoolean(keyFloatingBooster(), false);
    }

    public void setFloatingBooster(boolean enabled) {
        putBoolean(keyFloatingBooster(), enabled);
    }

    public int getNotificationAccessTryCount() {
        return getInt("preference_notification_access_try_count", 0);
    }

    public void setNotificationAccessTryCount(int count) {
        putInt("preference_notification_access_try_count", count);
    }

    public void clearNotificationAccessTryCount() {
        // Removes the key rather than writing 0, so the getter falls back to its default of 0.
        remove("preference_notification_access_try_count");
    }
}
