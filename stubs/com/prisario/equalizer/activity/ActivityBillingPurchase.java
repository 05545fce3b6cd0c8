// Plain stand-in for the outside billing SDK: its purchase screen. Nothing can be bought here and
// nothing is granted; the screen only says that the purchase is not available.
package com.prisario.equalizer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Purchase screen that says the purchase is not available.
 */
public class ActivityBillingPurchase extends Activity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityBillingPurchase.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Purchase is not available in this version.");
        setContentView(text);
    }
}
