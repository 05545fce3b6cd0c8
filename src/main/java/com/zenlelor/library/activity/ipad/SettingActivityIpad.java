package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.SettingActivity;

/**
 * Tablet entry of SettingActivity: the same screen, started under its own name on tablets.
 */
public class SettingActivityIpad extends SettingActivity {
}
