package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ThemeActivity;

/**
 * Tablet entry of ThemeActivity: the same screen, started under its own name on tablets.
 */
public class ThemeActivityIpad extends ThemeActivity {
}
