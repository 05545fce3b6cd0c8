package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlelor.library.view.seekbar.SeekBarBase;

/**
 * The band bar that ThemeManager restyles under the "equalizerSeekBar" tag. No layout of the app
 * places one (the band rows use SeekBarLine), so it adds nothing to SeekBarBase.
 */
public class SeekBar extends SeekBarBase {

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
