/*
 * Shows a popup menu of four tappable rows, named scan, payment, identity and card, below an
 * anchor view, and reports which row was tapped. The constructor records the anchor's screen
 * position and inflates the menu. showWindow builds or re-shows the PopupWindow and passes 0.5f to
 * setBackgroundAlpha. onClick hands the tapped row to the OnClickResult set through getResult,
 * then closes the popup, and the popup's dismiss listener restores alpha 1f. getResult must be
 * called before the first tap.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.nuaa.R;

public class HomepageToolWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private FragmentActivity mActivity;
    private View mView;
    private LinearLayout scanLL;
    private LinearLayout paymentLL;
    private LinearLayout identityLL;
    private LinearLayout cardLL;
    int[] location = new int[2];
    private View mRootView;
    private PopupWindow mSearchPopupWindow;
    private OnClickResult onClickResult;

    public HomepageToolWindow(FragmentActivity mActivity, View mView) {
        this.mActivity = mActivity;
        this.mView = mView;
        // The position is read only here, so it reflects the anchor's place and height at
        // construction time. y is moved to 20 pixels below the anchor's bottom edge: an anchor at
        // y 100 with height 48 gives y 168.
        mView.getLocationOnScreen(location);
        location[1] += mView.getHeight() + 20;
        initData();
    }

    public void showWindow() {
        // The popup is built on the first call. Later calls show it again if a tap or an outside
        // touch has closed it, and dim the background again.
        if (null == mSearchPopupWindow) {
            mSearchPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background with outside touch enabled lets a touch outside the popup
            // close it. Focusability lets the popup take key events such as Back.
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mSearchPopupWindow.setBackgroundDrawable(dw);
            mSearchPopupWindow.setOutsideTouchable(true);
            mSearchPopupWindow.setFocusable(true);
            mSearchPopupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0], location[1]);
            mSearchPopupWindow.showAsDropDown(mView);
            // This listener is registered once and kept for the popup's lifetime. Every dismissal,
            // from a row tap or an outside touch, resets the background alpha to 1.
            mSearchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mActivity != null) {
                        SysUtils.setBackgroundAlpha(mActivity, 1f);
                    }
                }
            });
            mSearchPopupWindow.update();
            SysUtils.setBackgroundAlpha(mActivity, 0.5f);
        } else {
            // The popup is re-shown at the stored position only when it is closed. The alpha is
            // lowered again either way.
            if (!mSearchPopupWindow.isShowing()) {
                mSearchPopupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0], location[1]);
            }
            mSearchPopupWindow.update();
            SysUtils.setBackgroundAlpha(mActivity, 0.5f);
        }
    }

    private void initData() {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.popup_homepage_tool, null);
        scanLL = mRootView.findViewById(R.id.popup_homepage_tool_scan_ll);
        paymentLL = mRootView.findViewById(R.id.popup_homepage_tool_payment_ll);
        identityLL = mRootView.findViewById(R.id.popup_homepage_tool_identity_ll);
        cardLL = mRootView.findViewById(R.id.popup_homepage_tool_card_ll);
        scanLL.setOnClickListener(this);
        paymentLL.setOnClickListener(this);
        identityLL.setOnClickListener(this);
        cardLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to its own LinearLayout, and that view is what the callback receives.
        switch (v.getId()) {
            case R.id.popup_homepage_tool_card_ll:
                onClickResult.onResult(cardLL);
                break;
            case R.id.popup_homepage_tool_identity_ll:
                onClickResult.onResult(identityLL);
                break;
            case R.id.popup_homepage_tool_payment_ll:
                onClickResult.onResult(paymentLL);
                break;
            case R.id.popup_homepage_tool_scan_ll:
                onClickResult.onResult(scanLL);
                break;
        }
        // The popup closes after any tap on the menu, which also fires the alpha reset.
        mSearchPopupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Despite its name, this only stores the callback that onClick uses.
     */
    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    public interface OnClickResult {
        void onResult(View view);
    }
}
