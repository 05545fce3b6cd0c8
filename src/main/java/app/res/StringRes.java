/*
 * Holds string resource IDs in public static, non-final fields, which take their values from
 * R.string when the class is initialized, so callers read the IDs from one place and can reassign
 * them.
 */
package app.res;

public abstract class StringRes {
public static int strRes7f0d0000 = 0x7f0d0000;
public static int battery_settings_failed = R.string.battery_settings_failed;
/**
 * Takes its value from the cancel entry, not from an entry named dialog_negative.
 */
public static int dialog_negative = R.string.cancel;
public static int dialog_positive = R.string.dialog_positive;
public static int notify_style_0 = R.string.notify_style_0;
public static int notify_style_1 = R.string.notify_style_1;
public static int notify_style_2 = R.string.notify_style_2;
public static int permission_message = R.string.permission_message;
public static int permission_title = R.string.permission_title;
public static int privacy_policy = R.string.privacy_policy;
public static int settings = R.string.settings;
public static int theme = R.string.theme;
}
