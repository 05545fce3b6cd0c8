// Plain stand-in for the outside app wall SDK: its count badge. It counts no apps; it is a plain
// TextView that the theme tinting tests for.
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * App wall count badge.
 */
public class AppWallCountView extends TextView {

    public AppWallCountView(Context context) {
        super(context);
    }

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
