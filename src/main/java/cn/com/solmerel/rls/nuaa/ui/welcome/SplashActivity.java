/*
 * Decides at launch between onboarding and the splash screen by comparing the version code stored
 * in preferences with the installed one. On a mismatch it shows BootPageFragment, and once
 * attached to a window it shows a privacy-agreement popup: confirm stores the current version
 * code, cancel finishes the activity. On a match it may start gesture-lock and fingerprint
 * activities with request code 100, then posts a switch to SplashFragment 100 ms later. Every
 * activity result is forwarded to SplashFragment.
 */
package cn.com.solmerel.rls.nuaa.ui.welcome;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.activity.ConfirmFingerActivity;
import cn.com.solmerel.rls.base.ui.activity.SetGestureLockActivity;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowYsxyWindow;
import cn.com.solmerel.rls.nuaa.ui.welcome.bean.SplashBeanDbManage;

import org.xutils.view.annotation.ContentView;

/**
 * @DESC 欢迎页面
 */


@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * True when the stored version code differs from the installed one. On a fresh install the
     * stored value falls back to the default 0.
     */
    private boolean isFirst = false;

    private FragmentTransaction ft;
    private SplashFragment splashFragment;
    private BootPageFragment bootPageFragment;
    private Handler mHandler;
    private boolean isSend = false;//标记更新sp中用户标记
    private int versionCode = 0;
    private SplashActivity mActivity;

    private SplashBeanDbManage manage;

    @Override
    public void destroy() {

    }

    @Override
    public void onStartInit() {
        mActivity = this;

       // The stored code is written only when the popup is confirmed, so dismissing it keeps the
       // next launch on the onboarding path.
       versionCode = (int)SPUtils.getSysInfo(SplashActivity.this ,"versionCode",0);
       if (versionCode != SysUtils.getVersionCode(mActivity)){
           isFirst = true;
       }else {
           isSend = (boolean)SPUtils.getSysInfo(mActivity,"isFirst",true);
       }
        ft = this.getSupportFragmentManager().beginTransaction();
        // splashFragment is created on both paths, because goSplashFragment and onActivityResult
        // use it, including when the boot page's button calls back later.
        splashFragment = new SplashFragment();
        if (isFirst) {
            bootPageFragment = new BootPageFragment();
            ft.replace(R.id.activity_splash_root_fl,bootPageFragment).commit();
            SPUtils.setSysInfo(mActivity,"isFirst",false);
        } else {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // The two checks are independent. If both flags are set, both activities are started
            // one after the other with request code 100.
            if ((boolean) SPUtils.getUserInfo(mActivity, "isSetGesture", false)) {
                startActivityForResult(new Intent(mActivity, SetGestureLockActivity.class).setAction("SplashModificationGestureOpen"), 100);
            }
            if ((boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false)) {
                startActivityForResult(new Intent(mActivity, ConfirmFingerActivity.class).putExtra("openType", "splashConfirmFinger"), 100);
            }
          // The switch to the splash fragment is posted whether or not a lock screen was started.
          // The handler is created on first use, on the thread running onStartInit.
          mHandler.postDelayed(splashRunnable, 100);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is shown here rather than in onStartInit, because a popup window needs the
        // activity's window, which exists once it is attached.
        if (isFirst) {
            ShowYsxyWindow showYsxyWindow = new ShowYsxyWindow(this);
            showYsxyWindow.getResult(new ShowYsxyWindow.OnClickResult() {
                @Override
                public void confirm() {
                    SPUtils.setSysInfo(mActivity, "versionCode", SysUtils.getVersionCode(mActivity));
                }

                @Override
                public void cancel() {
                    SplashActivity.this.finish();
                }

                @Override
                public void message() {
                    OpenWebUtil.getInstance(mActivity).openWebView("https://app.campus.example/site/material/blankdetail?id=5666", "隐私保护协议", true);
                }
            });
            showYsxyWindow.showPopupWindow();
        }
    }

    /**
     * 推送首次打开信息
     */
    private void pushFirstData(){
        // Builds the install record as JSON by hand: device ID, model, platform, OS release and
        // numeric app version. The isFirst preference is then set to false when the POST succeeds
        // and true when it fails.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("\"imei\":");
        buffer.append("\"").append(SysUtils.getDeviceID(this)).append("\",");
        buffer.append("\"mobile_model\":");
        buffer.append("\"").append(SysUtils.getDeviceModel()).append("\",");
        buffer.append("\"mobile_type\":");
        buffer.append("\"").append("android").append("\",");
        buffer.append("\"mobile_version\":");
        buffer.append("\"").append(SysUtils.DEVICE_RELEASE).append("\",");
        buffer.append("\"app_version\":");
        // The app version is appended without quotes, so it is a JSON number.
        buffer.append(SysUtils.getVersionCode(this));
        buffer.append("}");
        HTTP.getInstance().POST(NetworkTool.INSTALL_INFO, null, null, buffer.toString(), new CallBack() {
            @Override
            public void onSuccess(String result) {
                SPUtils.setSysInfo(mActivity,"isFirst",false);
            }

            @Override
            public void onFail(String errorMsg) {
                SPUtils.setSysInfo(mActivity,"isFirst",true);
            }
        });

    }

    /**
     * Posted by mHandler from onStartInit with a 100 ms delay.
     */
    Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            goSplashFragment();
        }
    };


    /**
     * Called both by the delayed runnable and by the boot page's button. commitAllowingStateLoss
     * lets the switch happen even after the state has been saved, e.g. when the post fires while
     * the activity is in the background.
     */
    public void goSplashFragment(){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_splash_root_fl,splashFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the splash fragment, including those from the lock screens started
        // with request code 100.
        splashFragment.onActivityResult(requestCode,resultCode,data);
    }

}
