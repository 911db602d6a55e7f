/*
 * Lets the user set, verify, change or clear a stored gesture pattern, with the behaviour chosen
 * by the launching Intent's action string. onStartInit reads the action and, for any action except
 * "setGesture", loads the stored pattern into the lock layout. initViews then picks reset mode
 * (draw twice) or verify mode, and initEvents attaches listeners that save or clear the pattern in
 * SPUtils user info and set result codes. Resets of the drawn gesture, and the finish after a
 * save, go through resetGesture, which waits 300 ms and then messages a static Handler. That
 * handler reaches the screen through the static fields mActivity and mGestureLockLayout, which
 * onStartInit sets and destroy clears.
 */
package cn.com.solmerel.rls.base.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.R;
import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.view.lock.GestureLockDisplayView;
import cn.com.solmerel.rls.base.ui.view.lock.GestureLockLayout;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;

import java.util.List;

import org.xutils.view.annotation.Event;

/**
 * 用户设置手势密码
 */
@SuppressLint("HandlerLeak")
public class SetGestureLockActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTV, mSettingHintTV;
    private ImageView backIV;
    private GestureLockDisplayView mLockDisplayView;
    private View line;
    /**
     * Static so the static handler can reset it; assigned in onStartInit and nulled in destroy.
     */
    private static GestureLockLayout mGestureLockLayout;
    /**
     * True selects verify mode in initViews, false selects reset (set a new pattern) mode.
     */
    private boolean isSetLock = false;
    /**
     * Never null after onStartInit: an Intent without an action gives "".
     */
    private String actionState;
    /**
     * Static so the static handler can set the result and finish; it refers to the most recently
     * started instance.
     */
    private static SetGestureLockActivity mActivity;

    private LinearLayout titleLL;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class.
     * Message 1 clears the drawn gesture, and message 10 ends the screen with result 20 after a
     * pattern is saved.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mGestureLockLayout.resetGesture();
                    break;
                case 10:
                    mActivity.setResult(20);
                    mActivity.finish();
                    break;
            }

        }
    };


    @Event(R.id.view_top_bar_back_iv)
    private void onSetGestureLockClick(View view) {
        if (view.getId() == R.id.view_top_bar_back_iv) {
            setResult(2, null);
        }
    }

    @Override
    public void onStartInit() {
        setContentView(R.layout.activity_gesture_lock);

        actionState = TextUtils.isEmpty(getIntent().getAction()) ? "" : getIntent().getAction();
        mActivity = this;

        titleLL = findViewById(R.id.activity_set_lock_title_view);
        line    = findViewById(R.id.activity_set_lock_title_line_view);
        mGestureLockLayout = findViewById(R.id.activity_set_gesture_view);
        mLockDisplayView = findViewById(R.id.activity_set_lock_display_view);
        mSettingHintTV = findViewById(R.id.activity_set_setting_hint_tv);
        titleTV = findViewById(R.id.view_top_bar_title_tv);
        backIV = findViewById(R.id.view_top_bar_back_iv);
        backIV.setOnClickListener(this);
        titleTV.setText("安全中心");
        // "setGesture" shows the preview view so the first drawing can be displayed while the user
        // confirms it.
        if ("setGesture".equals(actionState)) {
            isSetLock = false;
            mLockDisplayView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the back icon and the title keeps the verification from being left through
            // the title bar; onKeyDown also swallows the back key for this action.
            if ("modificationGestureOpen".equals(actionState)) {
                isSetLock = true;
                backIV.setVisibility(View.INVISIBLE);
                titleTV.setVisibility(View.INVISIBLE);
                mSettingHintTV.setText("请绘制验证手势");
                mLockDisplayView.setVisibility(View.INVISIBLE);
            } else {
                isSetLock = true;
                mSettingHintTV.setText("请输入验证手势");
                mLockDisplayView.setVisibility(View.INVISIBLE);
            }
            // Verify mode compares against this stored value, which onSetPasswordFinished writes
            // as answer.toString().
            mGestureLockLayout.setAnswer(SPUtils.getUserInfo(mActivity,"gestureLockPwd","").toString());
        }

        initViews();
        initEvents();
    }

    private void initViews() {
        // Both views get the same dot count so the preview matches the input grid.
        mLockDisplayView.setDotCount(3);
        mLockDisplayView.setDotSelectedColor(Color.parseColor("#31A0F5"));
        mLockDisplayView.setDotUnSelectedColor(Color.parseColor("#6031A0F5"));
        mGestureLockLayout.setDotCount(3);
        // A gesture that connects fewer than 3 dots triggers onConnectCountUnmatched instead of
        // being accepted.
        mGestureLockLayout.setMinCount(3);
        mGestureLockLayout.setMode(isSetLock ? GestureLockLayout.MODE_VERIFY : GestureLockLayout.MODE_RESET);
    }

    /**
     * 手势解锁事件
     */
    private void initEvents() {

        // In reset mode the first drawing reaches onFirstPasswordFinished and the second reaches
        // onSetPasswordFinished with a flag saying whether it matched the first.
        mGestureLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {

            @Override
            public void onConnectCountUnmatched(int connectCount, int minCount) {
                // For example, minCount 3 shows a hint asking for at least 3 connected points.
                mSettingHintTV.setText("最少连接" + minCount + "个点");
                resetGesture(1);
            }

            @Override
            public void onSetPasswordFinished(boolean isMatched, List<Integer> answer) {

                if (isMatched) {
                    SPUtils.setUserInfo(mActivity,"isSetGesture",true);
                    // 保存手势密码
                    SPUtils.setUserInfo(mActivity,"gestureLockPwd",answer.toString());
                    Toast.makeText(mActivity,"手势密码已保存！",Toast.LENGTH_LONG).show();
                    // Message 10 sets result 20 and finishes after the 300 ms delay, so the toast
                    // is already showing.
                    resetGesture(10);
                } else {
                    // 提示用户两次手势不匹配，需要重新设置
                    Toast.makeText(mActivity,"两次设置的手势不同，请重新设置！",Toast.LENGTH_LONG).show();
                    resetGesture(1);
                }
            }

            @Override
            public void onFirstPasswordFinished(List<Integer> answer) {
                mSettingHintTV.setText("确认解锁图案");
                // Shows the first pattern in the preview as a reference for the confirming
                // drawing.
                mLockDisplayView.setAnswer(answer);
                resetGesture(1);
            }

        });

        mGestureLockLayout.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {

            @Override
            public void onGestureFinished(boolean success) {

                if (success) {

                        // After a successful check the same layout switches to reset mode, so the
                        // user draws a new pattern twice and the reset listener saves it.
                        if ("modificationGesture".equals(actionState)) {
                            Toast.makeText(mActivity,"验证成功！",Toast.LENGTH_LONG).show();
                            mGestureLockLayout.setMode(GestureLockLayout.MODE_RESET);
                            mLockDisplayView.setVisibility(View.VISIBLE);
                            mSettingHintTV.setText("请设置解锁图案");
                            resetGesture(1);
                        } else if ("closeGesture".equals(actionState)) {
                            Toast.makeText(mActivity,"验证成功！",Toast.LENGTH_LONG).show();
                            // 清除用户保存的手势密码
                            SPUtils.setUserInfo(mActivity,"isSetGesture",false);
                            SPUtils.setUserInfo(mActivity,"gestureLockPwd","");
                            setResult(25);
                            finish();
                        } else if ("modificationGestureOpen".equals(actionState)) {
                            setResult(10);
                            mActivity.finish();
                        } else if ("SplashModificationGestureOpen".equals(actionState)) {
                            setResult(10);
                            mActivity.finish();
                        }

                } else {
                    // Shows the remaining attempts reported by the layout, for example "3 chances
                    // left", and then clears the gesture.
                    mSettingHintTV.setText("还有"+mGestureLockLayout.getTryTimes()+"次机会");
                    resetGesture(1);
                }

            }

            @Override
            public void onGestureSelected(int position) {
            }

            // Called when no attempts remain: the splash action only returns result 23, and every
            // other action clears the user config.
            @Override
            public void onGestureTryTimesBoundary() {
                if ("SplashModificationGestureOpen".equals(actionState)) {
                    setResult(23);
                    mActivity.finish();
                } else {
                    modificationFailed();
                }
            }

        });
    }

    /**
     * Clears the user config and then shows a popup. A result of 1 opens LoginActivity, and this
     * screen finishes whichever result comes back.
     */
    private void modificationFailed() {
        // 验证次数用尽，清除用户配置并提示重新登录
        SysUtils.clearUserConfig(mActivity);

        final ShowLoginAgainWindow window = new ShowLoginAgainWindow(mActivity,"验证失败，请重新登录！");

        window.getResult(new ShowLoginAgainWindow.OnClickResult() {

            @Override
            public void onResult(int result) {
                if (result == 1) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                mActivity.finish();
            }
        });
        window.showPopupWindow();
    }

    /**
     * Trace: resetGesture(1) posts a runnable, and 300 ms later it sends a message with what = 1,
     * which the handler turns into resetGesture on the layout.
     */
    private void resetGesture(final int msgType) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = msgType;
                mHandler.sendMessage(msg);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // Result codes: "setGesture" gives 21, "modificationGesture" gives 24, and any other
        // action gives 27.
        if (v.getId() == R.id.view_top_bar_back_iv) {
            if ("setGesture".equals(actionState)) {
                setResult(21,null);
            } else if ("modificationGesture".equals(actionState)) {
                setResult(24,null);
            } else {
                setResult(27);
            }
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The unlock check is skipped, and the screen closes, unless the flag is set and a
        // non-empty pattern is stored.
        if ("modificationGestureOpen".equals(actionState)) {
            boolean isSetGesture = (boolean) SPUtils.getUserInfo(mActivity, "isSetGesture", false);
            String gesturePWD = (String) SPUtils.getUserInfo(mActivity, "gestureLockPwd", "");
            if (!(isSetGesture && !TextUtils.isEmpty(gesturePWD))) {
                finish();
            }
        } else if ("SplashModificationGestureOpen".equals(actionState)) {
            // The splash variant hides the title bar and the line under it.
            titleLL.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors onClick's result codes. The splash action calls finishAllActivity on
        // AtyContainer instead, and "modificationGestureOpen" returns true to consume the key, so
        // the screen stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("setGesture".equals(actionState)) {
                setResult(21,null);
                finish();
            } else if ("modificationGesture".equals(actionState)) {
                setResult(24,null);
                finish();
            } else if ("SplashModificationGestureOpen".equals(actionState)) {
                AtyContainer.getInstance().finishAllActivity();
            } else if ("modificationGestureOpen".equals(actionState)) {
                // 修改手势密码验证页面不能返回
                return true;
            } else {
                setResult(27);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void destroy() {
        // The static fields and the pending resets belong to the newest screen, which mActivity
        // names.
        if (mActivity == this) {
            // Removing all callbacks and messages drops both the delayed runnables and any queued
            // messages, so none of them touch the fields nulled next. An older instance destroyed
            // after a newer one started fails the check and leaves the newer one's state alone.
            mHandler.removeCallbacksAndMessages(null);
            mActivity = null;
            mGestureLockLayout = null;
        }
    }

}
