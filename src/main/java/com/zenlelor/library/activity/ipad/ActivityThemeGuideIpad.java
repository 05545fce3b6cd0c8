package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityThemeGuide;

/**
 * Tablet entry of ActivityThemeGuide: the same screen, started under its own name on tablets.
 */
public class ActivityThemeGuideIpad extends ActivityThemeGuide {
}
