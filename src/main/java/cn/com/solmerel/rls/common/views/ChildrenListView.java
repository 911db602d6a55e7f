/*
 * A ListView that measures itself tall enough to show every row at once, so no scrolling happens
 * inside the list itself.
 */
package cn.com.solmerel.rls.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChildrenListView extends ListView {


    public ChildrenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildrenListView(Context context) {
        super(context);
    }

    public ChildrenListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 高度按最大值测量，使列表在外层滚动容器中完全展开
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec stores the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits; with AT_MOST, ListView measures all rows and reports their
        // summed height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
