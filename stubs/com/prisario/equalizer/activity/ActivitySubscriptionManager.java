// Plain stand-in for the outside billing SDK: its subscription management screen. There is no
// subscription here and nothing is granted; the screen only says that it is not available.
package com.prisario.equalizer.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Subscription screen that says subscriptions are not available.
 */
public class ActivitySubscriptionManager extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBillingPurchase.showText(this, "Subscriptions are not available in this version.");
    }
}
