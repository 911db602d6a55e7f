/*
 * Shows each home-page card as a list row with a title, a grid of its modules and a "more" header.
 * Every getView call builds a fresh HomepageCardItemsAdapter for the card, which shows at most the
 * card's nums value, and then resizes the grid to fit its children. Tapping the header starts
 * HomePageMoreCardActivity with the card name and the card bean as extras. Tapping a grid cell
 * opens that module's redirect through OpenWebUtil.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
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

public class HomepageCardAdapter extends MyBaseAdapter {
	public HomepageCardAdapter(BaseActivity mActivity, List mList) {
		super(mActivity, mList);
	}

	public static class Holder {
		@ViewInject(R.id.item_homepage_card_body_gv)
		private GridView cardBodyGV;
		@ViewInject(R.id.item_homepage_module_head_more)
		private LinearLayout moduleHeadMoreLL;

		@ViewInject(R.id.item_homepage_card_head_title)
		private TextView cardTitleTV;

		private HomepageCardItemsAdapter itemsAdapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// A newly inflated row gets a holder injected with its views and tagged onto it;
			// recycled rows reuse that holder.
			convertView = mInflater.inflate(R.layout.item_homepage_card_grid, null);
			holder = new Holder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final HomepageCardBean cardBean = (HomepageCardBean) mList.get(position);

		// getCardName must not be null here, because isEmpty is called on it.
		holder.cardTitleTV.setText(cardBean.getCardName().isEmpty() ? "" : cardBean.getCardName());

		// A new inner adapter on every bind, so a recycled row never shows the previous card's
		// modules; nums must parse as an int.
		holder.itemsAdapter = new HomepageCardItemsAdapter(mActivity, cardBean.getModuleList(), cardBean.getNums());
		holder.cardBodyGV.setAdapter(holder.itemsAdapter);

		holder.itemsAdapter.notifyDataSetChanged();
		// Runs after the adapter is attached, since the grid height is worked out from its
		// children.
		Utility.setGridViewHeightBasedOnChildren(holder.cardBodyGV, 2);

		holder.moduleHeadMoreLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", cardBean.getCardName());
				// Putting the bean as an extra compiles only if HomepageCardBean is Serializable
				// or Parcelable.
				intent.putExtra("moreData", cardBean);
				intent.setClass(mActivity, HomePageMoreCardActivity.class);
				mActivity.startActivity(intent);
			}
		});

		holder.cardBodyGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid shows a prefix of getModuleList, so each clicked position maps to the
				// same index in that list.
				OpenWebUtil.getInstance(mActivity).openWebView(cardBean.getModuleList().get(position).getRedirect(), cardBean.getModuleList().get(position).getName(), cardBean.getModuleList().get(position).isOpen);
			}
		});

		return convertView;
	}
}
