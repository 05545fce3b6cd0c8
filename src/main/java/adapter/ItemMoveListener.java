package adapter;

/**
 * Adapter side of drag reordering: DragTouchCallback reports moves and swipes through it.
 */
public interface ItemMoveListener {

    void onItemMove(int from, int to);

    void onItemDismiss(int position);
}
