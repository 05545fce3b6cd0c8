// Plain stand-in for the outside billing SDK: its purchase screen. Nothing can be bought here and
// nothing is granted; the screen only says that the purchase is not available.
package com.prisario.equalizer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lb.library.AndroidUtil;

/**
 * Purchase screen that says the purchase is not available.
 */
public class ActivityBillingPurchase extends Activity {

    public static void launch(Context context) {
        AndroidUtil.start(context, ActivityBillingPurchase.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(this, "Purchase is not available in this version.");
    }

    /** The whole screen, here and in ActivityFeedback and ActivitySubscriptionManager. */
    static void showText(Activity activity, String message) {
        TextView text = new TextView(activity);
        text.setPadding(48, 48, 48, 48);
        text.setText(message);
        activity.setContentView(text);
    }
}
