package adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps in a one-column list: hGap on both sides of every row, and spacing above the first row
 * and below every row.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int hGap;
    private final int spacing;

    public ListSpacingDecoration(int hGap, int spacing) {
        this.hGap = hGap;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getChildAdapterPosition(view) == 0 ? spacing : 0;
        outRect.set(hGap, top, hGap, spacing);
    }
}
