/*
 * Adds even gaps around the cells of a staggered grid. The first headerCount positions are skipped
 * and get no offset.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int num;
    private final int headerCount;

    public SpaceGridItemDecoration(int space, int col, int headerCount) {
        this.space = space;
        this.num = col;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // A view keeps a zero rect if its layout position is below headerCount or its params are
        // not staggered-grid params.
        if (position >= headerCount) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                int spanIndex = layoutParams.getSpanIndex();
                outRect.left = space;
                outRect.top = space;
                // Every cell gets space on its left and top, and only the last column (span num -
                // 1) adds space on its right. With space 10 and 3 columns, spans 0 and 1 get right
                // 0 and span 2 gets right 10, so all column gaps are equal. The bottom offset is
                // never set.
                if (spanIndex == (num - 1)) {
                    outRect.right = space;
                } else {
                    outRect.right = 0;
                }
            }
        }
    }
}
