package syrenex;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseDialogFragment;

import app.res.R;

/**
 * Dialog at the bottom of the screen with a title, a message (or a layout of the caller's) and a
 * positive and a negative button. The setters are read when the view is built. The
 * "isMultiLinesButton" argument stacks the buttons. A button shows when it has a text or a
 * listener; any button closes the dialog.
 */
public class BottomDialog extends BaseDialogFragment implements View.OnClickListener {
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private int contentLayout;
    private ButtonListener positiveListener;
    private ButtonListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;

    public interface ButtonListener {
        /**
         * which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        void onClick(BaseDialogFragment dialog, int which);
    }

    public static BottomDialog newInstance() {
        return new BottomDialog();
    }

    public static BottomDialog newInstance(boolean isMultiLinesButton) {
        BottomDialog dialog = new BottomDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMultiLinesButton", isMultiLinesButton);
        dialog.setArguments(bundle);
        return dialog;
    }

    public BottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * A layout used instead of the default one; it may hold the same ids.
     */
    public BottomDialog setContentLayout(int layoutId) {
        this.contentLayout = layoutId;
        return this;
    }

    public BottomDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public BottomDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public BottomDialog setPositiveButton(ButtonListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public BottomDialog setNegativeButton(ButtonListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public BottomDialog setOnCancelledListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(contentLayout != 0 ? contentLayout : R.layout.bottom_dialog, container, false);
        setText(view.findViewById(R.id.dialogTitle), title);
        setText(view.findViewById(R.id.dialogContent), message);
        bindButton(view.findViewById(R.id.dialogPositive), positiveText, positiveListener);
        bindButton(view.findViewById(R.id.dialogNegative), negativeText, negativeListener);
        View buttons = view.findViewById(R.id.dialogButtons);
        if (buttons instanceof LinearLayout && getArguments() != null && getArguments().getBoolean("isMultiLinesButton")) {
            ((LinearLayout) buttons).setOrientation(LinearLayout.VERTICAL);
        }
        return view;
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    private void bindButton(View button, String text, ButtonListener listener) {
        if (button != null) {
            setText(button, text);
            button.setVisibility(text != null || listener != null ? View.VISIBLE : View.GONE);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * The buttons call their listener and close the dialog; any other view bound here (the exit
     * button of a caller's layout) cancels it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialogPositive) {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        } else if (v.getId() == R.id.dialogNegative) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        } else {
            getDialog().cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
