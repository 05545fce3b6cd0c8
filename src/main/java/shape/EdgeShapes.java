package shape;

import android.content.res.Resources;

import app.equalizer.AppPreferences;

/**
 * Builds the EdgeShape chosen under "key_edge_shape": 0 follows the rounded-corner sizes the
 * system declares (a device that declares none gets square corners), 1 is square and 2 is round.
 */
public class EdgeShapes {
    public static EdgeShape create() {
        Resources resources = Resources.getSystem();
        int choice = AppPreferences.getInstance().getInt("key_edge_shape", 0);
        if (choice == 1) {
            return new EdgeShape(0, 0);
        } else if (choice == 2) {
            float round = 48 * resources.getDisplayMetrics().density;
            return new EdgeShape(round, round);
        }
        int radius = getDimension(resources, "rounded_corner_radius");
        int top = getDimension(resources, "rounded_corner_radius_top");
        int bottom = getDimension(resources, "rounded_corner_radius_bottom");
        return new EdgeShape(top > 0 ? top : radius, bottom > 0 ? bottom : radius);
    }

    private static int getDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
