package adapter;

/**
 * View-holder side of drag reordering: told when its row is picked up and put down.
 */
public interface DragStateListener {

    void onDragStart();

    void onDragEnd();
}
