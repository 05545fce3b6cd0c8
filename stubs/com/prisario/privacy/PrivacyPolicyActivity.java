// Plain stand-in for the outside privacy-page SDK: its privacy policy page. The page is not
// loaded here; it shows the title, the address and that the page is not available offline.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import privacy.PrivacyPolicyBuilder;

/**
 * Privacy policy page that says the page is not available offline.
 */
public class PrivacyPolicyActivity extends Activity {

    public static void start(Context context, PrivacyPolicyBuilder builder) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra("title", builder.getTitle());
        intent.putExtra("url", builder.getUrl());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(title + "\n\nThe policy page is not available offline:\n" + getIntent().getStringExtra("url"));
        setContentView(text);
    }
}
