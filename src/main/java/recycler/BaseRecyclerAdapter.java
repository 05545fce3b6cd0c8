package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose rows are BaseViewHolders; subclasses create and bind them.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
