/*
 * Base list adapter that keeps the activity, the list and an inflater made from that activity.
 */
package cn.com.solmerel.rls.base.ui;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a caller-owned list; subclasses write getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected BaseActivity mActivity;
    /**
     * The list is held by reference, so after the owner changes it, it must call
     * notifyDataSetChanged.
     */
    protected List mList;
    protected LayoutInflater mInflater;

    public MyBaseAdapter(BaseActivity mActivity, List mList) {
        this.mActivity = mActivity;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself.
        return i;
    }
}
