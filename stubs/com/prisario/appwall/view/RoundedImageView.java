// Plain stand-in for the outside app wall SDK's rounded image view: a plain ImageView, so the
// player card still shows its cover art (without rounded corners).
package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for the cover art.
 */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
