package cn.com.solmerel.rls.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base of the tab and splash fragments. onCreateView inflates the @ContentView layout with xUtils,
 * injects the views and then calls initData().
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Fragment mFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        initData();
        return view;
    }

    /**
     * Runs in onCreateView, after the views are injected.
     */
    public abstract void initData();

    /**
     * Back key from the host; true when the fragment used it.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        return false;
    }

    public void showDialog(String msg, boolean cancelable) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(msg, cancelable);
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }
}
