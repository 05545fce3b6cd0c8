package shape;

/**
 * Outline of the screen that the edge lighting follows: the radius of the top and of the bottom
 * corners, in pixels, with the device in its natural orientation.
 */
public class EdgeShape {
    private final float topRadius;
    private final float bottomRadius;

    public EdgeShape(float topRadius, float bottomRadius) {
        this.topRadius = topRadius;
        this.bottomRadius = bottomRadius;
    }

    public float getTopRadius() {
        return topRadius;
    }

    public float getBottomRadius() {
        return bottomRadius;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EdgeShape)) {
            return false;
        }
        EdgeShape other = (EdgeShape) o;
        return topRadius == other.topRadius && bottomRadius == other.bottomRadius;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(topRadius) + Float.floatToIntBits(bottomRadius);
    }
}
