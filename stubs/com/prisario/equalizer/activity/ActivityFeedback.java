// Plain stand-in for the outside feedback SDK: its feedback screen. Feedback cannot be sent from
// here, so the screen only says so.
package com.prisario.equalizer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lb.library.AndroidUtil;

/**
 * Feedback screen that says feedback is not available.
 */
public class ActivityFeedback extends Activity {

    public static void launch(Context context) {
        AndroidUtil.start(context, ActivityFeedback.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBillingPurchase.showText(this, "Feedback is not available in this version.");
    }
}
