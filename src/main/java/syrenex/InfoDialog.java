package syrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;

/**
 * The drawer's "info" dialog: what the app does.
 */
public class InfoDialog extends BottomDialog {

    public static InfoDialog newInstance() {
        return new InfoDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.dlg_info_message))
                .setPositiveText(getString(android.R.string.ok));
        return super.createContentView(inflater, container, savedInstanceState);
    }
}
