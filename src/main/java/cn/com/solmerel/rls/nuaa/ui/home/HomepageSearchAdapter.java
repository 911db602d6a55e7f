/*
 * Binds search results to list rows. Each row is inflated from item_search once, xUtils injects
 * its three views into a Holder, and the Holder is stored as the row's tag so recycled rows reuse
 * it. The row at a position shows the HomepageModuleBean at that index of mList, so mList must
 * hold only beans of that type.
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

public class HomepageSearchAdapter extends MyBaseAdapter {
    public HomepageSearchAdapter(BaseActivity mActivity, List mList) {
        super(mActivity, mList);
    }

    /**
     * xUtils fills these fields from the matching view ids when inject runs. The adapter can read
     * the private fields because Holder is nested in it.
     */
    public static class Holder {
        @ViewInject(R.id.item_search_icon_iv)
        private ImageView cardImgIV;
        @ViewInject(R.id.item_search_name_tv)
        private TextView nameTV;
        @ViewInject(R.id.item_search_dsc_tv)
        private TextView dscTV;

        public Holder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already carries its Holder as its tag, so inflation and injection run
        // only for new rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search, null);
            holder = new Holder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HomepageModuleBean data = (HomepageModuleBean) mList.get(position);
        holder.nameTV.setText(data.getName().isEmpty() ? "" : data.getName());
        ImageUtils.loadImg(holder.cardImgIV, data.getIcon(), 0, 0);
        holder.dscTV.setText(data.getDsc());
        return convertView;
    }
}
