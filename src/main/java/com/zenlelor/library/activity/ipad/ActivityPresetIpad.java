package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivityPreset;

/**
 * Tablet entry of ActivityPreset: the same screen, started under its own name on tablets.
 */
public class ActivityPresetIpad extends ActivityPreset {
}
