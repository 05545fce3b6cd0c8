package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.EqualizerActivity;

/**
 * Tablet entry of EqualizerActivity: the same screen, started under its own name on tablets.
 */
public class EqualizerActivityIpad extends EqualizerActivity {
}
