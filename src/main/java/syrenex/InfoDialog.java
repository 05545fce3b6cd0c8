/*
 * Shows a title and a message, read from string resources stored in the arguments, with only an OK
 * button; withText fills those arguments for this class and its subclasses.
 */
package syrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;

/**
 * A message with an OK button: the drawer's "info" dialog (what the app does) and, as TipsDialog,
 * the settings' tips.
 */
public class InfoDialog extends BottomDialog {

    public static InfoDialog newInstance() {
        return withText(new InfoDialog(), R.string.app_name, R.string.dlg_info_message);
    }

    /**
     * Generic, so TipsDialog gets its own type back. It stores resource ids rather than text, and
     * createContentView resolves them with getString.
     */
    static <T extends InfoDialog> T withText(T dialog, int title, int message) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", title);
        bundle.putInt("message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getString(getArguments().getInt("title")))
                .setMessage(getString(getArguments().getInt("message")))
                .setPositiveText(getString(android.R.string.ok));
        return super.createContentView(inflater, container, savedInstanceState);
    }
}
