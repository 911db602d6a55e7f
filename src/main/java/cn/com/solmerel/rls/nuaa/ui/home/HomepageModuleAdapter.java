/*
 * Fills a grid of module cells, each with a name and an icon, and mType decides where the icon
 * comes from. With type 1 the last cell shows the fixed "more" image and every other cell loads
 * its bean's icon. With type 2 every cell loads its icon, and any other type leaves the image view
 * as it is.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.view.View;
import android.view.ViewGroup;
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

public class HomepageModuleAdapter extends MyBaseAdapter {

	/**
	 * Chooses the icon rule in getView; it is set only through the constructor.
	 */
	private int mType = 0;

	public HomepageModuleAdapter(BaseActivity mActivity, List mList, int type) {
		super(mActivity, mList);
		mType = type;
	}

	public static class Holder {
		@ViewInject(R.id.item_homepage_card_img)
		private ImageView cardImgIV;

		@ViewInject(R.id.item_homepage_card_title)
		private TextView cardTitleTV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_homepage_module_vi, null);
			holder = new Holder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HomepageModuleBean bean = (HomepageModuleBean) mList.get(position);

		// getName must not be null, because isEmpty is called on it.
		holder.cardTitleTV.setText(bean.getName().isEmpty() ? "" : bean.getName());

		switch (mType) {
			case 1:
				// With 8 modules, positions 0 to 6 load their icons and position 7 shows more_84,
				// though its name still comes from the eighth bean.
				if (position == mList.size() -1)
					holder.cardImgIV.setImageResource(R.mipmap.more_84);
				else
					ImageUtils.loadImg(holder.cardImgIV, bean.getIcon(), 0, 0);
				break;
			case 2:
				ImageUtils.loadImg(holder.cardImgIV, bean.getIcon(), 0, 0);
				break;
			// The image is not set here, so a recycled view keeps whatever image it showed before.
			default:
				break;
		}

		return convertView;
	}
}
