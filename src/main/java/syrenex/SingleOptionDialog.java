/*
 * Shows a one-button prompt. The positive button dismisses it and then calls
 * DeviceUtil.openAccessSettings with request code 12590. Any dismissal clears DialogState's open
 * flag.
 */
package syrenex;

import android.content.DialogInterface;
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

public class SingleOptionDialog extends BaseDialogFragment implements View.OnClickListener {
    public static SingleOptionDialog newInstance() {
        return new SingleOptionDialog();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored before dismissing.
        if (ClickDebounce.isRapidClick()) return;

        dismiss();
        if (v.getId() == IdRes.dialogPositive) {
            DeviceUtil.openAccessSettings(context, 12590);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogState.setDialogOpen(false);
        super.onDismiss(dialog);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.singleOptionDialog, container, false);
        ((TextView) view.findViewById(IdRes.dialogPositive)).setOnClickListener(this);
        return view;
    }
}
