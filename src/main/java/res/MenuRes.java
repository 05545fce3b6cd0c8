package res;

import app.res.R;

/**
 * Holder of menu resource ids, valued from the generated R.
 */
public abstract class MenuRes {
    public static int toolbar_menu = R.menu.toolbar_menu;
}
