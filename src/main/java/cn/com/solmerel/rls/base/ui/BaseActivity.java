package cn.com.solmerel.rls.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Stack;

import org.xutils.x;

/**
 * Base of every screen. onCreate injects the xUtils views (and the @ContentView layout), records
 * the activity in AtyContainer and then calls onStartInit(); onDestroy calls destroy().
 */
public abstract class BaseActivity extends FragmentActivity {

    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AtyContainer.getInstance().addActivity(this);
        onStartInit();
    }

    /**
     * Runs once in onCreate, after the views are injected.
     */
    public abstract void onStartInit();

    /**
     * Runs from onDestroy, before the activity leaves AtyContainer.
     */
    public abstract void destroy();

    @Override
    protected void onDestroy() {
        dismissDialog();
        destroy();
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Shows a progress dialog with the message; an open one only changes its text.
     */
    public void showDialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelable);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public String getResStr(int resId) {
        return getString(resId);
    }

    /**
     * Calls a function of the page; the web screens (OpenWebActivity, OpenWebLoginActivity) that
     * DeviceInfoInterface serves override it.
     */
    public void callJS(String fName, String... params) {
    }

    /**
     * The open activities, oldest first.
     */
    public static class AtyContainer {
        private static final AtyContainer instance = new AtyContainer();
        private static final Stack<Activity> activityStack = new Stack<>();

        private AtyContainer() {
        }

        public static AtyContainer getInstance() {
            return instance;
        }

        public void addActivity(Activity activity) {
            activityStack.add(activity);
        }

        public void removeActivity(Activity activity) {
            activityStack.remove(activity);
        }

        public Stack<Activity> getActivityStack() {
            return activityStack;
        }

        /**
         * Finishes every open activity; each removes itself in onDestroy.
         */
        public void finishAllActivity() {
            for (Activity activity : new ArrayList<>(activityStack)) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
