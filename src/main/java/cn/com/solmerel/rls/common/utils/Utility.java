/*
 * Computes a height for a ListView or GridView from the measured heights of the item views its
 * adapter produces, so the view can lay out all items at once. Each set method calls the matching
 * get method and writes the result into the view's existing layout params.
 */
package cn.com.solmerel.rls.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {


	/**
	 * 动态设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Assumes the view already has layout params; the new height only takes effect through
		// setLayoutParams, which requests a new layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = getListViewHeightBasedOnChildren(listView);
		listView.setLayoutParams(params);
	}
	
	
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED, so each item reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		// Adds one divider per item, e.g. three 40px rows with 2px dividers give 120 + 6 = 126.
		return (totalHeight+listView.getDividerHeight()*adapter.getCount());
	}

	
	public static int getGridViewHeightBasedOnChildren(GridView gridView, int childSize) {
		ListAdapter adapter = gridView.getAdapter();
		int height = 0;
		// Steps one row at a time and measures only each row's first item, e.g. 7 items with
		// childSize 3 measure indices 0, 3 and 6.
		for (int i=0; i<adapter.getCount(); i=i+childSize) {
			View grid = adapter.getView(i, null, gridView);
			grid.measure(0, 0);
			height += grid.getMeasuredHeight();
			// Spacing is added per measured row only when there is more than one row, so the
			// 7-item case adds three spacings.
			if (adapter.getCount() > childSize) {
				height += gridView.getVerticalSpacing();
			}
		}

		return height;
	}
	
	
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int childSize){
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = getGridViewHeightBasedOnChildren(gridView, childSize);
		gridView.setLayoutParams(params);
		
	}
	
	
	
	
	
}
