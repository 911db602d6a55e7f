/*
 * Shared base for the schedule option popups. A subclass passes a title, the labels to list and a
 * parallel array of codes. A tap closes the popup and gives codes[position] to the OnClickResult
 * set through getResult. labels and codes must therefore have the same order, and codes must be at
 * least as long as labels.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 新建日程页的选项弹窗：一列选项，点击后把该项的编号交给 OnClickResult 并关闭。
 */
abstract class ScheduleChooseWindow extends BasePopupWindow implements AdapterView.OnItemClickListener {

    public interface OnClickResult {
        void onResult(String type);
    }

    private OnClickResult onClickResult;
    /**
     * This array is indexed by row position. If it is shorter than labels, tapping a later row
     * throws ArrayIndexOutOfBoundsException.
     */
    private final String[] codes;

    ScheduleChooseWindow(Context context, String title, String[] labels, String[] codes) {
        super(context);
        this.codes = codes;
        TextView titleTV = findViewById(R.id.popup_schedule_choose_title_tv);
        titleTV.setText(title);
        ListView listView = findViewById(R.id.popup_schedule_choose_lv);
        // ArrayAdapter writes each label into item_schedule_choose_name_tv of the shared row
        // layout.
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_schedule_choose, R.id.item_schedule_choose_name_tv, labels));
        listView.setOnItemClickListener(this);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed first and the code delivered second; with no listener set, a tap
        // only closes the popup.
        dismiss();
        if (onClickResult != null) {
            onClickResult.onResult(codes[position]);
        }
    }

    /**
     * This replaces any earlier listener; only one is kept.
     */
    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }
}
