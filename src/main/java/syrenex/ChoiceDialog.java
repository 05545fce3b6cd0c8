package syrenex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.res.IdRes;
import app.res.LayoutRes;

import base.BaseDialogFragment;

/**
 * A simple dialog that presents a choice between a confirmation and a cancellation.
 */
public class ChoiceDialog extends BaseDialogFragment implements View.OnClickListener {

    private boolean confirmed;
    /**
     * Only one of these flags is true after a button click. Both stay false when the dialog closes
     * another way.
     */
    private boolean cancelled;

    private ChoiceListener choiceListener;
    private ChoiceDismissListener dismissListener;

    public static ChoiceDialog newInstance() {
        return new ChoiceDialog();
    }

    /**
     * Checks whether a fragment with the given tag is present.
     *
     * @param manager The FragmentManager to query.
     * @param tag     The tag for the dialog fragment.
     * @return        True if a fragment with the tag is found, false otherwise.
     */
    public static boolean isShown(FragmentManager manager, String tag) {
        // True once a fragment with this tag is added, whether or not its dialog is visible.
        return manager.findFragmentByTag(tag) != null;
    }

    public void setChoiceListener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    public void setDismissListener(ChoiceDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.choiceConfirm) {
            // The flags are set before dismiss() so that onDismiss sees which button was pressed.
            confirmed = true;
            cancelled = false;
            if (choiceListener != null) {
                choiceListener.onChoice(true);
            }
        } else if (v.getId() == IdRes.choiceCancel) {
            confirmed = false;
            cancelled = true;
            if (choiceListener != null) {
                choiceListener.onChoice(false);
            }
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal except the cancel button counts as confirmed, including back and outside
        // touches. The dismiss listener gets false only after cancel.
        if (!cancelled) {
            confirmed = true;
        }
        if (dismissListener != null) {
            dismissListener.onDismissed(confirmed);
        }
        super.onDismiss(dialog);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.choiceDialog, container, false);
        view.findViewById(IdRes.choiceConfirm).setOnClickListener(this);
        view.findViewById(IdRes.choiceCancel).setOnClickListener(this);
        return view;
    }

    public interface ChoiceListener {
        void onChoice(boolean confirmed);
    }

    public interface ChoiceDismissListener {
        void onDismissed(boolean confirmed);
    }
}
