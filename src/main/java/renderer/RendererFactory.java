package renderer;

import shape.EdgeShape;

/**
 * Creates the renderer that draws the edge lighting along a shape.
 */
public class RendererFactory {
    public static EdgeRenderer create(EdgeShape shape) {
        return new EdgeRenderer(shape);
    }
}
