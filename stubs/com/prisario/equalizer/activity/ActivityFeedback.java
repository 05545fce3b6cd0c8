// Plain stand-in for the outside feedback SDK: its feedback screen. Feedback cannot be sent from
// here, so the screen only says so.
package com.prisario.equalizer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Feedback screen that says feedback is not available.
 */
public class ActivityFeedback extends Activity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityFeedback.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Feedback is not available in this version.");
        setContentView(text);
    }
}
