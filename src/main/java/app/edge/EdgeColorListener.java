package app.edge;

/**
 * Callbacks of EdgeManager, run on the main thread, for screens that show the edge colours.
 */
public interface EdgeColorListener {
    void onLoadingChanged(boolean loading);

    void onEdgesCleared();

    /**
     * The colours of the lighting, with the first colour repeated at the end to close the loop.
     */
    void onColorsChanged(int[] colors);

    void onEdgesUpdated();

    /**
     * An edge was added, changed or removed: the list should be read again from EdgeStore.
     */
    void loadEdges();
}
