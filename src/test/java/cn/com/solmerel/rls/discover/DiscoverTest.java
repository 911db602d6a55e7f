/*
 * Robolectric test of the discover page hosted in MainActivity. It seeds a cached page under
 * "discoverBean" and checks that this copy shows first. It then waits for the test server's page
 * to replace the copy and be cached in its place. Next it taps each kind of item and checks the
 * OpenWebActivity intent each one starts. Finally it pulls to refresh and waits for the refresh to
 * end.
 */
package cn.com.solmerel.rls.discover;

import static cn.com.solmerel.rls.discover.Steps.pause;
import static cn.com.solmerel.rls.discover.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.discover.DiscoverFragment;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;

/** The discover page, hosted in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {


    /**
     * An older page in the app's JSON shape, with one app, one news item and one list entry. Each
     * is marked "Old", so any text from it is easy to tell apart from the server's.
     */
    private static final String CACHED = "{\"app\":[{\"name\":\"旧应用\",\"url\":\"Old\"}],"
            + "\"mid\":{\"news\":{\"title\":\"旧新闻\",\"date\":\"01-01\",\"url\":\"Old\"}},\"third\":[{\"name\":\"旧列表\",\"url\":\"Old\"}]}";

    @Test
    public void discoverShowsTheServerPageCachesItAndOpensEachItem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cache is written before the fragment is added, so the cached copy can already show
        // when the view is created, as the next assertion expects.
        SPUtils.setSysInfo(main, "discoverBean", CACHED);
        DiscoverFragment discover = new DiscoverFragment();
        // commitNow runs the transaction at once, so getView is ready on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.activity_main_fragment_fl, discover).commitNow();
        View root = discover.getView();
        // The copy kept from the last visit shows until the server answers.
        assertEquals("旧新闻", text(root, R.id.fragment_discover_middle_left_dsc_tv));

        // Waits until the left news text leaves its cached value; the checks that follow need the
        // whole server page on screen.
        TestServer.await(() -> !text(root, R.id.fragment_discover_middle_left_dsc_tv).equals("旧新闻"));
        assertEquals("学校举行第五十届田径运动会", text(root, R.id.fragment_discover_middle_left_dsc_tv));
        assertEquals("10-18", text(root, R.id.fragment_discover_middle_left_date_tv));
        assertEquals("关于校园网升级维护的通知", text(root, R.id.fragment_discover_middle_right_dsc_tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_discover_middle_ll).getVisibility());
        // The re-cached page must contain an entry that only the server's page has.
        assertTrue(String.valueOf(SPUtils.getSysInfo(main, "discoverBean", "")).contains("快递信息"));

        RecyclerView top = root.findViewById(R.id.fragment_discover_top_rv);
        RecyclerView bottom = root.findViewById(R.id.fragment_discover_bottom_rv);
        // Idling lets both lists lay out their rows, so getChildAt finds views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, top.getAdapter().getItemCount());
        assertEquals(3, bottom.getAdapter().getItemCount());
        assertEquals("卡券", text(top.getChildAt(0), R.id.item_discover_top_name_tv));
        assertEquals("快递查询", text(bottom.getChildAt(1), R.id.item_discover_bottom_desc_tv));

        // opened() pops the next started intent, so each click is checked before the next one is
        // made.
        top.getChildAt(0).performClick();
        // The top card item opens with isOpen true, while the list and news items below pass
        // false.
        opened(main, "Card", "卡券", true);
        bottom.getChildAt(1).performClick();
        opened(main, "http://www.kuaidi100.com/", "快递信息", false);
        root.findViewById(R.id.fragment_discover_middle_left_ll).performClick();
        opened(main, "https://app.campus.example/news/wap/default/detail?id=2", "学校举行第五十届田径运动会", false);
        pause();
        root.findViewById(R.id.fragment_discover_middle_right_ll).performClick();
        opened(main, "https://app.campus.example/notice/wap/default/detail?id=2", "关于校园网升级维护的通知", false);

        // Pulling down shows the header until the server has answered again.
        SwipeToLoadLayout swipe = root.findViewById(R.id.swipeToLoadLayout);
        // A down, move and up drag of 300 pixels within 100 ms is expected to start the refresh.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(swipe.isRefreshing());
        // Refreshing must stop once the server has answered, leaving the server's news in place.
        TestServer.await(() -> !swipe.isRefreshing());
        assertEquals("学校举行第五十届田径运动会", text(root, R.id.fragment_discover_middle_left_dsc_tv));
    }

    /**
     * Pops the next started intent and checks its target and extras. The default given for isOpen
     * is the opposite of the expected value, so a missing extra fails.
     */
    private static void opened(MainActivity main, String url, String title, boolean isOpen) {
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertEquals(title, web.getStringExtra("title"));
        assertEquals(isOpen, web.getBooleanExtra("isOpen", !isOpen));
    }
}
