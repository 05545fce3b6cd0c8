/*
 * Shows a two-button prompt. Both buttons dismiss it, and only the positive one goes on to
 * DeviceUtil.openAccessSettings with request code 12590. Unlike SingleOptionDialog, it leaves
 * DialogState unchanged on dismiss.
 */
package syrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.equalizer.ClickDebounce;
import app.equalizer.DeviceUtil;

import base.BaseDialogFragment;

import app.res.IdRes;
import app.res.LayoutRes;

public class TwoOptionDialog extends BaseDialogFragment implements View.OnClickListener {
    public static TwoOptionDialog newInstance() {
        return new TwoOptionDialog();
    }

    /**
     * Handle button click events
     */
    @Override
    public void onClick(View v) {
        // Check for rapid clicks
        if (ClickDebounce.isRapidClick()) return;

        // Dismiss runs before the settings call, so the dialog closes whichever button was tapped.
        dismiss();
        if (v.getId() == IdRes.dialogPositive) {
            DeviceUtil.openAccessSettings(context, 12590);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the dialog layout
        View view = inflater.inflate(LayoutRes.twoOptionDialog, container, false);
        ((TextView) view.findViewById(IdRes.dialogPositive)).setOnClickListener(this);
        ((TextView) view.findViewById(IdRes.dialogNegative)).setOnClickListener(this);
        return view;
    }
}
