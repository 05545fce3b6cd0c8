/*
 * Passes RecyclerView's create and bind calls unchanged to onCreateItemHolder and
 * onBindItemHolder, so subclasses fill rows typed as DragViewHolder.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a reorderable list: subclasses create and bind DragViewHolder rows.
 */
public abstract class DragAdapter extends RecyclerView.Adapter<DragAdapter.DragViewHolder> {

    public abstract DragViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemHolder(DragViewHolder viewHolder, int position);

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DragViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    /**
     * A plain ViewHolder; a subclass that also implements DragStateListener hears from
     * DragTouchCallback when its row is picked up and put down.
     */
    public static class DragViewHolder extends RecyclerView.ViewHolder {

        public DragViewHolder(View itemView) {
            super(itemView);
        }
    }
}
