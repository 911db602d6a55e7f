/*
 * Feeds a list of strings to a popup list, one inflated row per entry, and reuses recycled rows.
 * The list is held by reference, so changes the caller makes show up after notifyDataSetChanged.
 */
package cn.com.solmerel.rls.nuaa.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;

import java.util.ArrayList;

/**
 * ListPopupWindow 的列表适配器，每行显示一个字符串。
 */
public class ListPopupWindowAdapter extends BaseAdapter {

    private ArrayList<String> mList;
    private LayoutInflater mInflater;

    public ListPopupWindowAdapter(FragmentActivity activity, ArrayList<String> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.mList = list == null ? new ArrayList<String>() : list;
        this.mInflater = LayoutInflater.from(activity);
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
        // The id is the position, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; the parent is still
            // passed so the row's layout params apply.
            convertView = mInflater.inflate(R.layout.item_pop_list, parent, false);
        }
        TextView textTV = convertView.findViewById(R.id.item_pop_list_tv);
        textTV.setText(mList.get(position));
        return convertView;
    }
}
