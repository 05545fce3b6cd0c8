/*
 * Two checks on adapter positions run through the same filter: getMovementFlags decides whether a
 * row can be picked up, and canDropOver decides whether it can displace another. Rows move only up
 * and down in a list, and in all four directions under a GridLayoutManager. Each accepted move
 * reaches the adapter's onItemMove before notifyItemMoved shifts the views.
 */
package adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback that reorders rows: moves go to the adapter when it is an
 * ItemMoveListener, and rows that are DragStateListeners hear when they are picked up and put
 * down. The filter, when given, decides which positions may be dragged and dropped onto.
 */
public class DragTouchCallback extends ItemTouchHelper.Callback {
    private final DragFilter filter;
    /**
     * Starts true, so a long press starts a drag until setDragEnabled(false) is called.
     */
    private boolean dragEnabled = true;

    public interface DragFilter {
        boolean canDrag(int position);
    }

    public DragTouchCallback(DragFilter filter) {
        this.filter = filter;
    }

    /**
     * False leaves starting a drag to the caller (ItemTouchHelper.startDrag) instead of a long
     * press.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A filtered-out row gets no drag and no swipe flags, so ItemTouchHelper never picks it
        // up.
        if (filter != null && !filter.canDrag(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Checks the target's position, so a row the filter pins can neither be dragged nor pushed
        // aside by another row.
        return filter == null || filter.canDrag(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Both positions are read before anything changes. The adapter's data is updated before
        // notifyItemMoved, so a rebind at the new position already shows the moved item.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(from, to);
        }
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder.getBindingAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) viewHolder.getBindingAdapter()).onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // super runs first to keep ItemTouchHelper's default handling; only the drag state is
        // reported, not idle or swipe.
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragStart();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once the touch interaction and its settle animation are over, which is where
        // onDragEnd is sent.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragEnd();
        }
    }
}
