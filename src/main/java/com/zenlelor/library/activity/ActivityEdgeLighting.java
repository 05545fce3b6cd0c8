/*
 * BaseActivity inflates the layout and then calls onViewCreated, which wires the toolbar's back
 * arrow and, on first creation only, puts EdgeListFragment in the container.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.lb.library.AndroidUtil;
import com.zenlelor.library.activity.base.BaseActivity;

import app.equalizer.ui.EdgeListFragment;
import app.res.R;

/**
 * The edge-lighting screen: a toolbar over EdgeListFragment.
 */
public class ActivityEdgeLighting extends BaseActivity {

    public static void launch(Context context) {
        AndroidUtil.start(context, ActivityEdgeLighting.class);
    }

    /**
     * True while the screen is visible.
     */
    public boolean isRunning() {
        // STARTED and RESUMED both pass, so this turns false once onStop has run and true again
        // after onStart.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edge_lighting;
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.edge_lighting_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the arrow behaves like the system back key.
                onBackPressed();
            }
        });
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // replace clears anything already in the container, so it ends up holding just this
            // fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.edge_lighting_container, new EdgeListFragment())
                    .commit();
        }
    }
}
