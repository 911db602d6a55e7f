/*
 * End-to-end tests of the 我的 tab, the profile and the settings screens, run under Robolectric
 * against TestServer. Each test builds its own activity, clicks through it, and checks toasts,
 * started intents, popups, saved user info and what the server stored or returns. Helpers from
 * Mine supply tab setup, login, generated files, picker answers and row layout. Several steps poll
 * with TestServer.await, because the app's answers arrive from background requests and reach the
 * main looper later.
 */
package cn.com.solmerel.rls.mine;

import static cn.com.solmerel.rls.mine.Mine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.FileUtil;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineFragment;
import cn.com.solmerel.rls.nuaa.ui.mine.MineSetupAboutActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineSetupActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineSetupFeedBackActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;

/** The jobs of the 我的 tab, the profile and the settings screens, each from its own start. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {


    /**
     * The Robolectric application, used for directories, permissions, broadcasts and popup lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsVersionName() {
        MainActivity main = mineTab();
        click(main.findViewById(R.id.activity_mine_setup_about_ll));
        MineSetupAboutActivity about = open(main, MineSetupAboutActivity.class);
        // The label is built from the app's version name.
        assertEquals("版本号：4.4.0", text(about.getWindow().getDecorView(), R.id.activity_mine_setup_about_version_tv));
    }

    @Test
    public void feedbackUploadsImagesThenSaves() throws Exception {
        MainActivity main = mineTab();
        click(main.findViewById(R.id.activity_mine_setup_feedback_ll));
        MineSetupFeedBackActivity feedback = open(main, MineSetupFeedBackActivity.class);
        RecyclerView images = feedback.findViewById(R.id.activity_mine_setup_feedback_upImage_rv);
        // Row 0 is the add-image cell. Clicking it opens the picker that pick then answers.
        row(images, 0).findViewById(R.id.item_fragment_mine_setup_feedback_content_iv).performClick();
        File a = file("a.png");
        File b = file("b.jpg");
        pick(feedback, a, b);
        // The two picked images plus the add cell make 3 items.
        assertEquals(3, images.getAdapter().getItemCount());

        click(feedback.findViewById(R.id.activity_mine_setup_feedback_advice_rb));
        ((EditText) feedback.findViewById(R.id.activity_mine_setup_feedback_content_et)).setText("课表页面打不开");
        click(feedback.findViewById(R.id.activity_mine_setup_feedback_confirm_tv));
        // Waits for the screen to finish, which the test takes as the sign that the submission
        // went through.
        TestServer.await(feedback::isFinishing);
        assertEquals("您的意见反馈已经提交成功！", ShadowToast.getTextOfLatestToast());

        List<Map<String, Object>> all = TestServer.SERVER.feedback();
        // Reads the most recent feedback entry the server stored.
        Map<String, Object> saved = all.get(all.size() - 1);
        // create_uid is expected to be "0" because this test submits without logging in.
        assertEquals(Arrays.asList("产品建议", "课表页面打不开", "0"),
                Arrays.asList(saved.get("type"), saved.get("content"), saved.get("create_uid")));
        List<?> pictures = (List<?>) saved.get("picture");
        assertEquals(2, pictures.size());
        // Each picture URL must serve exactly the bytes of the picked file, in picking order.
        assertArrayEquals(Files.readAllBytes(a.toPath()), bytes((String) pictures.get(0), null));
        assertArrayEquals(Files.readAllBytes(b.toPath()), bytes((String) pictures.get(1), null));
    }

    @Test
    public void shareSendsAppText() {
        MainActivity main = mineTab();
        click(main.findViewById(R.id.activity_mine_setup_share_ll));
        // Share starts a plain text send intent rather than a screen of the app.
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/*", send.getType());
        assertEquals("欢迎使用校园APP！", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearCacheEmptiesCacheFolders() throws Exception {
        File inner = file(app.getCacheDir(), "img/x.bin", 1024);
        File outer = file(app.getExternalCacheDir(), "y.bin", 1536);
        File json = file(app.getFilesDir(), "json/home.json", 100);
        MainActivity main = mineTab();
        TextView size = main.findViewById(R.id.tv_cache_size);
        // The two cache folders hold 1024 + 1536 = 2560 bytes, and 2560 / 1024 gives 2.50KB. The
        // json file under files is not counted in this total.
        assertEquals("2.50KB", size.getText().toString());

        click(main.findViewById(R.id.activity_mine_setup_cache_ll));
        // After clearing, the label reads 0.00B and all three files are gone, the json one
        // included.
        assertEquals("0.00B", size.getText().toString());
        assertFalse(inner.exists() || outer.exists() || json.exists());
    }

    @Test
    public void webShortcutsOpenTheirPages() {
        MainActivity main = mineTab();
        // These are parallel arrays: row i must open page i with title i.
        int[] rows = {R.id.activity_mine_setup_internet_ll, R.id.activity_mine_setup_salary_ll,
                R.id.activity_mine_setup_borrow_ll, R.id.activity_mine_setup_user_ll, R.id.fragment_mine_code_iv};
        String[] pages = {"drcom/wap/default/index", "gzv1/wap/default/index", "borrow/wap/default/index",
                "uc/wap/user", "uc/wap/user/code"};
        String[] titles = {"我的网络", "我的工资", "我的借阅", "个人中心", "二维码"};
        IntentForResult web = null;
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            web = shadowOf(main).getNextStartedActivityForResult();
            // Each shortcut opens OpenWebActivity for a result, with request code 400 and isOpen
            // set.
            assertEquals(400, web.requestCode);
            assertEquals(OpenWebActivity.class.getName(), web.intent.getComponent().getClassName());
            assertEquals("https://app.campus.example/" + pages[i], web.intent.getStringExtra("url"));
            assertEquals(titles[i], web.intent.getStringExtra("title"));
            assertTrue(web.intent.getBooleanExtra("isOpen", false));
        }
        // Opens the last recorded intent, the code shortcut, to check what its WebView loads.
        OpenWebActivity page = Robolectric.buildActivity(OpenWebActivity.class, web.intent).setup().get();
        // The WebView is taken as the first child of the page's frame.
        WebView view = (WebView) ((ViewGroup) page.findViewById(R.id.activity_web_fl)).getChildAt(0);
        assertEquals("https://app.campus.example/uc/wap/user/code", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void updateRowOffersNewVersionAndChecksDownload() {
        // Storage permission is granted up front, so the download does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = mineTab();
        View mark = main.findViewById(R.id.activity_mine_setup_update_new_iv);
        // The new-version mark turns visible once the version check has answered.
        TestServer.await(() -> mark.getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.activity_mine_setup_update_ll));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("1.首页模块支持排序\n2.修复已知问题", text(popup.getContentView(), R.id.popup_update_new_message_tv));
        // Confirming the update popup starts the download flow.
        popup.getContentView().findViewById(R.id.popup_update_new_confirm_tv).performClick();
        idle();
        // on mobile data the app asks first
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The download toast appears after mobile data use is accepted.
        assertTrue(ShadowToast.showedToast("正在下载app..."));
        // the stand-in's package is not signed as this app: refused and removed
        TestServer.await(() -> "下载失败!".equals(ShadowToast.getTextOfLatestToast()));
        // The refused package must not remain in the download cache folder.
        assertFalse(new File(FileUtil.getCacheDir("download_CAMPUS"), "campus-4.5.0.apk").exists());
    }

    @Test
    public void profileShowsGroupsAndChangesAvatar() throws Exception {
        login("2019001", "123456");
        MineFragment mine = profile();
        MainActivity main = (MainActivity) mine.getActivity();
        View root = mine.getView();
        assertEquals("2019001", text(root, R.id.fragment_mine_account_tv));
        assertEquals(View.GONE, root.findViewById(R.id.fragment_mine_login_tv).getVisibility());
        RecyclerView groups = root.findViewById(R.id.fragment_mine_data_iv);
        // Once logged in, the server's answer yields three groups.
        TestServer.await(() -> groups.getAdapter().getItemCount() == 3);
        // Row 2 of group 1's inner list is the timetable cell. Both lists are laid out by row
        // before it is read.
        View timetable = row(row(groups, 1).findViewById(R.id.item_fragment_mine_content_rv), 2);
        assertEquals("我的课表", text(timetable, R.id.item_fragment_mine_item_title_tv));
        timetable.findViewById(R.id.item_fragment_mine_item_ll).performClick();
        // Tapping the cell requests the timetable page URL.
        assertEquals("https://app.campus.example/timetable/wap/default/index",
                shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("url"));

        // Tapping the avatar opens the picker, and the picked file is uploaded.
        click(root.findViewById(R.id.fragment_mine_icon_iv));
        File face = file("face.png");
        pick(main, face);
        // Waits until the saved avatar URL points into the uploads path.
        TestServer.await(() -> user("avatar").contains("/uploads/"));
        String avatar = user("avatar");
        assertArrayEquals(Files.readAllBytes(face.toPath()), bytes(avatar, null));
        // The server's profile for this session cookie now names the new avatar.
        assertTrue(get(TestServer.SERVER.baseUrl() + "uc/wap/user/get-info", user("Cookie")).contains(avatar));

        click(root.findViewById(R.id.fragment_mine_setup_iv));
        // The settings icon must start MineSetupActivity; open asserts the component.
        open(main, MineSetupActivity.class);
    }

    @Test
    public void logoutEndsSessionAndOpensLogin() throws Exception {
        login("2019002", "abc123");
        // Keeps the cookie before logout so the old session can be probed afterwards.
        String cookie = user("Cookie");
        MineSetupActivity setup = Robolectric.buildActivity(MineSetupActivity.class).setup().get();
        View logout = setup.findViewById(R.id.activity_mine_setup_logout_tv);
        // The logout row is shown while logged in.
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(logout);
        // Logout clears the saved Cookie once the server answers.
        TestServer.await(() -> user("Cookie").isEmpty());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(setup.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // The old cookie now gets error code 10013 from the message list, so the session ended on
        // the server as well.
        assertTrue(get(TestServer.SERVER.baseUrl() + "campusapp/wap/msg/list", cookie).contains("\"e\":10013"));
    }

    @Test
    public void broadcastsReachReceiverAndListener() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This broadcast is sent before any listener is set, so it must not appear in got.
        app.sendBroadcast(new Intent("cn.com.solmerel.nuaa.refresh_http"));
        idle();
        List<String> got = new ArrayList<>();
        // getResult registers a listener that receives the actions of later broadcasts in sending
        // order.
        main.getResult(intent -> got.add(intent.getAction()));
        app.sendBroadcast(new Intent("cn.com.solmerel.nuaa.refresh_http"));
        app.sendBroadcast(new Intent("cn.com.solmerel.nuaa.clear_data"));
        idle();
        // Only the two broadcasts sent after registration arrive.
        assertEquals(Arrays.asList("cn.com.solmerel.nuaa.refresh_http", "cn.com.solmerel.nuaa.clear_data"), got);
    }
}
