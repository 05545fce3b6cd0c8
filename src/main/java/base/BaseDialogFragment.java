package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.theme.ThemeManager;

/**
 * Base of the app's dialogs: keeps the host activity as context and shows the view that
 * createContentView builds, styled by its theme tags.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * The host activity while the dialog is attached.
     */
    protected Context context;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        ThemeManager.getInstance().applyTheme(view);
        return view;
    }
}
