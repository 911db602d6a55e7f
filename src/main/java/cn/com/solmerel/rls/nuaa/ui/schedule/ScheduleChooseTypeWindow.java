/*
 * Calendar-picker popup over a list owned by the caller. TypeAdapter draws each CategoriesBean's
 * name, with a tick when isCheck is set. A tap marks only the tapped item checked, closes the
 * popup and hands the position to the OnClickResult registered through getResult. Because the list
 * is shared rather than copied, the caller's changes to it show only after the caller calls
 * notifyDataSetChanged.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.schedule.bean.CalCategoriesBean;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择日历类型：列出日历名称，选中项打勾，点击后回传该项在列表中的位置。
 */
public class ScheduleChooseTypeWindow extends BasePopupWindow implements AdapterView.OnItemClickListener {

    public interface OnClickResult {
        void onResult(int position);
    }

    /**
     * This is set by getResult. While it is null, taps still update the ticks and close the popup.
     */
    private OnClickResult onClickResult;
    /** 与调用方是同一个列表，调用方刷新后调用 notifyDataSetChanged **/
    private final List<CalCategoriesBean.CategoriesBean> mList;
    private final TypeAdapter mAdapter;

    /**
     * The list is stored as given, not copied, so it must not be null: getCount calls size on it.
     */
    public ScheduleChooseTypeWindow(Context context, List<CalCategoriesBean.CategoriesBean> list) {
        super(context);
        this.mList = list;
        TextView titleTV = findViewById(R.id.popup_schedule_choose_title_tv);
        titleTV.setText("选择日历");
        ListView listView = findViewById(R.id.popup_schedule_choose_lv);
        mAdapter = new TypeAdapter(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item is rewritten, so exactly one ends up checked. Tapping position 2 in a list of
        // 4 leaves the checks as false, false, true, false.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setCheck(i == position);
        }
        // The rows are redrawn before dismissing, so the tick is already correct the next time the
        // popup opens.
        mAdapter.notifyDataSetChanged();
        dismiss();
        if (onClickResult != null) {
            // The position indexes the same shared list, so the caller reads the chosen item as
            // list.get(position).
            onClickResult.onResult(position);
        }
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_schedule_choose);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_schedule_choose_root_ll);
    }

    private class TypeAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        TypeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the name and tick are set on every call; otherwise a recycled
            // row would keep an earlier item's state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_schedule_choose, parent, false);
            }
            CalCategoriesBean.CategoriesBean bean = mList.get(position);
            TextView nameTV = convertView.findViewById(R.id.item_schedule_choose_name_tv);
            nameTV.setText(bean.getName());
            convertView.findViewById(R.id.item_schedule_choose_check_tv)
                    .setVisibility(bean.isCheck() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
