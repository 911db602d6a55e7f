/*
 * Shows every module grouped by category, plus a "my apps" grid of at most seven modules that a
 * logged-in user can reorder, extend and trim, then save to the server. getData loads the module
 * JSON cached under "homeBean", or a built-in default, into three lists: sortList holds the
 * committed selection, moreList the categories, and submitList the working copy that edits change.
 * The commit button enters edit mode through setCompile; pressing it again calls updateUserConfig,
 * which on success copies submitList into sortList and on failure restores it. Two tab bars, one
 * pinned and one inside a list row, stay in step with each other and with scrolling through
 * stopChange and stopScroll.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.OpenLoginUtil;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.SimpleItemTouchHelperCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation binds the layout, and the ViewInject fields below are filled
 * from that layout; onStartInit already relies on them being set.
 */
@ContentView(R.layout.activity_homepage_more)
public class HomePageMoreActivity extends BaseActivity {
    /**
     * Set to this in onStartInit and used as the Context for preferences, toasts, adapters and web
     * views, and as the activity that the failure callback finishes.
     */
    private HomePageMoreActivity mActivity;
    /**
     * Adapter for the grouped list in moreRV; it receives moreList, sortList and the header count,
     * so it reads the same list objects this class mutates.
     */
    private HomePageMoreAdapter moreAdapter;
    /**
     * Categories shown in moreRV, each with its own modules. The adapter keeps this very list
     * object, so getData clears and refills it rather than assigning a new list.
     */
    private List<HomepageCardBean> moreList;
    /**
     * Working copy of "my apps", shown and dragged in sortRV. Edit actions change only this list;
     * sortList follows it only after a save succeeds.
     */
    private List<HomepageModuleBean> submitList;
    /**
     * Last committed "my apps" selection. changeChildState derives every group module's isSort
     * flag from it, and cancel and a failed save copy it back into submitList.
     */
    private List<HomepageModuleBean> sortList;
    private HomePageMoreSortAdapter sortAdapter;
    /**
     * Layout manager of moreRV, kept so that the tab listener can scroll to a group and the scroll
     * listener can read the first visible position.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Raised by the scroll listener just before it selects a tab, so that mainTabListener skips
     * its own scroll for that one selection instead of jumping the list away from where the user
     * scrolled.
     */
    private boolean stopChange = false;
    /**
     * Raised by mainTabListener just before it scrolls to a group, so that the onScrolled call
     * caused by that jump does not pick a tab again from the list position.
     */
    private boolean stopScroll = false;
    /**
     * Number of rows in moreRV before the first group row, so group i sits at adapter position i +
     * 2. The same count is handed to HomePageMoreAdapter, and both sides must agree on it.
     */
    private static final int RV_HEADER_COUNT = 2;
    /**
     * Scratch arrays for getLocationOnScreen, which writes the x coordinate into index 0 and the y
     * coordinate into index 1.
     */
    private int[] mLocationTitle = new int[2];
    private int[] mLocationRvTab = new int[2];
    private int[] mLocationSortTabLL = new int[2];
    /**
     * Screen coordinates refreshed during scrolling. Of these values, titleLLY and moreRVTabY feed
     * the scroll listener's decision on whether to show the pinned tab bar.
     */
    private int titleLLX = 0;
    private int titleLLY = 0;
    private int moreRVTabX = 0;
    private int moreRVTabY = 0;
    private int sortTabLLX = 0;
    private int sortTabLLY = 0;
    /**
     * True while the "my apps" grid is in edit mode. Only the commit and cancel clicks change it,
     * and setCompile copies it into both adapters and every bean.
     */
    private boolean mIsCompile = false;
    /**
     * Result passed to setResult when the user leaves through the back icon or the title. It
     * starts at -1, the value of Activity.RESULT_OK; a successful save sets it to 10 and a failed
     * one to 1.
     */
    private int activityResult = -1;

    /**
     * Pinned tab bar inside sortTabLL, with one tab per group in moreList. It mirrors the tab bar
     * that lives in a row of moreRV.
     */
    @ViewInject(R.id.activity_homepage_more_tl)
    private TabLayout sortTL;
    @ViewInject(R.id.activity_homepage_more_tab_ll)
    private LinearLayout sortTabLL;
    @ViewInject(R.id.activity_homepage_more_ll)
    private LinearLayout titleLL;
    @ViewInject(R.id.activity_homepage_more_sort_rv)
    private RecyclerView sortRV;
    @ViewInject(R.id.activity_homepage_more_rv)
    private RecyclerView moreRV;
    @ViewInject(R.id.activity_homepage_more_edit_cancel_tv)
    private TextView cancelTV;
    @ViewInject(R.id.activity_homepage_more_edit_commit_tv)
    private TextView commitTV;
    /**
     * Container of the "my apps" grid; flushCommitView shows it only in edit mode.
     */
    @ViewInject(R.id.activity_homepage_more_sort_root_ll)
    private LinearLayout sortRootLL;
    /**
     * Parsed form of the cached or default JSON. When GsonUtils returns null it stays null and all
     * three lists stay empty.
     */
    private HomepageBean homepageBean;

    /**
     * View holder of the tab row inside moreRV, stored by initRvTabLayout. getMoreRVTabXY checks
     * it for null before use, while the tab listeners rely on having been registered only after it
     * was set.
     */
    private HomePageMoreAdapter.TabLayoutViewHolder mHolderTabLayout;


    /**
     * Created on the first initSortView only, so it keeps the callback built on that first call.
     * It drives the long-press drag that reorders the grid.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * xUtils binds this private method to the four listed view ids: back, title, edit/done and
     * cancel.
     */
    @Event({R.id.view_top_bar_back_iv, R.id.view_top_bar_title_tv, R.id.activity_homepage_more_edit_commit_tv, R.id.activity_homepage_more_edit_cancel_tv})
    private void onHomePageMoreMoudleActivityClick(View v) {
        switch (v.getId()) {
            // Back and title both return the current activityResult and close without saving;
            // unsaved grid edits are simply dropped.
            case R.id.view_top_bar_back_iv:
                setResult(activityResult);
                finish();
                break;
            case R.id.view_top_bar_title_tv:
                setResult(activityResult);
                finish();
                break;
            // One button toggles between entering edit mode and saving. A logged-out user is sent
            // to login instead, and the mode does not change.
            case R.id.activity_homepage_more_edit_commit_tv:
                if (OpenLoginUtil.isLogin(mActivity)) {
                    // Leaving edit mode: the label goes back to "Edit" at once, but sortList
                    // changes only if the request in updateUserConfig succeeds.
                    if(mIsCompile){
                        mIsCompile = false;
                        cancelTV.setVisibility(View.GONE);
                        commitTV.setText("编辑");
                        updateUserConfig();
                    } else {
                        // mIsCompile must be true before setCompile runs, because setCompile
                        // copies this flag into the adapters and every bean.
                        mIsCompile = true;
                        setCompile();
                        commitTV.setText("完成");
                        cancelTV.setVisibility(View.VISIBLE);
                        sortTabLL.setVisibility(View.VISIBLE);
                        // The toast tells the user to long-press and drag to sort.
                        Toast.makeText(mActivity, "长按拖动以排序", Toast.LENGTH_SHORT).show();
                        // Selecting tab 0 can fire mainTabListener, which scrolls to the first
                        // group row. scrollToPosition(0) runs afterwards and brings the header
                        // rows back to the top.
                        sortTL.getTabAt(0).select();
                        moreRV.scrollToPosition(0);

                    }
                } else {
                    OpenLoginUtil.openLogin(mActivity);
                }
                break;
            case R.id.activity_homepage_more_edit_cancel_tv:
                // The flag is cleared first so that the setCompile call below switches both
                // adapters and all beans back to view mode.
                mIsCompile = false;
                commitTV.setText("编辑");
                cancelTV.setVisibility(View.GONE);
                // Cancel drops unsaved edits by rebuilding the working copy from sortList, the
                // last committed set. setCompile then marks those modules, and only those, as
                // sorted again.
                submitList.clear();
                submitList.addAll(sortList);
                setCompile();
                sortTL.getTabAt(0).select();
                moreRV.scrollToPosition(0);

                // The pinned bar is hidden here; the scroll listener shows it again once the
                // list's own tab row reaches the title bar.
                sortTabLL.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStartInit() {
        mActivity = this;
        commitTV.setVisibility(View.VISIBLE);
        getData();
        initView();
    }

    @Override
    public void destroy() {

    }

    /**
     * Existing lists are cleared rather than replaced, because the adapters keep references to
     * these same objects. A repeated call therefore refreshes their contents without detaching
     * them.
     */
    private void getData() {
        if (submitList == null) {
            submitList = new LinkedList<>();
        } else {
            submitList.clear();
        }
        if (sortList == null) {
            sortList = new LinkedList<>();
        } else {
            sortList.clear();
        }
        if (moreList == null) {
            moreList = new LinkedList<>();
        } else {
            moreList.clear();
        }
        // Reads the cached home JSON from the "homeBean" system entry. A missing or empty value
        // falls back to the built-in menu below, whose moduleList and moreList sections are the
        // ones read here.
        String modules = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        // Built-in default menu used when nothing has been cached yet
        if (TextUtils.isEmpty(modules)) {
            modules = "{\n" +
                    "  \"cardList\": [{\n" +
                    "    \"cardName\": \"校园概况\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"学校简介\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"学校简介\",\n" +
                    "        \"redirect\": \"https://app.campus.example/wap/material?id=1\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"校园风光\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"校园风光\",\n" +
                    "        \"redirect\": \"https://app.campus.example/album/wap/album/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"校园视频\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"校园视频\",\n" +
                    "        \"redirect\": \"https://app.campus.example/video/wap/video/category\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"30\",\n" +
                    "        \"name\": \"长安区校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/925.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      }, {\n" +
                    "        \"id\": \"29\",\n" +
                    "        \"name\": \"太白校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/929.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=2\",\n" +
                    "        \"is_open\": true\n" +
                    "      }, {\n" +
                    "        \"id\": \"30\",\n" +
                    "        \"name\": \"桃园校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/925.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=3\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"办公服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"OA办公\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"http://moa.campus.example/m/Account/Logoauth\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"校园邮箱\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus.example/coremail/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"校园通讯录\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus.example/phonebook/wap/default/index?id=3066\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"31\",\n" +
                    "        \"name\": \"学校校历\",\n" +
                    "        \"icon\": \"assets://icon/895.png\",\n" +
                    "        \"img\": \"assets://icon/calendar.png\",\n" +
                    "        \"dsc\": \"学校校历\",\n" +
                    "        \"redirect\": \"https://app.campus.example/schedule/wap/default/index?sid=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"班车\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"班车\",\n" +
                    "        \"redirect\": \"https://app.campus.example/regularbus/wap/default/index?bus_id=1\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"31\",\n" +
                    "        \"name\": \"个人日程\",\n" +
                    "        \"icon\": \"assets://icon/895.png\",\n" +
                    "        \"img\": \"assets://icon/calendar.png\",\n" +
                    "        \"dsc\": \"个人日程\",\n" +
                    "        \"redirect\": \"https://app.campus.example/datebook/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"教务服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"成绩查询\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus.example/score/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"本科生课表\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"本科生课表\",\n" +
                    "        \"redirect\": \"https://app.campus.example/timetable/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"本科生教师课表\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"本科生教师课表\",\n" +
                    "        \"redirect\": \"https://app.campus.example/jskb/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"科研服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"科研著作\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"科研著作\",\n" +
                    "        \"redirect\": \"https://app.campus.example/researchpapers/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"科研论文查询\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"科研论文查询\",\n" +
                    "        \"redirect\": \"https://app.campus.example/science/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"个人论文查询\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"个人论文查询\",\n" +
                    "        \"redirect\": \"https://app.campus.example/personsci/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"个人科研项目及经费查询\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"个人科研项目及经费查询\",\n" +
                    "        \"redirect\": \"https://app.campus.example/kyjf/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"财务服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"工资查询\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"工资查询\",\n" +
                    "        \"redirect\": \"https://app.campus.example/gzv1/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"其他收入\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"其他收入\",\n" +
                    "        \"redirect\": \"https://app.campus.example/qtsr/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"一卡通服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"一卡通招领\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/card.png\",\n" +
                    "        \"dsc\": \"一卡通招领\",\n" +
                    "        \"redirect\": \"https://app.campus.example/cardlost/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"网络服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"我的网络\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"我的网络\",\n" +
                    "        \"redirect\": \"https://app.campus.example/drcom/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"图书服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"图书借阅\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"图书借阅\",\n" +
                    "        \"redirect\": \"https://app.campus.example/borrow/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"生活服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"跳蚤市场\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"跳蚤市场\",\n" +
                    "        \"redirect\": \"https://app.campus.example/fleamarket/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"热点问题\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"热点问题\",\n" +
                    "        \"redirect\": \"https://app.campus.example/hotissue/wap/default?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"失物招领\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"失物招领\",\n" +
                    "        \"redirect\": \"https://app.campus.example/lost/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"天气查询\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"天气查询\",\n" +
                    "        \"redirect\": \"https://m.baidu.com/s?from=844b&vit=fps&word=%E5%A4%A9%E6%B0%94\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"互动服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"校园活动\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"校园活动\",\n" +
                    "        \"redirect\": \"https://app.campus.example/action/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"投票\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"投票\",\n" +
                    "        \"redirect\": \"https://app.campus.example/base/wap/activity/list?service=vote\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"话题\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"话题\",\n" +
                    "        \"redirect\": \"https://app.campus.example/topic/wap/default?id=7\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"活动抢票\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"活动抢票\",\n" +
                    "        \"redirect\": \"https://app.campus.example/ticket/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"答题\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"答题\",\n" +
                    "        \"redirect\": \"https://app.campus.example/answer/wap/default?id=6\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"抽奖\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"抽奖\",\n" +
                    "        \"redirect\": \"https://app.campus.example/lottery/wap/hiteggs/index?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"抢座\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"抢座\",\n" +
                    "        \"redirect\": \"https://app.campus.example/features/wap/seats/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"问卷调查\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"问卷调查\",\n" +
                    "        \"redirect\": \"https://app.campus.example/form/wap/default?formid=3\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"照片墙\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"照片墙\",\n" +
                    "        \"redirect\": \"https://app.campus.example/photo/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  }],\n" +
                    "  \"bannerList\": [{\n" +
                    "    \"id\": \"7\",\n" +
                    "    \"img\": \"assets://banner/banner_02.png\",\n" +
                    "    \"dsc\": \"一站式身份认证\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"6\",\n" +
                    "    \"img\": \"assets://banner/banner_01.png\",\n" +
                    "    \"dsc\": \"一站式移动门户\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"4\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"5\",\n" +
                    "    \"img\": \"assets://banner/banner_03.png\",\n" +
                    "    \"dsc\": \"服务门户及网上办事\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"5\",\n" +
                    "    \"is_open\": true\n" +
                    "  }],\n" +
                    "  \"moduleList\": [{\n" +
                    "    \"id\": \"4\",\n" +
                    "    \"name\": \"校园通讯录\",\n" +
                    "    \"icon\": \"assets://icon/phone.png\",\n" +
                    "    \"img\": \"assets://icon/officephone.png\",\n" +
                    "    \"dsc\": \"通讯录\",\n" +
                    "    \"redirect\": \"https://app.campus.example/phonebook/wap/default/index?id=3066\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"2\",\n" +
                    "    \"name\": \"学校活动\",\n" +
                    "    \"icon\": \"assets://icon/57.png\",\n" +
                    "    \"img\": \"assets://icon/internet.png\",\n" +
                    "    \"dsc\": \"学校活动\",\n" +
                    "    \"redirect\": \"https://app.campus.example/action/wap/default\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"31\",\n" +
                    "    \"name\": \"学校校历\",\n" +
                    "    \"icon\": \"assets://icon/895.png\",\n" +
                    "    \"img\": \"assets://icon/calendar.png\",\n" +
                    "    \"dsc\": \"学校校历\",\n" +
                    "    \"redirect\": \"https://app.campus.example/schedule/wap/default/index?sid=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"36\",\n" +
                    "    \"name\": \"失物招领\",\n" +
                    "    \"icon\": \"assets://icon/896.png\",\n" +
                    "    \"img\": \"assets://icon/lost.png\",\n" +
                    "    \"dsc\": \"失物招领\",\n" +
                    "    \"redirect\": \"https://app.campus.example/lost/wap/default\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"30\",\n" +
                    "    \"name\": \"长安区校区导览\",\n" +
                    "    \"icon\": \"assets://icon/769.png\",\n" +
                    "    \"img\": \"assets://icon/925.png\",\n" +
                    "    \"dsc\": \"校区导览\",\n" +
                    "    \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"9\",\n" +
                    "    \"name\": \"借阅查询\",\n" +
                    "    \"icon\": \"assets://icon/exam_2.png\",\n" +
                    "    \"img\": \"assets://icon/book.png\",\n" +
                    "    \"dsc\": \"借阅查询\",\n" +
                    "    \"redirect\": \"https://app.campus.example/borrow/wap/default/index\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"37\",\n" +
                    "    \"name\": \"学校简介\",\n" +
                    "    \"icon\": \"assets://icon/900.png\",\n" +
                    "    \"img\": \"assets://icon/classroom.png\",\n" +
                    "    \"dsc\": \"学校官方简介\",\n" +
                    "    \"redirect\": \"https://app.campus.example/wap/material?id=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }],\n" +
                    "  \"moreList\": [{\n" +
                    "    \"typeName\": \"资讯\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"4\",\n" +
                    "      \"name\": \"校园通讯录\",\n" +
                    "      \"icon\": \"assets://icon/phone.png\",\n" +
                    "      \"img\": \"assets://icon/officephone.png\",\n" +
                    "      \"dsc\": \"通讯录\",\n" +
                    "      \"redirect\": \"https://app.campus.example/phonebook/wap/default/index?id=3066\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"2\",\n" +
                    "      \"name\": \"学校活动\",\n" +
                    "      \"icon\": \"assets://icon/57.png\",\n" +
                    "      \"img\": \"assets://icon/internet.png\",\n" +
                    "      \"dsc\": \"学校活动\",\n" +
                    "      \"redirect\": \"https://app.campus.example/action/wap/default\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"36\",\n" +
                    "      \"name\": \"失物招领\",\n" +
                    "      \"icon\": \"assets://icon/896.png\",\n" +
                    "      \"img\": \"assets://icon/lost.png\",\n" +
                    "      \"dsc\": \"失物招领\",\n" +
                    "      \"redirect\": \"https://app.campus.example/lost/wap/default\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"37\",\n" +
                    "      \"name\": \"学校简介\",\n" +
                    "      \"icon\": \"assets://icon/900.png\",\n" +
                    "      \"img\": \"assets://icon/classroom.png\",\n" +
                    "      \"dsc\": \"学校官方简介\",\n" +
                    "      \"redirect\": \"https://app.campus.example/wap/material?id=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }, {\n" +
                    "    \"typeName\": \"生活\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"30\",\n" +
                    "      \"name\": \"长安区校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/925.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"29\",\n" +
                    "      \"name\": \"太白校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/929.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=2\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"30\",\n" +
                    "      \"name\": \"桃园校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/925.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=3\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }, {\n" +
                    "    \"typeName\": \"查一查\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"31\",\n" +
                    "      \"name\": \"学校校历\",\n" +
                    "      \"icon\": \"assets://icon/895.png\",\n" +
                    "      \"img\": \"assets://icon/calendar.png\",\n" +
                    "      \"dsc\": \"\",\n" +
                    "      \"redirect\": \"https://app.campus.example/schedule/wap/default/index?sid=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"9\",\n" +
                    "      \"name\": \"借阅查询\",\n" +
                    "      \"icon\": \"assets://icon/exam_2.png\",\n" +
                    "      \"img\": \"assets://icon/book.png\",\n" +
                    "      \"dsc\": \"借阅查询\",\n" +
                    "      \"redirect\": \"https://app.campus.example/borrow/wap/default/index\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }],\n" +
                    "  \"newsList\": [],\n" +
                    "  \"notice\": {},\n" +
                    "  \"download\": \"\",\n" +
                    "  \"andVer\": \"44\",\n" +
                    "  \"iosVer\": \"20\"\n" +
                    "}";


        }
        // If parsing yields null, the lists stay empty and no flags are set, so both grids render
        // with no items.
        if ((homepageBean = GsonUtils.getBean(
                modules,
                HomepageBean.class)) != null) {

            // "My apps" holds at most the first 7 modules
            for (int i = 0; i < (homepageBean.getModuleList().size() > 7 ? 7 : homepageBean.getModuleList().size()); i++) {
                // Example: a cache with 9 modules keeps the first 7 in their given order. The
                // built-in default lists exactly 7, so all of them are kept.
                sortList.add(homepageBean.getModuleList().get(i));
            }

            // Groups come from the JSON's moreList section, not from cardList; each group supplies
            // a type name for a tab and its modules.
            moreList.addAll(homepageBean.getMoreList());

            // Flags must be set after both sortList and moreList are filled, because
            // changeChildState matches entries between them.
            changeChildState();
            // submitList starts as a copy of sortList. addAll copies references, so both lists
            // hold the same bean objects until an edit changes submitList.
            submitList.addAll(sortList);
        }
    }

    /**
     * Marks every "my apps" module, and each group module with the same id, as "1", and every other
     * group module as "-1". Matching is by id, so every group entry sharing that id is marked; the
     * default data reuses ids, for example two entries with id "30".
     */
    private void changeChildState() {
        // The order keeps the flags consistent: sortList beans are set first, every group bean is
        // then reset, and only ids found in sortList are restored.
        for (HomepageModuleBean m1 : sortList) {
            m1.setIsSort("1");
        }
        for (HomepageCardBean m : moreList) {
            for (HomepageModuleBean m2 : m.getModules()) {
                m2.setIsSort("-1");
            }
        }
        // A bean held in both lists is reset to "-1" by the loop above and restored here, because
        // it always matches its own id.
        for (HomepageModuleBean m1 : sortList) {
            for (HomepageCardBean m : moreList) {
                for (HomepageModuleBean m2 : m.getModules()) {
                    if (m1.getId().equals(m2.getId()))
                        m2.setIsSort("1");
                }
            }
        }

    }

    /**
     * Brings every view of the edit state in line with mIsCompile. It shows or hides the grid
     * container, recomputes the isSort flags from sortList, and pushes the flag to both adapters
     * and to each bean before refreshing them.
     */
    private void setCompile() {
        flushCommitView();
        changeChildState();
        sortAdapter.isCompile(mIsCompile);
        sortAdapter.canMove(mIsCompile);
        moreAdapter.isCompile(mIsCompile);

        // At every call, submitList holds the same beans as sortList, so flagging sortList also
        // flags each item shown in the grid.
        for (HomepageModuleBean m1 : sortList) {
            m1.setCompile(mIsCompile);
        }
        // The grid is refreshed before the group beans are flagged, and the list below is
        // refreshed after them, so each adapter redraws once its own beans are up to date.
        sortAdapter.notifyDataSetChanged();
        for (HomepageCardBean m : moreList) {
            for (HomepageModuleBean m2 : m.getModules()) {
                m2.setCompile(mIsCompile);
            }
        }
        // Refreshes the group rows so that their add or remove markers and edit styling follow the
        // new flags.
        moreAdapter.notifyChildrenDataSetChanged();
    }

    /**
     * initSortView and initMoreView must run before initSortListener, which registers listeners on
     * the adapters they create; flushCommitView hides the grid because edit mode starts off.
     */
    private void initView() {
        initSortView();
        initMoreView();
        flushCommitView();
        initSortListener();
    }

    /**
     * Outside edit mode the whole "my apps" grid container is gone from the layout, not merely
     * invisible.
     */
    private void flushCommitView() {
        if (mIsCompile) {
            sortRootLL.setVisibility(View.VISIBLE);
        } else {
            sortRootLL.setVisibility(View.GONE);
        }
    }

    /**
     * On the first call, creates the grid adapter over submitList itself, so later changes to
     * submitList show up after notifyDataSetChanged.
     */
    private void initSortView() {

        if (sortAdapter == null) {
            sortAdapter = new HomePageMoreSortAdapter(mActivity, submitList);
        } else {
            sortAdapter.notifyDataSetChanged();
        }

        sortRV.setHasFixedSize(true);
        // setHasStableIds must come before setAdapter, because RecyclerView.Adapter refuses to
        // change that setting once observers are registered.
        sortAdapter.setHasStableIds(true);
        sortRV.setAdapter(sortAdapter);

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(sortAdapter);
        if (mItemTouchHelper == null) {
            mItemTouchHelper = new ItemTouchHelper(callback);
        }

        // The callback wraps sortAdapter, so drags reach the adapter and reorder the grid it
        // shows.
        mItemTouchHelper.attachToRecyclerView(sortRV);

        // Four columns: the seven-module cap fills one full row and three cells of a second.
        sortRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

        // The pinned tab bar itself is visible; whether the user sees it depends on its parent
        // sortTabLL, which the click and scroll handlers toggle.
        sortTL.setVisibility(View.VISIBLE);

    }

    /**
     * The adapter is created only once, with the header count so that it lays out the same two
     * leading rows this class assumes. A fresh LinearLayoutManager is stored because scrolling and
     * position lookups go through that exact instance.
     */
    private void initMoreView() {
        if (moreAdapter == null) {
            moreAdapter = new HomePageMoreAdapter(mActivity, RV_HEADER_COUNT, moreList, sortList);
        }

        mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        moreRV.setHasFixedSize(true);
        moreRV.setAdapter(moreAdapter);
        moreRV.setLayoutManager(mLinearLayoutManager);

    }

    /**
     * Three listeners: grid taps, the grid's remove marker, and the add or remove marker on group
     * modules. Each keeps submitList and the group flags in step.
     */
    private void initSortListener() {
        sortAdapter.setOnItemClickListener(new HomePageMoreSortAdapter.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                // Outside edit mode, a tap opens the module's redirect in a web view with its name
                // and is_open flag. In edit mode the tap is ignored here, leaving long-press to
                // the drag helper.
                if (!mIsCompile) {
                    OpenWebUtil.getInstance(mActivity).openWebView(submitList.get(position).getRedirect(), submitList.get(position).getName(),submitList.get(position).isOpen);
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        sortAdapter.setOnItemSortClickListener(new HomePageMoreSortAdapter.OnItemSortClickListener() {
            @Override
            public void onClick(int position, HomepageModuleBean modules) {
                // Removing from the grid: the item leaves submitList by its position. Then every
                // group module with the same name and dsc is unmarked, so its group entry shows as
                // addable again.
                submitList.remove(position);
                for (HomepageCardBean m1 : moreList) {
                    for (HomepageModuleBean m2 : m1.getModules()) {
                        // Unlike changeChildState, which matches by id, this matches by name and
                        // dsc, so all group entries sharing both values are unmarked together.
                        if (modules.getName().equals(m2.getName()) && modules.getDsc().equals(m2.getDsc())) {
                            m2.setIsSort("-1");
                            sortAdapter.notifyDataSetChanged();
                            moreAdapter.isCompile(mIsCompile);
                        }

                    }
                }
            }
        });

        moreAdapter.setOnItemSortClickListener(new HomePageMoreAdapter.OnItemSortClickListener() {

            @Override
            public void onSortClick(int groupPosition, int childPosition, HomepageModuleBean modules) {
                // The flag is read as it stands when the adapter reports the click: "1" means the
                // module should join the grid, and anything else means it should leave.
                if (modules.getIsSort().equals("1")) {
                    // size() > 6 means seven modules are already present. Example: with 7 in
                    // submitList the add is refused, and the flag is put back to "-1" so the group
                    // row no longer shows the module as added.
                    if (submitList.size() > 6) {
                        Toast.makeText(mActivity, "我的应用最多添加7个！", Toast.LENGTH_SHORT).show();
                        modules.setIsSort("-1");
                        moreAdapter.notifyChildrenDataSetChanged();
                    } else {
                        // The same bean object goes into the grid, so later flag changes on it
                        // show in both lists.
                        submitList.add(modules);
                        sortAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Removal matches by name, drops only the first match and then stops.
                    for (int i = 0; i < submitList.size(); i++) {
                        if (submitList.get(i).getName().equals(modules.getName())) {
                            submitList.remove(i);
                            sortAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }

        });
    }

    /**
     * Sends the edited order to the server behind a non-cancellable progress dialog. xgh and
     * Cookie come from the stored user info and go into the request.
     */
    private void updateUserConfig() {
        showDialog("正在提交数据，请稍后...", false);
        String xgh = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String token = (String) SPUtils.getUserInfo(mActivity, "token", "");
        String Cookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");

        StringBuffer sb = new StringBuffer();

        // Format: "<id>-<index>,<id>-<index>,..."
        for (int i = 0; i < submitList.size(); i++) {
            // Example: grid ids 4, 31 and 9 give "4-0,31-1,9-2". An empty grid gives an empty
            // string.
            sb.append(submitList.get(i).getId() + "-" + i);
            if (i != submitList.size() - 1) {
                sb.append(",");
            }
        }


        // The Cookie travels as a request header, while the user and the module order are sent as
        // query parameters of a GET.
        Map<String, String> header = new HashMap<>(1);
        header.put("Cookie", Cookie);

        Map<String, String> params = new HashMap<>(2);
        params.put("xgh", xgh);
        params.put("moduleid", sb.toString());

        HTTP.getInstance().GET(NetworkTool.HOMEPAGE_MORE_UPDATE, header, params, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                // 10 is the result later handed to setResult when the user leaves through back or
                // the title.
                activityResult = 10;
                Toast.makeText(mActivity, "编辑成功！", Toast.LENGTH_SHORT).show();

                // sortList takes the edited order before setCompile runs, because setCompile
                // recomputes the group flags from sortList.
                sortList.clear();
                sortList.addAll(submitList);
                // mIsCompile was already cleared by the click handler, so setCompile below returns
                // both adapters to view mode.
                sortTabLL.setVisibility(View.GONE);

                setCompile();
                // Returns the tabs and the list to the first group, as cancel does.
                sortTL.getTabAt(0).select();
                moreRV.scrollToPosition(0);
                dismissDialog();

            }

            @Override
            public void onFail(String errorMsg) {
                // A failure discards the edits by restoring submitList from sortList, sets the
                // result to 1, and then closes the screen.
                sortTabLL.setVisibility(View.GONE);
                submitList.clear();
                submitList.addAll(sortList);

                setCompile();
                activityResult = 1;
                Toast.makeText(mActivity, "编辑失败！" + errorMsg, Toast.LENGTH_SHORT).show();
                dismissDialog();
                mActivity.finish();
            }
        });
    }


    /**
     * Fills both the in-list tab row and the pinned sortTL with one tab per group's type name,
     * links their listeners and adds the scroll listener. It returns at once when the holder
     * already shows the same tabs, so rebinding that row does not rebuild anything.
     */
    public void initRvTabLayout(HomePageMoreAdapter.TabLayoutViewHolder holder) {
        if (isEqualTabValue(holder)) {
            return;
        }
        mHolderTabLayout = holder;
        // Both bars use the same indicator colour, so they look identical when the pinned one
        // covers the row.
        mHolderTabLayout.mTlHome.setSelectedTabIndicatorColor(Color.rgb(49, 160, 245));
        sortTL.setSelectedTabIndicatorColor(Color.rgb(49, 160, 245));

        // Existing tabs are cleared first, so that tab i always matches moreList index i, which
        // both listeners rely on.
        if (mHolderTabLayout.mTlHome.getTabCount() > 0) {
            mHolderTabLayout.mTlHome.removeAllTabs();
        }
        for (int i = 0; i < moreList.size(); i++) {
            mHolderTabLayout.mTlHome.addTab(mHolderTabLayout.mTlHome.newTab()
                    .setText(moreList.get(i).getTypeName()), i);
        }

        if (sortTL.getTabCount() > 0) {
            sortTL.removeAllTabs();
        }
        for (int i = 0; i < moreList.size(); i++) {
            sortTL.addTab(sortTL.newTab()
                    .setText(moreList.get(i).getTypeName()), i);
        }


        // Removing before adding keeps each listener registered at most once per TabLayout, even
        // when this method runs again for a new holder.
        mHolderTabLayout.mTlHome.removeOnTabSelectedListener(holderListener);
        mHolderTabLayout.mTlHome.addOnTabSelectedListener(holderListener);
        sortTL.removeOnTabSelectedListener(mainTabListener);
        sortTL.addOnTabSelectedListener(mainTabListener);

        // On every scroll, decides whether the pinned tab bar shows and which tab should be
        // selected for the group at the top.
        moreRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                getTitleLLXY();
                getMoreRVTabXY();
                int firstVisibility = findFirstVisibleItem();
                // Show the pinned tab bar once the list's own tab bar reaches the title bar
                if (moreRVTabY > 0) {
                    // Example: a title bar at y=50 with height 120 gives a threshold of 170. A
                    // list tab row at y=160 shows the pinned bar; one at y=300 hides it unless
                    // edit mode is on.
                    int y = titleLL.getHeight();
                    if (moreRVTabY <= titleLLY + y) {
                        sortTabLL.setVisibility(View.VISIBLE);
                    } else {
                        if (mIsCompile) {
                            sortTabLL.setVisibility(View.VISIBLE);
                        } else {
                            sortTabLL.setVisibility(View.INVISIBLE);
                        }

                    }
                } else {
                    // Fallback when the row's y is not above 0, such as before a holder is known.
                    // Outside edit mode the bar shows from position 1 on and hides at 0; in edit
                    // mode it shows from position 0 and hides only at -1, which
                    // findFirstVisibleItem returns when nothing is laid out.
                    int x = mIsCompile ? 1 : 0;
                    if (firstVisibility >= 1 - x) {
                        sortTabLL.setVisibility(View.VISIBLE);
                    } else if (firstVisibility <= 0 - x) {
                        sortTabLL.setVisibility(View.INVISIBLE);
                    }
                }

                // A jump made by mainTabListener consumes stopScroll here, so the tab it chose is
                // not overridden by the position check.
                if (stopScroll) {
                    stopScroll = false;
                } else {
                    // Example: first visible position 4 maps to group 2. If tab 2 is not selected,
                    // stopChange is raised so that selecting it does not scroll the list back.
                    if (firstVisibility >= RV_HEADER_COUNT) {
                        String firstName = moreList.get(firstVisibility - RV_HEADER_COUNT).getTypeName();
                        String tabName = (String) sortTL.getTabAt(sortTL.getSelectedTabPosition()).getText();
                        if (!firstName.equals(tabName)) {
                            stopChange = true;
                            if (firstVisibility != moreAdapter.getItemCount() - 1)
                                sortTL.getTabAt(firstVisibility - RV_HEADER_COUNT).select();
                        }


                    }
                }
            }
        });
    }

    /**
     * Last visible position of moreRV, or -1 when no item is laid out.
     */
    private int findLastVisibleItem() {
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItem != RecyclerView.NO_POSITION) return lastVisibleItem;
        return -1;
    }

    /**
     * First visible position of moreRV, or -1 when no item is laid out. The scroll listener maps
     * this position to a group index by subtracting the header count.
     */
    private int findFirstVisibleItem() {
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem != RecyclerView.NO_POSITION) return firstVisibleItem;
        return -1;
    }

    /**
     * Refreshes the title bar's screen position; the scroll listener adds the bar's height to
     * titleLLY to find its bottom edge.
     */
    private void getTitleLLXY() {
        titleLL.getLocationOnScreen(mLocationTitle);
        titleLLX = mLocationTitle[0];
        titleLLY = mLocationTitle[1];
    }

    /**
     * Refreshes the pinned bar's screen position into sortTabLLX and sortTabLLY.
     */
    private void getSortTabXY() {
        sortTabLL.getLocationOnScreen(mLocationSortTabLL);
        sortTabLLX = mLocationSortTabLL[0];
        sortTabLLY = mLocationSortTabLL[1];
    }

    /**
     * Keeps the previous values until initRvTabLayout has supplied the holder. moreRVTabY starts
     * at 0, which sends the scroll listener to its position-based fallback.
     */
    private void getMoreRVTabXY() {
        if (mHolderTabLayout != null) {
            mHolderTabLayout.mLlTlHome.getLocationOnScreen(mLocationRvTab);
            moreRVTabX = mLocationRvTab[0];
            moreRVTabY = mLocationRvTab[1];
        }

    }

    /**
     * A tab tapped in the list row selects the same index in sortTL, whose listener then does the
     * scrolling. Selecting a tab that is already selected only fires onTabReselected, so the two
     * listeners stop after one round.
     */
    private TabLayout.OnTabSelectedListener holderListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            sortTL.getTabAt(position).select();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Registered only in initRvTabLayout, after mHolderTabLayout is set, so the holder is
     * available here.
     */
    private TabLayout.OnTabSelectedListener mainTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            int position = tab.getPosition();

            mHolderTabLayout.mTlHome.getTabAt(position).select();

            // Tab 0 does not force sortTL visible; the other tabs do.
            if (position != 0) {
                sortTL.setVisibility(View.VISIBLE);
            }

            if (stopChange) {
                stopChange = false;
            } else {
                // Finds the group by tab text, not by position. Example: the tab at index 1 whose
                // text matches group 1 scrolls to adapter position 3, offset by sortTL's height so
                // that the group row lands just below the pinned bar.
                String tabName = (String) sortTL.getTabAt(position).getText();
                for (int i = 0; i < moreList.size(); i++) {
                    String typeName = moreList.get(i).getTypeName();
                    if (tabName.equals(typeName)) {

                        // Raised before the jump so that the onScrolled call it triggers leaves
                        // the tab selection alone.
                        stopScroll = true;


                        mLinearLayoutManager.scrollToPositionWithOffset(i + RV_HEADER_COUNT, sortTL.getHeight());
                        break;
                    }
                }


            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * True only when the holder has at least one tab, the same number of tabs as moreList has
     * groups, and each tab text equals the type name at the same index. An empty moreList
     * therefore always gives false.
     */
    private boolean isEqualTabValue(HomePageMoreAdapter.TabLayoutViewHolder holder) {
        int holderTabCount = holder.mTlHome.getTabCount();
        if (holderTabCount == 0) return false;
        if (holderTabCount != moreList.size()) return false;

        for (int i = 0; i < moreList.size(); i++) {
            String typeName = moreList.get(i).getTypeName();
            String itemName = holder.mTlHome.getTabAt(i).getText().toString();
            if (!typeName.equals(itemName)) {
                return false;
            }
        }

        return true;
    }

}
