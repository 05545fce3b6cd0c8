package visualizer.bars;

/**
 * The size and padding a renderer lays its bars out in. The host view answers with its own.
 */
public interface BarBounds {

    int getWidth();

    int getHeight();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();
}
