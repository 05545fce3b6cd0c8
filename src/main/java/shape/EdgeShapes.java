package shape;

import android.content.res.Resources;

/**
 * Builds the EdgeShape of this device from the rounded-corner sizes the system declares. A device
 * that declares none gets square corners.
 */
public class EdgeShapes {
    public static EdgeShape create() {
        Resources resources = Resources.getSystem();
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
