/*
 * Robolectric tests that drive the real home and login screens against the local TestServer. Every
 * check waits through TestServer.await, which runs the main looper until the callbacks from HTTP
 * answers have landed. The login test then sends further requests through both the HTTP wrapper
 * and the JSON helper and expects both to succeed with the session login stored.
 */
package cn.com.solmerel.rls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.Callback;

import cn.com.solmerel.rls.common.utils.HttpUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;

/** The app reaches the server stand-in through its address setting. */
@RunWith(RobolectricTestRunner.class)
public class ServerJoinTest {


    @Test
    public void homePageLoadsModulesFromServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First waits until the cached home data holds an entry that the test server sends, then
        // until the first news line shows text.
        TestServer.await(() -> String.valueOf(SPUtils.getSysInfo(main, "homeBean", "")).contains("开学典礼"));
        TextView news = main.findViewById(R.id.homepage_news_tv_1);
        TestServer.await(() -> news.getText().length() > 0);
    }

    @Test
    public void loginStoresSessionThatNextRequestCarries() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_account_et)).setText("2019001");
        ((EditText) login.findViewById(R.id.activity_login_account_pwd_et)).setText("123456");
        login.findViewById(R.id.activity_login_tv).performClick();
        // A token appearing in the user prefs marks login as finished; only then are the account
        // id and the cookie checked.
        TestServer.await(() -> !"".equals(SPUtils.getUserInfo(login, "token", "")));
        assertEquals("2019001", SPUtils.getUserInfo(login, "xgh", ""));
        // The stored cookie must be the server's eai-sess session cookie, which the requests below
        // carry.
        assertTrue(String.valueOf(SPUtils.getUserInfo(login, "Cookie", "")).startsWith("eai-sess="));

        AtomicReference<String> answer = new AtomicReference<>();
        // The callback records either outcome, so the wait below ends on failure too and the
        // assertion message shows what came back.
        HTTP.getInstance().GET(NetworkTool.HOMEPAGE_NEWS, null, null, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                answer.set("ok " + result);
            }

            @Override
            public void onFail(String msg) {
                answer.set("fail " + msg);
            }
        });
        TestServer.await(() -> answer.get() != null);
        assertTrue(answer.get(), answer.get().startsWith("ok"));

        // the JSON helper: its GET sends the JSON fields as query parameters and reports to the set callback
        answer.set(null);
        HttpUtil util = new HttpUtil();
        util.setOnCallBack(new HttpUtil.OnCallBack() {
            @Override
            public void onSuccess(String result) {
                answer.set("ok " + result);
            }

            @Override
            public void onFail(String result) {
                answer.set("fail " + result);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                answer.set("error " + ex);
            }

            @Override
            public void onFinished() {
            }
        });
        // The reply is expected to echo "page":2,"size":1 from the JSON string, which the
        // assertion below checks.
        util.GET(NetworkTool.BASE_URL + "/campusapp/wap/msg/list", "{\"page\":2,\"size\":1}");
        TestServer.await(() -> answer.get() != null);
        assertTrue(answer.get(), answer.get().startsWith("ok") && answer.get().contains("\"page\":2,\"size\":1"));
    }
}
