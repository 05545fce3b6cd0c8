/*
 * Shows a bottom dialog with multi-line buttons that asks for the overlay permission. The
 * constructor puts that flag into the arguments. createContentView sets the layout, title and
 * handlers on the BottomDialog builder before the base class builds the view, then adjusts
 * padding, margin and background. The positive button requests the permission and marks a pending
 * return from settings, and shows a failure toast if the request call returns false. The negative
 * button and cancel do nothing.
 */
package syrenex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import util.DimenUtils;
import util.RtlUtils;
import utils.ShapeDrawables;
import utils.ToastHelper;

import base.BaseDialogFragment;

import app.equalizer.OverlayPermission;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResIds;

import app.theme.ThemeManager;

public class MultiLineButtonDialog extends BottomDialog {
    public MultiLineButtonDialog() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMultiLinesButton", true);
        setArguments(bundle);
    }

    /**
     * Handle positive button click
     */
    private void onPositiveClick(BaseDialogFragment action, int which) {
        if(OverlayPermission.requestOverlayPermission(context)) {
            OverlayPermission.setPendingSettingsReturn(true);
        } else {
            ToastHelper.show(context, ResIds.overlayPermissionFailed);
        }
    }

    /**
     * Handle negative button click
     */
    private static void onNegativeClick(BaseDialogFragment action, int which) {
    }

    /**
     * Handle cancel event
     */
    private static void onCancelled(DialogInterface dialog) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The builder setup comes first, since super.createContentView builds the view that is
        // looked up below.
        setContentLayout(LayoutRes.overlayPermissionDialog)
                .setTitle(getString(ResIds.overlayPermissionTitle))
                .setPositiveButton((action, which) -> onPositiveClick(action, which))
                .setNegativeButton((action, which) -> onNegativeClick(action, which))
                .setOnCancelledListener((dialog) -> onCancelled(dialog));

        View view = super.createContentView(inflater, container, savedInstanceState);

        // Configure title view
        View titleView = view.findViewById(IdRes.dialogTitle);
        if (titleView != null) {
            titleView.setPadding(0, 0, 0, 0);
        }

        // Configure content view margin
        View contentView = view.findViewById(IdRes.dialogContent);
        if (contentView != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            boolean isRtl = RtlUtils.isRtl(contentView.getContext());
            float marginEnd = isRtl ? 39f : 27f;
            params.setMarginEnd(DimenUtils.dpToPx(contentView.getContext(), marginEnd));
            contentView.setLayoutParams(params);
        }

        // Setup exit button
        View exitButton = view.findViewById(IdRes.dialogExit);
        if (exitButton != null) {
            // The exit button uses this fragment's own click handling, inherited from
            // BottomDialog.
            exitButton.setOnClickListener(this);
        }

        // Apply background
        View backgroundView = view.findViewById(IdRes.dialogBackground);
        if (backgroundView != null) {
            // The background colour depends on isDarkTheme, with corners of 16 dp.
            int bgColor = ThemeManager.getInstance().isDarkTheme() ? 0xFFF5F5F5 : 0xFFFFFFFF;
            int radius = DimenUtils.dpToPx(context, 16F);
            backgroundView.setBackground(ShapeDrawables.createRoundRect(radius, bgColor));
        }

        return view;
    }
}
