/*
 * Adds a scroll to the top that first jumps to the last item, then, in a runnable posted to the
 * RecyclerView, starts a smooth scroller toward position 0. Posting the scroll lets the jump be
 * laid out before the smooth scroll begins.
 */
package com.zenlelor.library.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLinearLayoutManager extends LinearLayoutManager {

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // 滾到最頂部
    public void smoothScrollToTop(RecyclerView recyclerView) {
        // 直接跳到最底部
        scrollToPositionWithOffset(getItemCount() - 1, 0);

        // 再平滑捲動回最頂部
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.SmoothScroller smoothScroller = new ConstantSpeedSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(0); // 設定目標位置
                startSmoothScroll(smoothScroller);
            }
        });
    }

    private static class ConstantSpeedSmoothScroller extends LinearSmoothScroller {
        public ConstantSpeedSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Returns 1000 ms for any distance dx, so the scroll time does not grow with how far each
         * step moves.
         */
        @Override
        protected int calculateTimeForScrolling(int dx) {
            return 1000; // 1000 毫秒（1 秒）
        }
    }
}
