/*
 * Shows each card as a list row with a title and a grid of all of its modules, using
 * HomepageModuleAdapter in type 2 so every cell loads its own icon. Unlike HomepageCardAdapter,
 * there is no count cap and no "more" header. Tapping a cell opens that module's redirect through
 * OpenWebUtil.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.MyBaseAdapter;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.Utility;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageMoreCardAdapter extends MyBaseAdapter {
	public HomepageMoreCardAdapter(BaseActivity mActivity, List mList) {
		super(mActivity, mList);
	}

	public static class Holder {
		@ViewInject(R.id.item_homepage_card_more_body_gv)
		private GridView cardBodyGV;

		@ViewInject(R.id.item_homepage_card_more_head_title_tv)
		private TextView headCardTitleTV;

		private HomepageModuleAdapter itemsAdapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// A newly inflated row gets a holder injected with its views and tagged onto it;
			// recycled rows reuse that holder.
			convertView = mInflater.inflate(R.layout.item_homepage_card_more_grid, null);
			holder = new Holder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final HomepageCardBean cardBean = (HomepageCardBean) mList.get(position);

		// getCardName must not be null, because isEmpty is called on it.
		holder.headCardTitleTV.setText(cardBean.getCardName().isEmpty() ? "" : cardBean.getCardName());

		// Type 2 loads an icon for every cell, with no "more" placeholder at the end; a new
		// adapter on each bind keeps recycled rows from showing another card's modules.
		holder.itemsAdapter = new HomepageModuleAdapter(mActivity, cardBean.getModuleList(), 2);
		holder.cardBodyGV.setAdapter(holder.itemsAdapter);

		holder.itemsAdapter.notifyDataSetChanged();
		// Sizes the grid after its adapter is set, so the measured children belong to this card; 4
		// is passed here where the card adapter passes 2.
		Utility.setGridViewHeightBasedOnChildren(holder.cardBodyGV, 4);

		holder.cardBodyGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid shows the whole module list, so the clicked position is the index into
				// getModuleList.
				OpenWebUtil.getInstance(mActivity).openWebView(cardBean.getModuleList().get(position).getRedirect(), cardBean.getModuleList().get(position).getName(), cardBean.getModuleList().get(position).isOpen);
			}
		});

		return convertView;
	}
}
