/*
 * Runs a login screen with two forms: an account number with password, and a phone number with
 * verification code, switched by the mode tabs and tracked in whichLogin. A login tap validates
 * the active form, and only account mode goes on: loginRLS posts the credentials with this
 * device's id. The sid in the reply picks the path. An empty sid or this device's sid stores
 * tokens and profile in preferences, points BaseApplication.daoConfig at a per-user database,
 * copies session cookies and closes the screen. Any other sid asks whether to force the other
 * device out, which logs it out and retries. A static Handler runs the 60-second code-resend
 * countdown through the static mActivity.
 */
package cn.com.solmerel.rls.nuaa.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.app.BaseApplication;
import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.Http;
import cn.com.solmerel.rls.common.utils.NetworkUtils;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.EmptyActivity;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowMassageWindow;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.login.bean.LoginSuccessBean;

import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Account-mode fields hold the account number and its password. Their text watchers decide the
     * login button's background and whether the clear buttons show.
     */
    @ViewInject(R.id.activity_login_account_et)
    private EditText accountET;
    @ViewInject(R.id.activity_login_account_pwd_et)
    private EditText accountPwdET;
    /**
     * In code mode, codeET holds the phone number, which is read both when requesting a code and
     * as the user id at login, and codePwdET holds the verification code.
     */
    @ViewInject(R.id.activity_login_code_et)
    private EditText codeET;
    @ViewInject(R.id.activity_login_code_pwd_et)
    private EditText codePwdET;
    @ViewInject(R.id.activity_login_tv)
    private TextView loginTV;
    @ViewInject(R.id.activity_login_account_pwd_show_ck)
    private CheckBox accountPwdShowCK;
    @ViewInject(R.id.activity_login_forget_pwd_tv)
    private TextView pwdForgetTV;
    /**
     * Clear buttons for the two account-mode fields; each is visible only while its field is
     * non-empty, and tapping it empties that field.
     */
    @ViewInject(R.id.activity_login_account_clear_rl)
    private RelativeLayout accountClearRL;
    @ViewInject(R.id.activity_login_account_pwd_clear_rl)
    private RelativeLayout accountPwdClearRL;
    /**
     * Containers for the two forms; initView and the mode switches in onClicked show one and hide
     * the other.
     */
    @ViewInject(R.id.activity_login_account_ll)
    private LinearLayout showAccountLL;
    @ViewInject(R.id.activity_login_code_ll)
    private LinearLayout showCodeLL;
    /**
     * Mode tabs: the tab for the current mode is hidden and the other shown, so tapping the
     * visible one switches forms.
     */
    @ViewInject(R.id.activity_login_account_login_tv)
    private TextView accountLoginTV;
    @ViewInject(R.id.activity_login_code_login_tv)
    private TextView codeLoginTV;
    /**
     * The request-code view and the countdown label swap places: during a countdown the first is
     * gone and the second shows the seconds left, and the handler swaps them back at the end.
     */
    @ViewInject(R.id.activity_login_code_get_tv)
    private TextView codeGetTV;
    @ViewInject(R.id.activity_login_code_remaining_tv)
    private TextView codeRemainingTV;
    /**
     * Underline views beneath the four inputs, recolored by the touch listener and by the mode
     * switches.
     */
    @ViewInject(R.id.activity_login_account_v)
    private View accountV;
    @ViewInject(R.id.activity_login_account_pwd_v)
    private View accountPwdV;
    @ViewInject(R.id.activity_login_code_v)
    private View codeV;
    @ViewInject(R.id.activity_login_code_pwd_v)
    private View codePwdV;

    /**
     * 展示操作过程消息弹窗
     */
    private ShowMassageWindow showMassageWindow;
    /**
     * true->学工号登录
     * false->验证码登录
     */
    private boolean whichLogin = true;
    /**
     * Static so the static handler can reach the views; onStartInit points it at the newest
     * instance, and the countdown, initView and the network callbacks read views, resources and
     * context through it.
     */
    private static LoginActivity mActivity;
    /**
     * Both flags must be true for initInfoFinish to close the screen; that method sets both itself
     * before checking.
     */
    private boolean isFriendInfoFinish = false;
    private boolean isGroupInfoFinish = false;

    /**
     * Runs the resend countdown. Being static, it outlives any one screen and its tick count is
     * shared by every instance; destroy removes its pending ticks.
     */
    private static Handler mHandler = new Handler() {
        // Seconds left; counts down from 60 and is set back to 60 only when a countdown runs to
        // its end.
        int time=60;
        WeakReference<LoginActivity> wActivity = new WeakReference<LoginActivity>(mActivity);

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is a tick that reposts itself one second later while time stays at or
            // above 0. Example: the click posts the first tick at +1 s, which turns 60 into 59 and
            // shows 59; the tick at +60 s shows 0; the tick at +61 s reaches -1, hides the label,
            // restores the 60 text, shows the request view again and resets the count.
            if (msg.what == 1) {
                time--;
                if (time > -1) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);
                    mActivity.codeRemainingTV.setText(time + mActivity.getResources().getString(R.string.login_remaining_time));
                } else {
                    mActivity.codeRemainingTV.setVisibility(View.GONE);
                    mActivity.codeRemainingTV.setText("60" + mActivity.getResources().getString(R.string.login_remaining_time));
                    mActivity.codeGetTV.setVisibility(View.VISIBLE);
                    time=60;
                }
            }
        }
    };

    /**
     * Exposes the countdown label to callers outside the class.
     */
    public TextView getCodeRemainingTV() {
        return codeRemainingTV;
    }

    @Override
    public void destroy() {
        // The countdown belongs to the newest screen, which mActivity names.
        if (mActivity == this) {
            // Passing null removes every pending message and callback, which stops the
            // self-reposting tick chain.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStartInit() {
        // Must come before initView, which reads string resources through mActivity; it also
        // directs the handler and the callbacks to this instance.
        mActivity = LoginActivity.this;
        initView();
        initEvent();

        // Runs after initView, so it overrides the VISIBLE state initView gave the code-mode tab:
        // at start the forget-password link and the code-mode tab are invisible, keeping their
        // space but taking no taps.
        pwdForgetTV.setVisibility(View.INVISIBLE);
        codeLoginTV.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the screen in account mode with the countdown hidden and its label reset to 60 seconds.
     */
    private void initView() {
        showAccountLL.setVisibility(View.VISIBLE);
        showCodeLL.setVisibility(View.GONE);
        accountLoginTV.setVisibility(View.GONE);
        codeLoginTV.setVisibility(View.VISIBLE);
        codeRemainingTV.setVisibility(View.GONE);
        codeRemainingTV.setText("60" + mActivity.getResources().getString(R.string.login_remaining_time));
    }

    private void initEvent() {
        // One listener serves all four inputs and returns false, so the touch still reaches the
        // EditText for focus and cursor placement.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each case paints the touched field's underline with the first color and its
                // partner's with the second; the account-number and phone-number cases set
                // identical colors.
                switch (v.getId()) {
                    case R.id.activity_login_account_et:
                        accountV.setBackgroundColor(Color.parseColor("#31A0F5"));
                        accountPwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                        codeV.setBackgroundColor(Color.parseColor("#31A0F5"));
                        codePwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                        break;
                    case R.id.activity_login_account_pwd_et:
                        accountV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                        accountPwdV.setBackgroundColor(Color.parseColor("#31A0F5"));
                        codeV.setBackgroundColor(Color.parseColor("#31A0F5"));
                        codePwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                        break;
                    case R.id.activity_login_code_et:
                        accountV.setBackgroundColor(Color.parseColor("#31A0F5"));
                        accountPwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                        codeV.setBackgroundColor(Color.parseColor("#31A0F5"));
                        codePwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                        break;
                    case R.id.activity_login_code_pwd_et:
                        accountV.setBackgroundColor(Color.parseColor("#31A0F5"));
                        accountPwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                        codeV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                        codePwdV.setBackgroundColor(Color.parseColor("#31A0F5"));
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
        accountET.setOnTouchListener(onTouchListener);
        accountPwdET.setOnTouchListener(onTouchListener);
        codeET.setOnTouchListener(onTouchListener);
        codePwdET.setOnTouchListener(onTouchListener);

        // Checked shows the password as plain text through HideReturnsTransformationMethod, and
        // unchecked masks it again; only the account-mode password field is affected.
        accountPwdShowCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    accountPwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    accountPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // The login view gets the solid background only when both account fields have text,
        // otherwise the a8 variant. The typed text s is tested untrimmed while the other field is
        // trimmed, so with a space-only password an edit to the account leaves the button faded.
        accountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    accountClearRL.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(accountPwdET.getText().toString().trim())) {
                        loginTV.setBackgroundResource(R.drawable.background_textview_blue);
                    } else {
                        loginTV.setBackgroundResource(R.drawable.background_textview_blue_a8);
                    }
                } else {
                    loginTV.setBackgroundResource(R.drawable.background_textview_blue_a8);
                    accountClearRL.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirror of the account watcher: same background rule, but it drives this field's clear
        // button. The background is only visual; onClicked checks the fields itself on every tap.
        accountPwdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    accountPwdClearRL.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(accountET.getText().toString().trim())) {
                        loginTV.setBackgroundResource(R.drawable.background_textview_blue);
                    } else {
                        loginTV.setBackgroundResource(R.drawable.background_textview_blue_a8);
                    }
                } else {
                    loginTV.setBackgroundResource(R.drawable.background_textview_blue_a8);
                    accountPwdClearRL.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * xUtils binds clicks on every listed id to this method, which dispatches by view id.
     */
    @Event(value = {R.id.activity_login_tv, R.id.activity_login_forget_pwd_tv,
            R.id.activity_login_account_pwd_clear_rl, R.id.activity_login_account_clear_rl, R.id.activity_login_account_login_tv,
            R.id.activity_login_code_login_tv, R.id.activity_login_code_get_tv, R.id.activity_login_code_clear_rl,})
    private void onClicked(View view) {
        switch (view.getId()) {
            // Switches to account mode, resets the underlines and makes later login taps read the
            // account fields.
            case R.id.activity_login_account_login_tv:
                showCodeLL.setVisibility(View.GONE);
                showAccountLL.setVisibility(View.VISIBLE);
                accountLoginTV.setVisibility(View.GONE);
                codeLoginTV.setVisibility(View.VISIBLE);
                accountV.setBackgroundColor(Color.parseColor("#31A0F5"));
                accountPwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                codeV.setBackgroundColor(Color.parseColor("#31A0F5"));
                codePwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                whichLogin = true;
                break;
            case R.id.activity_login_code_clear_rl:
                codeET.setText("");
                break;
            case R.id.activity_login_account_clear_rl:
                accountET.setText("");
                break;
            // Switches to code mode; later login taps read the phone and code fields instead.
            case R.id.activity_login_code_login_tv:
                showAccountLL.setVisibility(View.GONE);
                showCodeLL.setVisibility(View.VISIBLE);
                codeLoginTV.setVisibility(View.GONE);
                accountLoginTV.setVisibility(View.VISIBLE);

                accountV.setBackgroundColor(Color.parseColor("#31A0F5"));
                accountPwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                codeV.setBackgroundColor(Color.parseColor("#31A0F5"));
                codePwdV.setBackgroundColor(Color.parseColor("#DEDEDE"));
                whichLogin = false;
                break;
            // Needs a non-empty trimmed phone number. It shows a toast naming the number, swaps in
            // the countdown and posts the first tick one second later.
            case R.id.activity_login_code_get_tv:
                String code = codeET.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "电话号码不能为空！", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(this, "已经向 " + code + "电话号码发送验证码，请注意查收！", Toast.LENGTH_SHORT).show();
                    codeGetTV.setVisibility(View.GONE);
                    codeRemainingTV.setVisibility(View.VISIBLE);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1),1000);
                }
                break;
            case R.id.activity_login_account_pwd_clear_rl:
                accountPwdET.setText("");
                break;
            // Opens EmptyActivity, passing the forget-password label under the "data" extra.
            case R.id.activity_login_forget_pwd_tv:
                Intent intentEmpty = new Intent();
                intentEmpty.setClass(LoginActivity.this, EmptyActivity.class);
                intentEmpty.putExtra("data", "忘记密码");
                startActivity(intentEmpty);
                break;
            case R.id.activity_login_tv:
                String userId;
                String pwd;
                String msg1;
                String msg2;
                // Chooses the inputs and the two empty-field messages by mode, so one validation
                // path serves both forms.
                if (whichLogin) {
                    userId = accountET.getText().toString().trim();
                    pwd = accountPwdET.getText().toString().trim();
                    msg1 = "学工号不能为空！";
                    msg2 = "密码不能为空！";
                } else {
                    userId = codeET.getText().toString().trim();
                    pwd = codePwdET.getText().toString().trim();
                    msg1 = "手机号不能为空！";
                    msg2 = "验证码不能为空！";
                }
                // Fields are trimmed first, so whitespace-only input counts as empty; the first
                // failing check shows its message and returns.
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(mActivity, msg1, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(mActivity, msg2, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only account mode logs in. The id is uppercased before sending, e.g. ab123
                // becomes AB123, and that value is later stored as xgh and used to name the user
                // database. Code mode just shows a not-yet-supported toast.
                if (whichLogin) {
                    Map<String, String> paramsBody = new HashMap<>(10);
                    paramsBody.put("username", userId.toUpperCase());
                    paramsBody.put("password", pwd);
                    loginRLS(paramsBody);
                } else {
                    ToastUtils.showToast("此登录方式尚未支持,敬请期待!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the credentials with this device's id and the password grant. The progress dialog
     * opened here is closed on failure, before the other-device prompt, or by initInfoFinish when
     * the screen closes.
     */
    private void loginRLS(Map<String, String> paramsBody) {
        // The device id is sent as both sid and imei and is then compared with the sid in the
        // reply to tell whether the account's session belongs to this device.
        String sid = SysUtils.getDeviceID(mActivity);
        showDialog("登录中...", false);

        // These puts modify the caller's map; on a retry from rlsLogoutLast the same keys are
        // simply overwritten.
        paramsBody.put("sid", sid);
        paramsBody.put("imei", SysUtils.getDeviceID(mActivity));
        paramsBody.put("grant_type", "password");
        paramsBody.put("scope", "");

        HTTP.getInstance().POST(NetworkTool.LOGIN, null, paramsBody, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any exception from parsing or storing lands in the catch below.
                    LoginSuccessBean loginSuccessBean = GsonUtils.getBean(result, LoginSuccessBean.class);
                    String lastSid = loginSuccessBean.getSid();
                    // An empty sid means no other session, and a sid equal to this device's means
                    // a relogin here; both store tokens, the uppercased account and the profile,
                    // switch daoConfig to the user database and finish. Any other sid, null
                    // included, means another device holds the session.
                    if ("".equals(lastSid)) {
                        // 保存此次登录的用户信息到xml
                        SPUtils.setUserInfo(mActivity, "token", loginSuccessBean.getAccessToken());
                        SPUtils.setUserInfo(mActivity, "refresh_token", loginSuccessBean.getRefreshToken());
                        SPUtils.setUserInfo(mActivity, "xgh", paramsBody.get("username"));
                        SPUtils.setUserInfo(mActivity, "userName", loginSuccessBean.getName());
                        SPUtils.setUserInfo(mActivity, "avatar", loginSuccessBean.getAvatar());

                        // 配置用户数据库地址
                        BaseApplication.daoConfig = initUserDB(paramsBody.get("username"));

                        // saveCookie reads the cookies the login response left in the xUtils
                        // cookie store, so it must follow the POST; initInfoFinish then closes the
                        // screen after daoConfig already points at this user's database.
                        saveCookie();
                        initInfoFinish();
                    } else if (sid.equals(lastSid)) {  //账号已在本机登录，直接登录覆盖原账号信息
                        SPUtils.setUserInfo(mActivity, "token", loginSuccessBean.getAccessToken());
                        SPUtils.setUserInfo(mActivity, "refresh_token", loginSuccessBean.getRefreshToken());
                        SPUtils.setUserInfo(mActivity, "xgh", paramsBody.get("username"));
                        SPUtils.setUserInfo(mActivity, "userName", loginSuccessBean.getName());
                        SPUtils.setUserInfo(mActivity, "avatar", loginSuccessBean.getAvatar());

                        // 配置用户数据库地址
                        BaseApplication.daoConfig = initUserDB(paramsBody.get("username"));

                        saveCookie();
                        initInfoFinish();
                    } else {
                        // The progress dialog is closed before prompting, since the login waits
                        // for the user's choice.
                        dismissDialog();

                        ShowLoginAgainWindow showLoginAgainWindow = new ShowLoginAgainWindow(mActivity, "您的账号已在其他手机登录,点击确定将强制其他手机下线！点击取消退出登录！");
                        showLoginAgainWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
                            @Override
                            public void onResult(int what) {
                                // 0 closes the login screen; 1 logs the other device out and then
                                // retries with the same parameters.
                                switch (what) {
                                    case 0:
                                        mActivity.finish();
                                        break;
                                    case 1:
                                        rlsLogoutLast(paramsBody, lastSid);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        showLoginAgainWindow.showPopupWindow();
                    }
                } catch (Exception e) {
                    // On any failure the screen stays open with the inputs intact; only the
                    // data-error toast and the dialog dismissal happen.
                    ToastUtils.resolveDataError();
                    dismissDialog();
                }
            }

            @Override
            public void onFail(String msg) {
                // The failure text from the HTTP layer is shown as is.
                ToastUtils.showToast(msg);
                dismissDialog();
            }
        });
    }

    /**
     * Logs out the session named by the other device's sid. On success it clears the stored user
     * settings and runs loginRLS again with the same map, which prompts again if the server still
     * reports another sid. On failure only a toast shows; the progress dialog was already closed
     * when the prompt appeared.
     */
    private void rlsLogoutLast(Map<String, String> paramsBody, String sid) {
        Map<String, String> map = new HashMap<>(1);
        map.put("sid", sid);

        HTTP.getInstance().GET(NetworkTool.LOGOUT, null, map, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showToast("已强制上一设备退出登录");

                // 清空此次登录的用户信息在xml
                SysUtils.clearUserConfig(mActivity);
                loginRLS(paramsBody);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToast("退出登录失败");
            }
        });

    }

    /**
     * cookie保存
     */
    private void saveCookie() {
        // Copies session cookies from the xUtils database cookie store into user preferences.
        // eai-sess is kept both as a header-ready pair, e.g. eai-sess=abc, and as its raw value
        // with domain and path; UUKey keeps value, domain and path. Other cookies are only logged,
        // by name, domain and path.
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
        for (HttpCookie cookie : cookies) {
            String key = cookie.getName();
            String value = cookie.getValue();
            String domain = cookie.getDomain();
            String path = cookie.getPath();

            LogUtil.e("login - cookie - \n");
            LogUtil.e("\nlogin - cookie - key == " + key);
            LogUtil.e("\nlogin - cookie - domain == " + domain);
            LogUtil.e("\nlogin - cookie - path == " + path);

            if ("eai-sess".equals(key)) {
                SPUtils.setUserInfo(mActivity, "Cookie", key + "=" + value);

                // 保存eai-sess及其cookie对应的domain和path
                SPUtils.setUserInfo(mActivity, "eai-sess", value);
                SPUtils.setUserInfo(mActivity, "cookie-domain", domain);
                SPUtils.setUserInfo(mActivity, "cookie-path", path);
            }

            if ("UUKey".equals(key)) {
                SPUtils.setUserInfo(mActivity, "UUKey", value);

                // 保存UUKey对应的domain和path
                SPUtils.setUserInfo(mActivity, "UUKey-domain", domain);
                SPUtils.setUserInfo(mActivity, "UUKey-path", path);
            }

        }
    }


    /**
     * 账号验证码验证
     */
    private void confirmation(String access_url, Map<String, String> paramsBody) {
        // Checks the account code before login. When offline it shows one message window, created
        // on first need and reused, and sends nothing.
        if (!NetworkUtils.isConnected(mActivity)) {
            if (showMassageWindow == null) {
                showMassageWindow = new ShowMassageWindow(mActivity, "当前无网络连接，请检查网络！");
            }
            showMassageWindow.showPopupWindow();
        } else {
            showDialog("验证中", false);
            // The map is sent as a JSON body; each callback closes the progress dialog, onFail
            // after its toast.
            Http.getInstance().POST(access_url, null, null, GsonUtils.mapToJson(paramsBody), new Http.XCallBack() {

                @Override
                public void onResponse(String string) {
                    dismissDialog();
                    try {
                        JSONObject jo = new JSONObject(string);
                        // A code of 0 continues to login with the same map; any other code toasts
                        // the server's msg.
                        if (jo.optInt("code") == 0) {
                            login(paramsBody);
                        } else {
                            Toast.makeText(mActivity, "" + (String) jo.opt("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged, and no message reaches the
                        // user.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String err) {
                    Toast.makeText(mActivity, "验证失败！", Toast.LENGTH_SHORT).show();
                    dismissDialog();
                }

                @Override
                public void onExpired(String expired) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Requests a token by GET with the password grant, using getDeviceInfo as this device's sid.
     * It applies the same offline check and shared message window as confirmation.
     */
    private void login(Map<String, String> paramsBody) {
        String sid = SysUtils.getDeviceInfo(mActivity);
        if (!NetworkUtils.isConnected(x.app())) {
            if (showMassageWindow == null) {
                showMassageWindow = new ShowMassageWindow(mActivity, "当前无网络连接，请检查网络！");
            }
            showMassageWindow.showPopupWindow();
        } else {
            showDialog("登录中", false);

            // These puts overwrite entries in the caller's map, password included, so the map
            // handed on to logoutLast and back here already holds the replaced values.
            paramsBody.put("client_id", "000000");
            paramsBody.put("client_secret", "000000");
            paramsBody.put("grant_type", "password");
            paramsBody.put("password", "000000");
            paramsBody.put("sid", sid);
            Http.getInstance().GET("/security/oauth/token", null, paramsBody, null, new Http.XCallBack() {

                @Override
                public void onResponse(String string) {
                    dismissDialog();

                    try {
                        JSONObject jo = new JSONObject(string);
                        // opt returns null for a missing key, so a missing sid or token becomes an
                        // empty string; an absent sid then takes the first branch.
                        String lastSid = (jo.opt("sid") == null) ? "" : jo.opt("sid").toString();
                        final String token = (jo.opt("access_token") == null) ? "" : jo.opt("access_token").toString();
                        String refresh_token = (jo.opt("refresh_token") == null) ? "" : jo.opt("refresh_token").toString();

                        // Same three-way sid rule as loginRLS, but here the matching branches only
                        // store tokens, account and name and set daoConfig; no cookies are copied
                        // and the screen stays open.
                        if ("".equals(lastSid)) {
                            // 保存此次登录的用户信息到xml
                            SPUtils.setUserInfo(mActivity, "token", token);
                            SPUtils.setUserInfo(mActivity, "refresh_token", refresh_token);
                            SPUtils.setUserInfo(mActivity, "xgh", paramsBody.get("username"));
                            SPUtils.setUserInfo(mActivity, "userName", jo.opt("name").toString());

                            // 配置用户数据库地址
                            BaseApplication.daoConfig = initUserDB(paramsBody.get("username"));
                        } else if (sid.equals(lastSid)) {
                            SPUtils.setUserInfo(mActivity, "token", token);
                            SPUtils.setUserInfo(mActivity, "refresh_token", refresh_token);
                            SPUtils.setUserInfo(mActivity, "xgh", paramsBody.get("username"));
                            SPUtils.setUserInfo(mActivity, "userName", jo.opt("name").toString());

                            // 配置用户数据库地址
                            BaseApplication.daoConfig = initUserDB(paramsBody.get("username"));
                        } else {
                            // Progress was already dismissed when the reply arrived; 0 closes the
                            // screen, and 1 ends the other session using the token issued in this
                            // reply.
                            ShowLoginAgainWindow showLoginAgainWindow = new ShowLoginAgainWindow(mActivity, "您的账号已在其他手机登录,点击确定将强制其他手机下线！点击取消退出登录！");
                            showLoginAgainWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
                                @Override
                                public void onResult(int what) {
                                    switch (what) {
                                        case 0:
                                            mActivity.finish();
                                            break;
                                        case 1:
                                            logoutLast(token, paramsBody);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            showLoginAgainWindow.showPopupWindow();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply shows a token-error toast; the dialog was already
                        // dismissed.
                        Toast.makeText(mActivity, "获取Token异常！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String err) {
                    Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();

                    dismissDialog();
                }

                @Override
                public void onExpired(String expired) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * 退出上一设备
     */
    private void logoutLast(String token, Map<String, String> paramsBody) {
        // Ends the previous session with the token just issued; when offline it shows the shared
        // message window instead.
        if (!NetworkUtils.isConnected(mActivity)) {
            if (showMassageWindow == null) {
                showMassageWindow = new ShowMassageWindow(mActivity, "当前无网络连接，请检查网络！");
            }
            showMassageWindow.showPopupWindow();
        } else {
            Map<String, String> paramsH = new HashMap<>(1);
            paramsH.put("token", token);
            Http.getInstance().GET("/security/exit", null, paramsH, null, new Http.XCallBack() {

                @Override
                public void onResponse(String string) {
                    "OK".equals(string);

                    // The login is retried after any response, whatever its body.
                    login(paramsBody);
                }

                @Override
                public void onFail(String err) {
                    // On failure only a toast shows and nothing is retried.
                    Toast.makeText(mActivity, "注销上一用户失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onExpired(String expired) {

                }
            });
        }
    }

    /**
     * Sends the username, a fixed middle segment and the password as path segments of one GET;
     * every callback is empty, so the outcome is not acted on.
     */
    private void updateBicPwd(Map<String, String> paramsBody) {
        Http.getInstance().GET("/security/updUserPassword/" + paramsBody.get("username").toString() + "/000000/" + paramsBody.get("password"), null, null, null, new Http.XCallBack() {

            @Override
            public void onResponse(String string) {

            }

            @Override
            public void onFail(String err) {

            }

            @Override
            public void onExpired(String expired) {

            }
        });
    }

    /**
     * 初始化信息完成
     */
    private void initInfoFinish() {
        // Both flags are set right before the check, so each call dismisses the dialog and
        // finishes the screen.
        isFriendInfoFinish = true;
        isGroupInfoFinish = true;
        if (isFriendInfoFinish && isGroupInfoFinish) {
            dismissDialog();
            mActivity.finish();
        }
    }

    /**
     * 配置用户数据库地址
     *
     * @param username 用户帐号
     */
    public static DbManager.DaoConfig initUserDB(String username) {

        // 配置用户数据库地址
        return new DbManager.DaoConfig()
                .setDbName("nuaa_" + username + ".db")
                .setDbVersion(2)
                .setAllowTransaction(true)

                // 可选, 表创建监听
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    // Table creation needs no extra work.
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                })

                // 可选, 数据库打开监听
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // The config names one database file per username, a fixed prefix plus the
                    // name, so AB123 gives a file ending in AB123.db, at version 2 with
                    // transactions allowed. Write-ahead logging is enabled each time the database
                    // opens.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })

                // 可选, 数据库升级监听
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                        // Only the 1-to-2 upgrade does work: it adds the redirect column to the
                        // HomepageModuleBean table, and other version pairs change nothing.
                        if (oldVersion == 1 && newVersion == 2) {
                            try {
                                db.addColumn(HomepageModuleBean.class, "redirect");
                            } catch (DbException e) {
                                // A failed column add is printed, not rethrown, so opening the
                                // database continues.
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
}
