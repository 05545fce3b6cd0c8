package syrenex;

import app.res.R;

/**
 * The settings' "tips" dialog: how to keep the effects working.
 */
public class TipsDialog extends InfoDialog {

    public static TipsDialog newInstance() {
        return withText(new TipsDialog(), R.string.dlg_tips_title, R.string.dlg_tips_message);
    }
}
