/*
 * Supplies the search-history cells for a RecyclerView from a list owned by the caller.
 * HomePageSearchActivity passes its own historyList, changes it in place and then calls
 * notifyDataSetChanged. Taps and long presses are passed on by position to an OnItemClickListener
 * set after construction. The drag and swipe callbacks do nothing, and the view holder only turns
 * light gray while it is selected.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.SearchHistoryBean;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperAdapter;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;

public class HomePageSearchHistoryAdapter extends RecyclerView.Adapter<HomePageSearchHistoryAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

	private Context mContext;

	/**
	 * The constructor stores the caller's list reference, so changes made by the caller show up
	 * after a notify.
	 */
	private ArrayList<SearchHistoryBean> mHistoryList;

	private OnItemClickListener mOnItemClickListener;
	private OnItemSortClickListener mOnItemSortClickListener;

	public interface OnItemClickListener{
		void onClick(int pos);
		void onLongClick(int Pos);
	}

	public interface OnItemSortClickListener{
		void onClick(int pos, HomepageModuleBean bean);
	}

	public HomePageSearchHistoryAdapter(Context context, ArrayList<SearchHistoryBean> list) {
		this.mContext = context;
		this.mHistoryList = list;
	}

	@Override
	public HomePageSearchHistoryAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.item_search_history,parent,false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HomePageSearchHistoryAdapter.ItemViewHolder holder, final int position) {

		// Each history entry is expected to have a non-null history text.
		holder.contentTV.setText(mHistoryList.get(position).getHistory());

		// Handlers are attached only when a listener is already set at bind time; rows bound
		// earlier get none until they are bound again.
		if (null != mOnItemClickListener) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the position captured when the row was bound, so the callback gets the
					// index from the last bind.
					mOnItemClickListener.onClick(position);
				}
			});

			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					mOnItemClickListener.onLongClick(position);
					// Returning false leaves the long press unconsumed, so the normal click also
					// fires when the finger is lifted.
					return false;
				}
			});
		}


	}

	@Override
	public int getItemCount() {
		return mHistoryList.size();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}

	public void setOnItemSortClickListener(OnItemSortClickListener l) {
		this.mOnItemSortClickListener = l;
	}

	/**
	 * Empty, so a swipe-to-dismiss gesture leaves mHistoryList unchanged.
	 */
	@Override
	public void onItemDismiss(int position) {
	}

	/**
	 * Empty, so a drag leaves the order of mHistoryList unchanged.
	 */
	@Override
	public void onItemMove(int fromPos, int toPos) {
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

		public final TextView contentTV;

		public ItemViewHolder(View itemView) {
			super(itemView);

			contentTV = itemView.findViewById(R.id.item_history_content_tv);
		}

		/**
		 * Light gray while the touch helper holds the item; onItemClear resets it to transparent.
		 */
		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
