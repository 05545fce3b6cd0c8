// Plain stand-in for the outside app wall SDK: its animated toolbar entry. It shows no app wall;
// it is a plain layout that the theme tinting tests for.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * App wall toolbar entry.
 */
public class AppWallAnimLayout extends FrameLayout {

    public AppWallAnimLayout(Context context) {
        super(context);
    }

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
