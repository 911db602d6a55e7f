/*
 * Tests the checks and failure paths of the 我的 screens: feedback text and image rules, a server
 * refusal, bean serialization, the up-to-date version case, logout while logged out or offline,
 * and the logged-out profile. Each test starts its own activities under Robolectric and reads
 * results from toasts, popups, adapters and TestServer state. It polls with TestServer.await
 * wherever the app waits on a request.
 */
package cn.com.solmerel.rls.mine;

import static cn.com.solmerel.rls.mine.Mine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineFragment;
import cn.com.solmerel.rls.nuaa.ui.mine.MineModuleAdapter;
import cn.com.solmerel.rls.nuaa.ui.mine.MineSetupActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineSetupFeedBackActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.bean.MineFeedBackImageBean;

/** The checks and error paths the mine jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {


    /**
     * The Robolectric application, used for files, package info, connectivity and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackChecksTextImagesAndServerAnswer() throws Exception {
        MineSetupFeedBackActivity feedback = Robolectric.buildActivity(MineSetupFeedBackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.activity_mine_setup_feedback_content_et);
        View send = feedback.findViewById(R.id.activity_mine_setup_feedback_confirm_tv);
        // Empty text, whitespace only, and text of only those symbols must all be refused with the
        // same toast. The toast log is reset each time, so the latest toast belongs to this click.
        for (String blank : Arrays.asList("", "  ", "/:*?<>|\"")) {
            text.setText(blank);
            ShadowToast.reset();
            click(send);
            assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        }

        // only existing files with a picture suffix are kept, at most 8
        RecyclerView images = feedback.findViewById(R.id.activity_mine_setup_feedback_upImage_rv);
        row(images, 0).findViewById(R.id.item_fragment_mine_setup_feedback_content_iv).performClick();
        // Of the six files, note.txt has no picture suffix and gone.png does not exist. The other
        // four are kept, and the add cell makes 5 items; 2.JPEG shows the suffix check ignores
        // case.
        pick(feedback, file("1.png"), file("note.txt"), new File(app.getFilesDir(), "gone.png"), file("2.JPEG"),
                file("3.gif"), file("4.bmp"));
        assertTrue(ShadowToast.showedToast("图片note.txt不符合图片规则,已自动移除!"));
        assertTrue(ShadowToast.showedToast("图片gone.png已损坏,已自动移除!"));
        assertEquals(5, images.getAdapter().getItemCount());
        // After four images, the add cell is at position 4.
        row(images, 4).findViewById(R.id.item_fragment_mine_setup_feedback_content_iv).performClick();
        // Four more make 8 images, with the add cell at position 8.
        pick(feedback, file("5.jpg"), file("6.jpg"), file("7.jpg"), file("8.jpg"));
        // With 8 images the add cell refuses, and no picker is started.
        row(images, 8).findViewById(R.id.item_fragment_mine_setup_feedback_content_iv).performClick();
        assertEquals("您最多可以添加8张反馈图片!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());
        // Deleting one image leaves 7 images plus the add cell, which is 8 items.
        row(images, 0).findViewById(R.id.item_fragment_mine_setup_feedback_delete_iv).performClick();
        idle();
        assertEquals(8, images.getAdapter().getItemCount());

        // the server refuses a text over 500 characters
        int before = TestServer.SERVER.feedback().size();
        // 501 characters, one over the server's limit.
        char[] longText = new char[501];
        Arrays.fill(longText, '长');
        text.setText(new String(longText));
        click(send);
        TestServer.await(() -> "提交失败,请重新提交!".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen stays open and the server stores nothing new.
        assertFalse(feedback.isFinishing());
        assertEquals(before, TestServer.SERVER.feedback().size());
    }

    @Test
    public void feedbackImageSurvivesSerialization() throws Exception {
        MineFeedBackImageBean bean = new MineFeedBackImageBean();
        Uri uri = Uri.fromFile(file("kept.png"));
        bean.setLocalUri(uri);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writing fails if any field of the bean, the Uri included, cannot be serialized. The
        // read-back must equal the original Uri.
        new ObjectOutputStream(bytes).writeObject(bean);
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(uri, ((MineFeedBackImageBean) back).getLocalUri());
    }

    @Test
    public void noUpdateWhenVersionIsCurrent() {
        // Sets the installed version code that the update check compares against; this test treats
        // 45 as current.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 45;
        // each mark is shown first, so that its hiding tells the server's answer has come
        ActivityController<MineSetupActivity> setup = Robolectric.buildActivity(MineSetupActivity.class).create();
        View setupMark = setup.get().findViewById(R.id.activity_mine_setup_update_new_iv);
        setupMark.setVisibility(View.VISIBLE);
        setup.start().resume().visible();
        MainActivity main = mineTab();
        View tabMark = main.findViewById(R.id.activity_mine_setup_update_new_iv);
        tabMark.setVisibility(View.VISIBLE);
        // Both marks must turn INVISIBLE, which means both checks have answered.
        TestServer.await(() -> setupMark.getVisibility() == View.INVISIBLE && tabMark.getVisibility() == View.INVISIBLE);
        for (View row : Arrays.<View>asList(setup.get().findViewById(R.id.activity_mine_setup_update_ll),
                main.findViewById(R.id.activity_mine_setup_update_ll))) {
            ShadowToast.reset();
            click(row);
            assertEquals("当前已是最新版本!", ShadowToast.getTextOfLatestToast());
        }
        // Neither row showed an update popup.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void logoutHiddenWhenLoggedOutAndNeedsNetwork() {
        MineSetupActivity setup = Robolectric.buildActivity(MineSetupActivity.class).setup().get();
        // While logged out, the logout row is GONE.
        assertEquals(View.GONE, setup.findViewById(R.id.activity_mine_setup_logout_tv).getVisibility());

        login("2019001", "123456");
        setup = Robolectric.buildActivity(MineSetupActivity.class).setup().get();
        // Removes the active network, so the logout tap finds no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(setup.findViewById(R.id.activity_mine_setup_logout_tv));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("当前无网络连接，请检查网络！", text(popup.getContentView(), R.id.popup_network_disconnect_message_tv));
        // The saved cookie is kept, because logout never reached the server.
        assertFalse(user("Cookie").isEmpty());
    }

    @Test
    public void profileLoggedOutOffersLoginAndOpenGroups() {
        MineFragment mine = profile();
        MainActivity main = (MainActivity) mine.getActivity();
        View root = mine.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_mine_login_tv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fragment_mine_name_ll).getVisibility());
        // without a login the server gives only the cells open to everyone
        TestServer.await(() -> String.valueOf(SPUtils.getSysInfo(main, "mineModuleBean", "")).contains("图书借阅"));
        RecyclerView groups = root.findViewById(R.id.fragment_mine_data_iv);
        // Logged out there are 2 groups, against 3 after login.
        assertEquals(2, groups.getAdapter().getItemCount());
        RecyclerView first = row(groups, 0).findViewById(R.id.item_fragment_mine_content_rv);
        assertEquals(2, first.getAdapter().getItemCount());
        assertEquals("虚拟校园卡", text(row(first, 1), R.id.item_fragment_mine_item_title_tv));
        RecyclerView second = row(groups, 1).findViewById(R.id.item_fragment_mine_content_rv);
        assertEquals("图书借阅", text(row(second, 1), R.id.item_fragment_mine_item_title_tv));

        // a row the list made ahead (as its prefetch does) and has not bound yet
        ((MineModuleAdapter) groups.getAdapter()).createViewHolder(groups, 0);
        ((MineModuleAdapter) groups.getAdapter()).notifyChildrenDataSetChanged();

        // Both the login text and the avatar open LoginActivity for a result with request code
        // 400.
        for (int id : new int[]{R.id.fragment_mine_login_tv, R.id.fragment_mine_icon_iv}) {
            click(root.findViewById(id));
            IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(400, login.requestCode);
        }
    }
}
