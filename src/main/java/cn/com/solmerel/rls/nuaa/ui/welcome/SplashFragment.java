/*
 * Shows the splash screen and decides when to move on to MainActivity. initData reads the saved
 * gesture and fingerprint flags. With neither set, it starts a countdown on mHandler that the user
 * can skip by tapping the counter. With either set, it hides the counter and goes straight on only
 * when the activity stack holds one activity. onActivityResult reacts to request codes 100 and
 * 200, and every route to the main screen goes through openMainActivity.
 */
package cn.com.solmerel.rls.nuaa.ui.welcome;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_splash)
public class SplashFragment extends BaseFragment {

    @ViewInject(R.id.activity_welcome_time_tv)
    private TextView timeTV;

    /**
     * Countdown value shown after the skip text; r shows 3, 2, 1 and 0, then opens the main screen
     * when it finds -1.
     */
    private int time = 3;
    @ViewInject(R.id.activity_welcome_iv)
    private ImageView imgIV;

    @Override
    public void initData() {
        // mActivity must be set here, because the flag reads below and every later finish, Toast
        // and popup call use it.
        mActivity = getActivity();

        // Both flags default to false when nothing is stored, so a fresh install takes the
        // countdown branch.
        isSetGesture = (boolean) SPUtils.getUserInfo(mActivity, "isSetGesture", false);
        isSetFinger = (boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false);
        if (!isSetGesture && !isSetFinger) {
            // The first tick comes after 100 ms and each later one after 1000 ms. Ticks at 0.1,
            // 1.1, 2.1 and 3.1 s show 3 down to 0, and the tick at 4.1 s finds -1 and opens the
            // main screen.
            mHandler.postDelayed(r, 100);
            timeTV.setVisibility(View.VISIBLE);
        } else {
            timeTV.setVisibility(View.GONE);
            // With a gesture or fingerprint set, the main screen opens here only when this
            // activity is the sole one on the stack; otherwise it is left to onActivityResult.
            if (BaseActivity.AtyContainer.getInstance().getActivityStack().size() == 1) {
                openMainActivity();
            }

        }

    }

    @Event(value = {R.id.activity_welcome_time_tv})
    private void splashActivityOnClick(View view) {
        switch (view.getId()) {
            case R.id.activity_welcome_time_tv:
                // Cancelling the pending tick first keeps the countdown from opening MainActivity
                // a second time after the tap.
                mHandler.removeCallbacks(r);
                openMainActivity();
                break;
            default:
        }
    }

    /**
     * Built with no Looper argument, so it posts r to the looper of the thread that creates the
     * fragment.
     */
    Handler mHandler = new Handler();
    Runnable r = new Runnable() {
        @Override
        public void run() {
            if (time > -1) {
                // Post-decrement shows the current value and lowers it for the next tick.
                timeTV.setText("跳过 " + time--);
                mHandler.postDelayed(this, 1000);
            } else {
                if (!isSetGesture && !isSetFinger) {
                    openMainActivity();
                } else {
                    if (BaseActivity.AtyContainer.getInstance().getActivityStack().size() == 1) {
                        openMainActivity();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // A splash closed before the countdown ends must not open the main screen.
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }

    private void openMainActivity() {
        startActivity(new Intent(getActivity(), MainActivity.class));
        // The host activity is finished only when the first entry the stack iterator yields is a
        // SplashActivity.
        if (BaseActivity.AtyContainer.getInstance().getActivityStack().iterator().next() instanceof SplashActivity) {
            mActivity.finish();
        }
    }

    boolean isSetGesture;
    boolean isSetFinger;
    /**
     * Counts results of 10 received while both gesture and fingerprint are set; nothing here
     * resets it.
     */
    private int isBackSuccessCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result 24 closes the host activity, 10 may open the main screen, and 23 clears the
            // user config and offers a new login; other result codes do nothing.
            case 100:
                switch (resultCode) {
                    case 24:
                        mActivity.finish();
                        break;
                    case 10:
                        if (isSetGesture && isSetFinger) {
                            // With both set, two results of 10 are needed: the first raises the
                            // count from 0 to 1, and the second finds 1 and opens the main screen.
                            if (isBackSuccessCount == 1) {
                                openMainActivity();
                            } else {
                                isBackSuccessCount++;
                            }
                        } else {
                            openMainActivity();
                        }

                        break;
                    case 23:
                        Toast.makeText(mActivity, "验证失败，请重新登录！", Toast.LENGTH_LONG).show();
                        SysUtils.clearUserConfig(mActivity);
                        ShowLoginAgainWindow window = new ShowLoginAgainWindow(mActivity, "验证失败，请重新登录！");
                        window.getResult(new ShowLoginAgainWindow.OnClickResult() {
                            @Override
                            public void onResult(int result) {
                                switch (result) {
                                    // 0 goes straight to the main screen; 1 opens LoginActivity
                                    // with request code 200, which the outer switch answers by
                                    // opening the main screen.
                                    case 0:
                                        openMainActivity();
                                        break;
                                    case 1:
                                        Intent intent = new Intent(mActivity, LoginActivity.class);
                                        mActivity.startActivityForResult(intent, 200);
                                        break;
                                }
                            }
                        });
                        window.showPopupWindow();
                        break;
                }
                break;
            case 200:
                //登录的回调
                openMainActivity();
                break;
        }
    }
}
