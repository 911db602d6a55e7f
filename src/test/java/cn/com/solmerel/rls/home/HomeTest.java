/*
 * Exercises the home tab and the screens it opens: the module grid, the cards, the more pages, the
 * message list, the tool popup, the scanner, search and the my-apps editors. Most tests start from
 * Home.main(), which builds MainActivity and waits until the app's initialisation toast has shown
 * and no dialog is open. Home's helpers (tap, click, drag, pull, names, code) drive the views and
 * read back what they show. TestServer.await polls for results that arrive off the main thread.
 * Tests that depend on a user's module order log in and set it first through the upd-user-config
 * request, so the expected names are fixed.
 */
package cn.com.solmerel.rls.home;

import static cn.com.solmerel.rls.home.Home.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.EmptyActivity;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageMoreActivity;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageMoreCardActivity;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageMoreModuleActivity;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageMoreModuleNewActivity;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageMoreModuleOverRiderActivity;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageNewsMoreActivity;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageSearchActivity;
import cn.com.solmerel.rls.nuaa.ui.home.HomepageToolWindow;
import cn.com.solmerel.rls.nuaa.ui.mine.MinePayCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineUserCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.scan.ScanActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;
import cn.com.solmerel.rls.nuaa.utils.CodeUtils;

/**
 * The ten jobs of the home tab, each from its own start against the server stand-in, then the
 * rules and messages they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {


    /**
     * The grid lists the seven default modules followed by the more entry, the news ticker
     * advances, and a pull-down refresh saves fresh home data.
     */
    @Test
    public void homeLoadsFromServerAndPullRefreshes() {
        MainActivity main = main();
        // names reads every adapter position, so the grid has eight cells: the seven defaults and
        // a trailing more cell.
        assertEquals(DEFAULT + ",更多", names(main.findViewById(R.id.homepage_module_rv)));
        TextView news = main.findViewById(R.id.homepage_news_tv_1);
        String first = news.getText().toString();
        // Idling the main looper for four seconds runs the ticker's scheduled change, so the first
        // news line must differ afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(first, news.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.homepage_notice_iv).getVisibility());
        ListView cards = main.findViewById(R.id.homepage_card_lv);
        // The card at list position 1 lays out three items in its grid.
        assertEquals(3, ((GridView) cards.getChildAt(1).findViewById(R.id.item_homepage_card_body_gv)).getChildCount());

        // The cached home data is blanked first, so the await below passes only once the refresh
        // has written a new copy containing that news title.
        SPUtils.setSysInfo(main, "homeBean", "");
        // A positive dy pulls the layout downward, which starts a refresh rather than a load-more.
        pull(main.findViewById(R.id.swipeToLoadLayout), 400);
        TestServer.await(() -> String.valueOf(SPUtils.getSysInfo(main, "homeBean", "")).contains("开学典礼"));
    }

    @Test
    public void moduleOpensItsPageOrSwitchesTab() {
        MainActivity main = main();
        RecyclerView grid = main.findViewById(R.id.homepage_module_rv);
        // Cell 0 is the first default module; its page is a remote address passed in the "url"
        // extra.
        click(grid, 0, R.id.item_homepage_card_root_ll);
        Intent web = next(main, OpenWebActivity.class);
        assertEquals("https://app.campus.example/phonebook/wap/default/index?id=3066", web.getStringExtra("url"));
        assertEquals("通讯录", web.getStringExtra("title"));
        // Cell 1 opens a local page, named by the bare "Card" value.
        click(grid, 1, R.id.item_homepage_card_root_ll);
        Intent local = next(main, OpenWebActivity.class);
        assertEquals("Card", local.getStringExtra("url"));
        assertEquals("一卡通", local.getStringExtra("title"));

        ListView cards = main.findViewById(R.id.homepage_card_lv);
        GridView study = cards.getChildAt(1).findViewById(R.id.item_homepage_card_body_gv);
        // This item starts no activity; it switches the main screen to the Mine setup fragment,
        // looked up by its class name as tag.
        study.performItemClick(study.getChildAt(0), 0, 0);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(
                "cn.com.solmerel.rls.nuaa.ui.mine.MineNewSetupFragment").isVisible());
    }

    @Test
    public void moreShowsMyAppsAndGroupsWithTabsInStep() {
        MainActivity main = main();
        // Position 7 is the more cell that follows the seven defaults.
        click(main.findViewById(R.id.homepage_module_rv), 7, R.id.item_homepage_card_root_ll);
        HomePageMoreActivity more = open(HomePageMoreActivity.class, next(main, HomePageMoreActivity.class));
        RecyclerView list = more.findViewById(R.id.activity_homepage_more_rv);
        assertEquals(DEFAULT, names(list.getChildAt(0).findViewById(R.id.item_homepage_more_head_show_rv)));
        TabLayout tabs = more.findViewById(R.id.activity_homepage_more_tl);
        assertEquals("学习天地", tabs.getTabAt(1).getText());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        idle();
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        // Picking the second tab scrolls the list until item 3 is the first one fully in view.
        assertEquals(3, lm.findFirstCompletelyVisibleItemPosition());
        // Scrolling by cell 4's top brings that cell to the top, and the selected tab follows the
        // list to position 2, so the two stay in step both ways.
        list.scrollBy(0, cell(list, 4).getTop());
        idle();
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void cardMoreShowsThatCardsModules() {
        MainActivity main = main();
        ListView cards = main.findViewById(R.id.homepage_card_lv);
        // The more control on the second card opens a page for that card alone, titled with the
        // card's name.
        cards.getChildAt(1).findViewById(R.id.item_homepage_module_head_more).performClick();
        HomePageMoreCardActivity card = open(HomePageMoreCardActivity.class, next(main, HomePageMoreCardActivity.class));
        assertEquals("学习天地", title(card));
        RecyclerView rv = card.findViewById(R.id.item_homepage_card_more_rc);
        assertEquals(5, rv.getAdapter().getItemCount());
        cell(rv, 4).performClick();
        // The last of the card's five modules opens its web page with that module's title.
        assertEquals("图书借阅", next(card, OpenWebActivity.class).getStringExtra("title"));
    }

    @Test
    public void messagesPageUntilShortPage() throws Exception {
        // The message list needs a login, as the offline test shows.
        login("2019001", "123456");
        MainActivity main = main();
        tap(main.findViewById(R.id.homepage_news_more_iv));
        HomePageNewsMoreActivity msgs = open(HomePageNewsMoreActivity.class, next(main, HomePageNewsMoreActivity.class));
        RecyclerView rv = msgs.findViewById(R.id.activity_homepage_news_more_list_rv);
        // The first page holds 30 rows.
        TestServer.await(() -> rv.getAdapter().getItemCount() == 30);
        // The total count is read straight from the server's reply by capturing the digits after
        // "total":.
        int total = Integer.parseInt(get("campusapp/wap/msg/list?page=1&size=30").replaceAll(".*\"total\":(\\d+).*", "$1"));
        View swipe = msgs.findViewById(R.id.swipeToLoadLayout);
        View list = msgs.findViewById(R.id.swipe_target);
        // The list has to sit at its bottom before an upward pull (negative dy) counts as loading
        // more.
        list.scrollTo(0, Integer.MAX_VALUE);
        pull(swipe, -400);
        // The second load brings the adapter up to the server's total.
        TestServer.await(() -> rv.getAdapter().getItemCount() == total);
        list.scrollTo(0, Integer.MAX_VALUE);
        pull(swipe, -400);
        // Once every row is loaded, another load-more only shows this toast.
        assertEquals("已经没有更多的数据!", ShadowToast.getTextOfLatestToast());
        list.scrollTo(0, 0);
        // A pull down from the top refreshes, and the list drops back to a single page of 30.
        pull(swipe, 400);
        TestServer.await(() -> rv.getAdapter().getItemCount() == 30);
    }

    @Test
    public void messageRowsWithoutUrlOpenNothingAfterRefresh() throws Exception {
        login("2019001", "123456");
        MainActivity main = main();
        tap(main.findViewById(R.id.homepage_news_more_iv));
        HomePageNewsMoreActivity msgs = open(HomePageNewsMoreActivity.class, next(main, HomePageNewsMoreActivity.class));
        RecyclerView rv = msgs.findViewById(R.id.activity_homepage_news_more_list_rv);
        TestServer.await(() -> rv.getAdapter().getItemCount() == 30);
        // The contents of first-page rows with an empty url are collected, to be found again among
        // the rows shown after the refresh.
        JSONArray page = new JSONObject(get("campusapp/wap/msg/list?page=1&size=30")).getJSONObject("d").getJSONArray("data");
        Set<String> noUrl = new HashSet<>();
        for (int i = 0; i < page.length(); i++) {
            if (page.getJSONObject(i).getString("url").isEmpty()) {
                noUrl.add(page.getJSONObject(i).getString("content"));
            }
        }
        SwipeToLoadLayout swipe = msgs.findViewById(R.id.swipeToLoadLayout);
        pull(swipe, 400);
        // Taps are made only after the refresh has finished, so they land on rows bound from the
        // new data.
        TestServer.await(() -> !swipe.isRefreshing());
        idle();
        int tapped = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (noUrl.contains(text(rv.getChildAt(i), R.id.item_homepage_news_more_content_tv))) {
                rv.getChildAt(i).findViewById(R.id.item_homepage_news_more_root_ll).performClick();
                tapped++;
            }
        }
        // Makes sure at least one such row was tapped, so the check that no activity started is
        // not vacuous.
        assertTrue(tapped > 0);
        // The application's shadow is asked, so a start from any context would be caught.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void toolPopupCodesScanAndCardBag() throws Exception {
        MainActivity main = main();
        // With the camera granted, the scan entry starts the scanner at once instead of asking for
        // the permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int[] entries = {R.id.popup_homepage_tool_identity_ll, R.id.popup_homepage_tool_payment_ll,
                R.id.popup_homepage_tool_scan_ll, R.id.popup_homepage_tool_card_ll};
        Class<?>[] opens = {MineUserCodeActivity.class, MinePayCodeActivity.class, ScanActivity.class, OpenWebActivity.class};
        Intent[] started = new Intent[4];
        // The popup closes after each choice, so every pass reopens it from the tool icon before
        // picking the next entry.
        for (int i = 0; i < 4; i++) {
            tap(main.findViewById(R.id.homepage_tool_iv));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(entries[i]).performClick();
            assertFalse(popup.isShowing());
            started[i] = next(main, opens[i]);
        }
        // The card entry opens the web screen under the card-bag title.
        assertEquals("卡包", started[3].getStringExtra("title"));

        MineUserCodeActivity user = open(MineUserCodeActivity.class, started[0]);
        ImageView userCode = user.findViewById(R.id.activity_mine_code_user_code_iv);
        // code decodes the QR image the view shows.
        assertEquals("及时通讯二维码", code(userCode));
        tap(user.findViewById(R.id.activity_mine_code_user_sign_ll));
        // The sign-in switch redraws the same ImageView with a different code.
        assertEquals("签到二维码", code(userCode));

        ImageView payCode = open(MinePayCodeActivity.class, started[1]).findViewById(R.id.activity_mine_code_pay_code_iv);
        assertEquals("及时通讯二维码", code(payCode));
        // Tapping the pay code redraws it, and the decoded text then ends with an extra 0.
        tap(payCode);
        assertEquals("及时通讯二维码0", code(payCode));
    }

    @Test
    public void scanResultOpensPageOrQrcodePage() throws Exception {
        MainActivity main = main();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] seen = {"https://app.campus.example/news/wap/default/detail?id=1", "ROOM-204"};
        Intent[] pages = new Intent[2];
        for (int i = 0; i < 2; i++) {
            // QRCodeView.scene is given a QR image of the text to be seen; the scanner opened next
            // decodes it and finishes with a result at once.
            QRCodeView.scene = CodeUtils.createImage(main, seen[i], 300, 300, null);
            tap(main.findViewById(R.id.ll_scan_code));
            Intent scan = next(main, ScanActivity.class);
            ScanActivity scanner = open(ScanActivity.class, scan);
            assertTrue(scanner.isFinishing());
            // The scanner's result is delivered to the main screen by hand, as the request that
            // started it would have it returned.
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
            pages[i] = next(main, OpenWebActivity.class);
        }
        // scene is static, so it is cleared to keep the image from reaching later tests.
        QRCodeView.scene = null;
        assertEquals(seen[0], pages[0].getStringExtra("url"));
        // Text that is not an address opens the fixed qrcode page and carries the scanned text in
        // "scanData" plus an "isQrCode" flag.
        assertEquals("https://app.campus.example/campusapp/wap/qrcode/index", pages[1].getStringExtra("url"));
        assertEquals("ROOM-204", pages[1].getStringExtra("scanData"));
        assertTrue(pages[1].getBooleanExtra("isQrCode", false));
    }

    @Test
    public void searchFindsModulesByNameDescriptionAndPinyin() throws Exception {
        main();
        HomePageSearchActivity search = open(HomePageSearchActivity.class, null);
        EditText input = search.findViewById(R.id.activity_homepage_search_content_et);
        ListView results = search.findViewById(R.id.activity_homepage_search_result_lv);
        // The cases match on a name fragment, a word from a module's description, and a pinyin
        // spelling of a name.
        String[][] cases = {{"通讯", "通讯录"}, {"自助", "校园网络"}, {"chengji", "成绩查询"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            tap(search.findViewById(R.id.activity_homepage_search_search_tv));
            // The search text is the assertion message, naming the case that failed.
            assertEquals(c[0], 1, results.getAdapter().getCount());
            assertEquals(c[1], text(results.getAdapter().getView(0, null, results), R.id.item_search_name_tv));
        }
        // An empty input shows the search history in place of results.
        input.setText("");
        idle();
        RecyclerView history = search.findViewById(R.id.pop_search_history_rv);
        assertEquals(3, history.getAdapter().getItemCount());
        // The history holds the three searches, newest first.
        assertEquals("chengji", text(cell(history, 0), R.id.item_history_content_tv));
        tap(search.findViewById(R.id.pop_search_clear_iv));
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void editMyAppsAndSaveShowsNewOrderAtHome() throws Exception {
        login("2019002", "abc123");
        get("campusapp/wap/default/upd-user-config?xgh=2019002&moduleid=11-0,15-1,21-2");
        main();
        HomePageMoreModuleOverRiderActivity edit = open(HomePageMoreModuleOverRiderActivity.class, null);
        RecyclerView mine = edit.findViewById(R.id.activity_homepage_more_module_rv);
        assertEquals("通讯录,一卡通,成绩查询", names(mine));
        // The first tap enters edit mode; the second tap on the same control saves.
        tap(edit.findViewById(R.id.item_homepage_more_module_classify_edit_tv));
        // In edit mode the sort icon on a my-apps cell removes that module.
        click(mine, 0, R.id.item_homepage_card_sort_iv);
        RecyclerView groups = edit.findViewById(R.id.activity_homepage_more_classify_rv);
        // The sort icon inside group row 1 adds that group's second module at the end of my apps.
        click(cell(groups, 1).findViewById(R.id.item_homepage_more_module_classify_rv), 1, R.id.item_homepage_card_sort_iv);
        assertEquals("一卡通,成绩查询,校园风光", names(mine));
        // Dragging the cell at position 2 onto position 0 moves it to the front.
        drag(mine, 2, 0);
        assertEquals("校园风光,一卡通,成绩查询", names(mine));
        tap(edit.findViewById(R.id.item_homepage_more_module_classify_edit_tv));
        awaitToast("编辑成功！");

        // A new home screen loads the saved order from the server, with the more cell after it.
        RecyclerView home = main().findViewById(R.id.homepage_module_rv);
        TestServer.await(() -> names(home).equals("校园风光,一卡通,成绩查询,更多"));
    }

    @Test
    public void userIconOpensUserInfoPage() throws Exception {
        MainActivity main = main();
        tap(main.findViewById(R.id.homepage_user_iv));
        // The user icon opens a generic container activity whose top-bar title names the user-info
        // page.
        assertEquals("用户信息", title(open(EmptyActivity.class, next(main, EmptyActivity.class))));
    }

    @Test
    public void offlineHomeShowsCachedCopyAndMessagesNeedLogin() throws Exception {
        // The first home screen fills the cache that the offline screen shows next.
        main();
        offline();
        MainActivity offline = open(MainActivity.class, null);
        assertEquals("当前无网络连接!请检查网络!", ShadowToast.getTextOfLatestToast());
        assertEquals(DEFAULT + ",更多", names(offline.findViewById(R.id.homepage_module_rv)));

        // With no login the news line shows a toast instead of opening the message list.
        tap(offline.findViewById(R.id.homepage_news_tv_2));
        assertEquals("请登录之后再查看消息列表!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void scanAsksForCameraAndSaysWhenNothingDecodes() throws Exception {
        MainActivity main = main();
        // The camera has not been granted here, so the scan button first shows an explanation
        // popup.
        tap(main.findViewById(R.id.title_scan_code));
        PopupWindow explain = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(explain.isShowing());
        explain.getContentView().findViewById(R.id.confirm_tv).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric records the permission request both as a PermissionsRequest and as a started
        // Intent with the request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand, with the recorded request code; only then does the main
        // screen start the scanner.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = next(main, ScanActivity.class);
        // A blank bitmap holds no code, so the scanner returns a result that the main screen
        // cannot decode, and it shows a toast and starts nothing.
        QRCodeView.scene = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ScanActivity scanner = open(ScanActivity.class, scan);
        QRCodeView.scene = null;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchNeedsTextAndSaysWhenNothingMatches() throws Exception {
        main();
        HomePageSearchActivity search = open(HomePageSearchActivity.class, null);
        tap(search.findViewById(R.id.activity_homepage_search_search_tv));
        // Searching with an empty input shows only a prompt toast.
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.activity_homepage_search_content_et)).setText("食堂");
        // The search runs as the text changes, with no tap, and a term that matches no module
        // shows a toast.
        assertEquals("暂未搜索到相关应用！", ShadowToast.getTextOfLatestToast());
        assertTrue(search.findViewById(R.id.activity_homepage_search_no_result_rl).isShown());
    }

    @Test
    public void myAppsNeedLoginAndHoldAtMostSeven() throws Exception {
        main();
        HomePageMoreModuleOverRiderActivity edit = open(HomePageMoreModuleOverRiderActivity.class, null);
        tap(edit.findViewById(R.id.item_homepage_more_module_classify_edit_tv));
        // Editing without a login opens a popup that asks the user to log in.
        PopupWindow login = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("该应用登录后才能使用，确定登录？", text(login.getContentView(), R.id.popup_login_message_tv));

        login("2019002", "abc123");
        get("campusapp/wap/default/upd-user-config?xgh=2019002&moduleid=11-0,15-1,21-2,22-3,24-4,5-5,13-6");
        main();
        edit = open(HomePageMoreModuleOverRiderActivity.class, null);
        tap(edit.findViewById(R.id.item_homepage_more_module_classify_edit_tv));
        RecyclerView groups = edit.findViewById(R.id.activity_homepage_more_classify_rv);
        click(cell(groups, 1).findViewById(R.id.item_homepage_more_module_classify_rv), 0, R.id.item_homepage_card_sort_iv);
        // Adding an eighth module is refused with a toast, and my apps stays unchanged.
        assertEquals("我的应用最多添加7个！", ShadowToast.getTextOfLatestToast());
        assertEquals(DEFAULT, names(edit.findViewById(R.id.activity_homepage_more_module_rv)));
    }

    @Test
    public void otherEditorsSaveTheOrderThroughTheTokenHelper() throws Exception {
        login("2019002", "abc123");
        get("campusapp/wap/default/upd-user-config?xgh=2019002&moduleid=11-0,15-1,21-2,22-3,24-4,5-5,13-6,16-7,1-8");
        main();
        HomePageMoreModuleActivity all = open(HomePageMoreModuleActivity.class, null);
        tap(all.findViewById(R.id.activity_homepage_module_more_compile_tv));
        // Dragging cell 0 onto cell 1 swaps the first two modules before the save.
        drag(all.findViewById(R.id.activity_homepage_module_more_sort_rv), 0, 1);
        tap(all.findViewById(R.id.activity_homepage_module_more_compile_tv));
        awaitToast("编辑成功！");
        String moved = "一卡通,通讯录,成绩查询,我的课表,图书借阅,学校校历,校车查询,失物招领";
        // serverOrder reads back the saved list, so this checks what the server now holds rather
        // than the screen.
        assertEquals(moved + ",学校简介", serverOrder());
        // Once saved, the editor is out of edit mode, and a tap on a cell opens that module's
        // page.
        cell(all.findViewById(R.id.activity_homepage_module_more_sort_rv), 0).performClick();
        assertEquals("一卡通", next(all, OpenWebActivity.class).getStringExtra("title"));

        main();
        HomePageMoreModuleNewActivity split = open(HomePageMoreModuleNewActivity.class, null);
        RecyclerView sorted = split.findViewById(R.id.activity_homepage_module_more_sort_rv);
        RecyclerView remain = split.findViewById(R.id.activity_homepage_module_more_remain_rv);
        // This editor splits the list: the first eight modules in the sorted list and the ninth in
        // the remaining list.
        assertEquals(moved, names(sorted));
        assertEquals("学校简介", names(remain));
        tap(split.findViewById(R.id.activity_homepage_module_more_compile_tv));
        click(sorted, 0, R.id.item_homepage_card_sort_iv);
        click(remain, 1, R.id.item_homepage_card_sort_iv);
        // Clears the toast from the first save, so awaitToast waits for the one this save shows.
        ShadowToast.reset();
        tap(split.findViewById(R.id.activity_homepage_module_more_compile_tv));
        awaitToast("编辑成功！");
        // The expected string is the order held after removing the first sorted module and adding
        // the second remaining one.
        assertEquals("通讯录,成绩查询,我的课表,图书借阅,学校校历,校车查询,失物招领,学校简介,一卡通", serverOrder());
    }

    @Test
    public void newsTickerStopsWithTheHomePage() {
        // The controller is kept so the activity can be taken through pause, stop and destroy.
        ActivityController<MainActivity> home = mainController();
        TextView news = home.get().findViewById(R.id.homepage_news_tv_1);
        home.pause().stop().destroy();
        String shown = news.getText().toString();
        // After destroy, four idle seconds leave the ticker's text as it was, so its scheduled
        // changes stopped with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(shown, news.getText().toString());
    }

    @Test
    public void homeDataMissingOrNotHomeJsonCrashesNoScreen() throws Exception {
        // Logged in, but no home screen has loaded, so the editor's tap leaves the label on its
        // edit text.
        login("2019001", "123456");
        HomePageMoreModuleActivity all = open(HomePageMoreModuleActivity.class, null);
        TextView compile = all.findViewById(R.id.activity_homepage_module_more_compile_tv);
        tap(compile);
        assertEquals("编辑", compile.getText().toString());

        // Cached home data with an empty moreList makes the split editor show a toast rather than
        // empty lists.
        SPUtils.setSysInfo(RuntimeEnvironment.getApplication(), "homeBean", "{\"moreList\":[]}");
        open(HomePageMoreModuleNewActivity.class, null);
        assertEquals("没有任何应用可展示！", ShadowToast.getTextOfLatestToast());

        // Cached home data that is not JSON, together with no network, must still let the home
        // screen start; showedToast checks every toast shown, not just the latest.
        SPUtils.setSysInfo(RuntimeEnvironment.getApplication(), "homeBean", "<html>系统维护中</html>");
        offline();
        main();
        assertTrue(ShadowToast.showedToast("当前无网络连接!请检查网络!"));
    }

    @Test
    public void toolPopupShowsAgainAfterAnEntryClosedIt() {
        MainActivity main = main();
        // The tool window is built directly; getResult is given an empty handler so an entry tap
        // has something to call.
        HomepageToolWindow tool = new HomepageToolWindow(main, main.findViewById(R.id.homepage_tool_iv));
        tool.getResult(v -> { });
        tool.showWindow();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_homepage_tool_card_ll).performClick();
        assertFalse(popup.isShowing());
        // The same PopupWindow instance shows again after an entry closed it.
        tool.showWindow();
        assertTrue(popup.isShowing());
    }

    @Test
    public void moreScreenEditsMyAppsAndTheSortIconFollowsADrag() throws Exception {
        login("2019002", "abc123");
        get("campusapp/wap/default/upd-user-config?xgh=2019002&moduleid=11-0,15-1,21-2");
        main();
        HomePageMoreActivity more = open(HomePageMoreActivity.class, null);
        View edit = more.findViewById(R.id.activity_homepage_more_edit_commit_tv);
        // With a login, the edit control on the more screen is shown.
        assertTrue(edit.isShown());
        tap(edit);
        RecyclerView mine = more.findViewById(R.id.activity_homepage_more_sort_rv);
        drag(mine, 0, 1);
        assertEquals("一卡通,通讯录,成绩查询", names(mine));
        // After the drag, the sort icon at position 0 removes the dragged module, not the one that
        // was there before.
        click(mine, 0, R.id.item_homepage_card_sort_iv);
        assertEquals("通讯录,成绩查询", names(mine));
    }

    @Test
    public void aCancelledAddCanBeAddedAgain() throws Exception {
        login("2019002", "abc123");
        get("campusapp/wap/default/upd-user-config?xgh=2019002&moduleid=11-0,15-1,21-2");
        main();
        HomePageMoreActivity more = open(HomePageMoreActivity.class, null);
        RecyclerView list = more.findViewById(R.id.activity_homepage_more_rv);
        View edit = more.findViewById(R.id.activity_homepage_more_edit_commit_tv);
        tap(edit);
        // Cell 2 of the more list holds the group whose second module is added, then the edit is
        // cancelled.
        click(cell(list, 2).findViewById(R.id.item_homepage_more_body_rv), 1, R.id.item_homepage_card_sort_iv);
        tap(more.findViewById(R.id.activity_homepage_more_edit_cancel_tv));
        tap(edit);
        click(cell(list, 2).findViewById(R.id.item_homepage_more_body_rv), 1, R.id.item_homepage_card_sort_iv);
        // Adding again after the cancel leaves the module in my apps once.
        assertEquals("通讯录,一卡通,成绩查询,校园风光", names(more.findViewById(R.id.activity_homepage_more_sort_rv)));

        HomePageMoreModuleOverRiderActivity other = open(HomePageMoreModuleOverRiderActivity.class, null);
        RecyclerView groups = other.findViewById(R.id.activity_homepage_more_classify_rv);
        edit = other.findViewById(R.id.item_homepage_more_module_classify_edit_tv);
        tap(edit);
        click(cell(groups, 1).findViewById(R.id.item_homepage_more_module_classify_rv), 1, R.id.item_homepage_card_sort_iv);
        tap(other.findViewById(R.id.item_homepage_more_module_classify_cancel_tv));
        tap(edit);
        click(cell(groups, 1).findViewById(R.id.item_homepage_more_module_classify_rv), 1, R.id.item_homepage_card_sort_iv);
        assertEquals("通讯录,一卡通,成绩查询,校园风光", names(other.findViewById(R.id.activity_homepage_more_module_rv)));
    }

    @Test
    public void reboundGroupsKeepOneDragHelper() {
        main();
        RecyclerView list = open(HomePageMoreActivity.class, null).findViewById(R.id.activity_homepage_more_rv);
        RecyclerView groups = open(HomePageMoreModuleOverRiderActivity.class, null).findViewById(R.id.activity_homepage_more_classify_rv);
        for (int i = 0; i < 2; i++) {
            list.getAdapter().notifyDataSetChanged();
            groups.getAdapter().notifyDataSetChanged();
            idle();
        }
        // ItemTouchHelper attaches itself as an item decoration, so a count of 1 after two rebinds
        // means each nested list still has exactly one drag helper.
        assertEquals(1, ((RecyclerView) cell(list, 2).findViewById(R.id.item_homepage_more_body_rv)).getItemDecorationCount());
        assertEquals(1, ((RecyclerView) cell(groups, 1).findViewById(R.id.item_homepage_more_module_classify_rv)).getItemDecorationCount());
    }
}
