/*
 * Shows a full-screen popup at a given position with a title and a list of strings, and passes the
 * tapped string to a registered callback. The constructor fixes the activity, anchor view and
 * title. Each showWindow call inflates pop_show_list into a new PopupWindow, shows it, then fills
 * in the title and rows. setOnData must have been called before any row is tapped, because the
 * click handler calls the stored callback directly.
 */
package cn.com.solmerel.rls.nuaa.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solmerel.rls.common.views.ChildrenListView;
import cn.com.solmerel.rls.nuaa.R;

import java.util.ArrayList;

public class ListPopupWindow  {
    private FragmentActivity mActivity;
    int[] location = new int[2];
    private OnGetData mOnGetData;
    private PopupWindow mSearchPopupWindow;
    private View mRootView;
    private View view;
    private ChildrenListView listView;
    private String title;
    private ArrayList<String> stringList;
    private ListPopupWindowAdapter stringListAdapter;


    public ListPopupWindow(FragmentActivity activity,View view,String title) {
        this.mActivity=activity;
        this.view=view;
        this.title=title;
    }
    /**
     * location holds x and y in window coordinates and is passed to showAtLocation with
     * NO_GRAVITY.
     */
    public void showWindow(ArrayList<String> stringList, int[] location){
        this.stringList=stringList;
        this.location=location;
        InitData();
        InitUI();
    }
    private void InitData() {
        mSearchPopupWindow = null;
        mRootView = LayoutInflater.from(mActivity)
                .inflate(R.layout.pop_show_list, null);
        mSearchPopupWindow = new PopupWindow(mRootView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A non-null background, together with setOutsideTouchable, lets a touch outside the
        // content dismiss the window.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mSearchPopupWindow.setBackgroundDrawable(dw);
        mSearchPopupWindow.setOutsideTouchable(true);
        mSearchPopupWindow.setFocusable(true);
        // The window is shown before InitUI fills it; the title and list still appear because they
        // live in the same inflated mRootView.
        mSearchPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
        mSearchPopupWindow.update();
    }
    private void InitUI() {
        TextView       tvTitle=mRootView.findViewById(R.id.pop_title);
        listView= mRootView.findViewById(R.id.pop_list);
        tvTitle.setText(title);
        // The adapter is built from each call's list, the one that taps index.
        stringListAdapter = new ListPopupWindowAdapter(mActivity, stringList);
        listView.setAdapter(stringListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes stringList, the same list the adapter was given. The callback
                // runs first, then the window closes.
                mOnGetData.onDataCallBack(stringList.get(position));
                mSearchPopupWindow.dismiss();

            }
        });

    }
    public void setOnData(OnGetData onGetData) {
        mOnGetData = onGetData;
    }

    public interface OnGetData {
        void onDataCallBack(String data);
    }
}
