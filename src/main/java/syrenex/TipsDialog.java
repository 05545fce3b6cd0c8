package syrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;

/**
 * The settings' "tips" dialog: how to keep the effects working.
 */
public class TipsDialog extends BottomDialog {

    public static TipsDialog newInstance() {
        return new TipsDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getString(R.string.dlg_tips_title))
                .setMessage(getString(R.string.dlg_tips_message))
                .setPositiveText(getString(android.R.string.ok));
        return super.createContentView(inflater, container, savedInstanceState);
    }
}
