/*
 * Fills a card's grid with module cells showing a name, a description and an image. The number of
 * cells is capped by the nums value given at construction, so a card can show only the first few
 * of its modules.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.MyBaseAdapter;
import cn.com.solmerel.rls.common.utils.ImageUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomepageCardItemsAdapter extends MyBaseAdapter {

	public HomepageCardItemsAdapter(BaseActivity mActivity, List mList, String nums) {
		super(mActivity, mList);
		// Integer.parseInt throws NumberFormatException when nums is null or not numeric; "0"
		// means no cap.
		showNumInt = Integer.parseInt(nums);
	}

	public static class Holder {
		@ViewInject(R.id.item_homepage_card_head_v)
		private FrameLayout headFL;

		@ViewInject(R.id.item_homepage_card_body_img)
		private ImageView cardImgIV;

		@ViewInject(R.id.item_homepage_card_body_title)
		private TextView cardTitleTV;

		@ViewInject(R.id.item_homepage_card_body_disc)
		private TextView cardDiscTV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_homepage_card_body_tti, null);

			holder = new Holder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HomepageModuleBean bean = (HomepageModuleBean) mList.get(position);

		// getName and getDsc must not be null, since isEmpty is called on them.
		holder.cardTitleTV.setText(bean.getName().isEmpty() ? "" : bean.getName());
		holder.cardDiscTV.setText(bean.getDsc().isEmpty() ? "" : bean.getDsc());

		ImageUtils.loadImg(holder.cardImgIV, bean.getImg(), 0, 0);

		return convertView;
	}

	/**
	 * This initializer runs right after super(...) returns and before the constructor body, so the
	 * parsed value assigned there is kept.
	 */
	private int showNumInt = 0;

	@Override
	public int getCount() {

		// Returns the full size when showNumInt is 0, otherwise the smaller of size and limit: 7
		// modules with nums "4" show 4 cells, and with nums "10" show 7.
		return showNumInt == 0 ? mList.size() : (mList.size() < showNumInt ? mList.size() : showNumInt);
	}
}
