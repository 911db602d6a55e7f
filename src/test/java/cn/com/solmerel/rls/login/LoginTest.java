/*
 * Robolectric tests sign in against TestServer through the login screen, an account already logged
 * in on another phone, an expired session and single sign-on in the web screen. Server replies
 * arrive asynchronously, so tests wait on TestServer.await before checking stored user settings.
 * Raw http calls act as a second client. Writing ANDROID_ID switches which phone the app appears
 * to be.
 */
package cn.com.solmerel.rls.login;

import static cn.com.solmerel.rls.login.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.base.app.BaseApplication;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageNewsMoreActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;

/** Login: the login screen, the other-phone conflict, an expired session, web single sign-on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {


    @Before
    public void setUp() throws Exception {
        // Clears Steps state so each test starts logged out.
        Steps.reset();
    }

    private static void phone(String id) {
        // Writes the Android ID the app can read; the tests change it to act as different phones.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void loginStoresTheSessionAndCloses() throws Exception {
        LoginActivity login = typeAndLogin("2019001", "123456");
        // Once the screen finishes, the session tokens, the account and name, an avatar entry, an
        // eai-sess cookie and the per-account database name must all be stored.
        TestServer.await(login::isFinishing);
        assertFalse(user("token").isEmpty());
        assertFalse(user("refresh_token").isEmpty());
        assertEquals("2019001", user("xgh"));
        assertEquals("张三", user("userName"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).contains("avatar"));
        assertTrue(user("Cookie").matches("eai-sess=[0-9a-f]+"));
        assertEquals("nuaa_2019001.db", BaseApplication.daoConfig.getDbName());
    }

    @Test
    public void loginScreenChecksInputAndShowsServerErrors() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.activity_login_account_et);
        EditText pwd = login.findViewById(R.id.activity_login_account_pwd_et);
        // An empty account and then an empty password are rejected before any request. Only the
        // wrong password reaches the server, whose error toast is awaited.
        click(login.findViewById(R.id.activity_login_tv));
        assertEquals("学工号不能为空！", toast());
        account.setText("2019001");
        click(login.findViewById(R.id.activity_login_tv));
        assertEquals("密码不能为空！", toast());
        pwd.setText("wrong");
        click(login.findViewById(R.id.activity_login_tv));
        TestServer.await(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", user("token"));

        // The show-password box swaps in a visible transformation, and each clear row empties its
        // own field.
        login.findViewById(R.id.activity_login_account_pwd_show_ck).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login.findViewById(R.id.activity_login_account_pwd_clear_rl));
        assertEquals("", pwd.getText().toString());
        click(login.findViewById(R.id.activity_login_account_clear_rl));
        assertEquals("", account.getText().toString());

        // Logging in as t1001 stores the account upper-cased as T1001.
        TestServer.await(typeAndLogin("t1001", "teach2019")::isFinishing);
        assertEquals("T1001", user("xgh"));
    }

    @Test
    public void loginOnAnotherPhoneForcesThatPhoneOut() throws Exception {
        // In the http result, the first element is read as the reply body and the second is passed
        // back as the session for later calls. Here the second element is the other phone's login.
        String otherPhone = http("a_campus/api/login/index", "username=2019002&password=abc123&sid=other-phone", null)[1];
        phone("this-phone");
        try {
            LoginActivity login = typeAndLogin("2019002", "abc123");
            TestServer.await(() -> popup() != null && popup().isShowing());
            assertTrue(popupText().startsWith("您的账号已在其他手机登录"));
            answerPopup(true);
            TestServer.await(login::isFinishing);
            assertEquals("已强制上一设备退出登录", toast());
            assertEquals("2019002", user("xgh"));
            // After the forced logout, the other phone's old session gets a reply carrying error
            // 10013.
            assertTrue(http("campusapp/wap/msg/list", null, otherPhone)[0].contains("\"e\":10013"));

            // a third phone gives up: the screen closes, nothing new is stored
            phone("third-phone");
            String token = user("token");
            LoginActivity third = typeAndLogin("2019002", "abc123");
            TestServer.await(() -> popup().isShowing());
            answerPopup(false);
            assertTrue(third.isFinishing());
            assertEquals(token, user("token"));
        } finally {
            // Logs this-phone out on the server even if an assertion fails, so the account is free
            // for other tests.
            http("a_campus/api/login/logout?sid=this-phone", null, null);
        }
    }

    @Test
    public void expiredSessionClearsTheLogin() throws Exception {
        loggedIn();
        // A TTL of 0 plus a 5 ms sleep makes the session expire before the news screen makes its
        // request.
        TestServer.SERVER.setSessionTtlMillis(0);
        try {
            Thread.sleep(5);
            Robolectric.buildActivity(HomePageNewsMoreActivity.class).setup();
            TestServer.await(() -> "登录已失效,请重新登录!".equals(toast()));
        } finally {
            // Restores the TTL to 7200 × 1000 ms, which is two hours, for the other tests.
            TestServer.SERVER.setSessionTtlMillis(7200 * 1000L);
        }
        assertEquals("", user("token"));
        assertEquals("", user("Cookie"));
        assertEquals("", user("xgh"));
    }

    private static final String PAGE = TestServer.SERVER.baseUrl() + "uc/wap/user";

    private WebView web;
    private WebViewClient client;

    private void openWeb() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenWebActivity.class)
                .putExtra("url", PAGE).putExtra("title", "个人中心");
        OpenWebActivity activity = Robolectric.buildActivity(OpenWebActivity.class, intent).setup().get();
        // The web view is the first child of the screen's frame layout.
        web = (WebView) ((FrameLayout) activity.findViewById(R.id.activity_web_fl)).getChildAt(0);
        client = shadowOf(web).getWebViewClient();
    }

    private void cookies(String cookie) {
        // The same cookie goes into the jars of both the authserver and the app host.
        CookieManager.getInstance().setCookie("https://authserver.campus.example/", cookie);
        CookieManager.getInstance().setCookie("https://app.campus.example/", cookie);
    }

    /** As the WebView does: the page goes to the authserver login, the jars then hold the session, the page finishes. */
    private void signOn(String cookie) {
        // A redirected main-frame request to the authserver login, carrying PAGE as the service,
        // comes first. The cookies are set after it, and the page finish comes last.
        client.shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://authserver.campus.example/authserver/login?service=" + Uri.encode(PAGE)); }

            public boolean isForMainFrame() { return true; }

            public boolean isRedirect() { return true; }

            public boolean hasGesture() { return false; }

            public String getMethod() { return "GET"; }

            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        cookies(cookie);
        client.onPageFinished(web, PAGE);
    }

    @Test
    public void webSignOnStoresCookieAndAccount() throws Exception {
        openWeb();
        // A direct authserver login supplies a valid session cookie.
        String cookie = Steps.http("authserver/login", "username=2019001&password=123456", null)[1];
        signOn(cookie);
        TestServer.await(() -> "2019001".equals(user("xgh")));
        assertEquals(cookie, user("Cookie"));
        assertEquals(cookie, user("eai-sess"));
    }

    @Test
    public void webPagesWithoutSignOnOrWithAStaleSessionStoreNoAccount() {
        openWeb();
        // A page finish with no sign-on request before it stores no account.
        cookies("eai-sess=0bad");
        client.onPageFinished(web, PAGE);
        assertEquals("", user("xgh"));
        // After a sign-on with a stale session, the account stored is "0".
        signOn("eai-sess=0bad");
        TestServer.await(() -> "0".equals(user("xgh")));
    }
}
