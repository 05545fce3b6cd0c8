package syrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlelor.library.activity.EqualizerActivity;

import app.equalizer.AppPreferences;
import app.res.R;

/**
 * Explains the record-audio permission before EqualizerActivity asks for it. Shown at startup, it
 * asks through the startup chain (request 12610), which goes on to the notification permission;
 * declining there goes on to it as well. Shown from the drawer it asks directly (request 12620).
 * A repeated guide offers "don't ask again" in place of "not now".
 */
public class GuideDialog extends BottomDialog {

    public static GuideDialog newInstance(boolean repeated, boolean startup) {
        GuideDialog dialog = new GuideDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("repeated", repeated);
        bundle.putBoolean("startup", startup);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean repeated = getArguments().getBoolean("repeated");
        setTitle(getString(R.string.dlg_guide_title))
                .setMessage(getString(R.string.dlg_guide_message))
                .setPositiveText(getString(R.string.dlg_guide_allow))
                .setNegativeText(getString(repeated ? R.string.dlg_guide_never : R.string.dlg_guide_later))
                .setPositiveButton((dialog, which) -> onAllow())
                .setNegativeButton((dialog, which) -> onDecline(repeated))
                .setOnCancelledListener(dialog -> onDecline(false));
        return super.createContentView(inflater, container, savedInstanceState);
    }

    private void onAllow() {
        EqualizerActivity activity = (EqualizerActivity) context;
        if (getArguments().getBoolean("startup")) {
            activity.requestAudioPermissionFromSettings();
        } else {
            activity.requestAudioPermission();
        }
    }

    private void onDecline(boolean never) {
        if (never) {
            AppPreferences.getInstance().setShowRecordPermissionDialog(false);
        }
        if (getArguments().getBoolean("startup")) {
            ((EqualizerActivity) context).checkNotificationPermission();
        }
    }
}
