/*
 * onLayoutChildren places every child in one pass and records the total content height.
 * scrollVerticallyBy then only shifts the children already laid out, keeping the offset between 0
 * and content height minus view height. mScrollY is shared between the two: a relayout reapplies
 * it after clamping it to the new content height.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout for the search-history chips: each child keeps its own measured width, left to
 * right, starting a new row when the next one does not fit. Scrolls vertically when the rows are
 * taller than the list. Lays out every child (history lists are short).
 */
public class HomepageSearchHistoryManager extends RecyclerView.LayoutManager {

    /**
     * Current distance scrolled from the top, in pixels; always kept between 0 and the maximum
     * scroll.
     */
    private int mScrollY = 0;
    private int mContentHeight = 0;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts from scrap, so views come back from the recycler and no stale
        // positions remain.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            mScrollY = 0;
            mContentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int cellW = w + lp.leftMargin + lp.rightMargin;
            // The x > left check stops a chip wider than the row from wrapping forever. Example
            // with left 0 and right 300: x 200 and cellW 150 wraps, while x 0 and cellW 400 is
            // placed anyway, overflowing on its own row.
            if (x + cellW > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(child, x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + w, y + lp.topMargin + h);
            x += cellW;
            rowHeight = Math.max(rowHeight, h + lp.topMargin + lp.bottomMargin);
        }
        // The bottom of the last row plus bottom padding; scrolling uses this as its limit.
        mContentHeight = y + rowHeight + getPaddingBottom();
        // Keeps the old offset valid after the content shrinks. Example: content 500, view 400 and
        // old offset 300 give 100. With content shorter than the view the bound is negative, so
        // the offset becomes 0.
        mScrollY = Math.max(0, Math.min(mScrollY, mContentHeight - getHeight()));
        offsetChildrenVertical(-mScrollY);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: content 500, view 400, mScrollY 90 and dy 30 gives target 100, so 10 is
        // consumed. Returning less than dy tells RecyclerView the edge was reached.
        int max = Math.max(0, mContentHeight - getHeight());
        int target = Math.max(0, Math.min(mScrollY + dy, max));
        int consumed = target - mScrollY;
        mScrollY = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
