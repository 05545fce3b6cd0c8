package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityNotificationStyle;

/**
 * Tablet entry of ActivityNotificationStyle: the same screen, started under its own name on tablets.
 */
public class ActivityNotificationStyleIpad extends ActivityNotificationStyle {
}
