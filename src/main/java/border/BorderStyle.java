package border;

/**
 * A decorative border of the edge lighting: its id (stored as "border_style_id") and the drawable
 * that is repeated along the edge.
 */
public class BorderStyle {
    private final int id;
    private final int drawableRes;

    public BorderStyle(int id, int drawableRes) {
        this.id = id;
        this.drawableRes = drawableRes;
    }

    public int getId() {
        return id;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
