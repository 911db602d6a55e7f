/*
 * Lets a signed-in user choose and order up to seven home-page modules, picking them from category
 * cards. initData parses a stored JSON string, or a bundled default when none is stored, into
 * three lists: a committed module list, a working copy of it, and the category cards.
 * changeChildState then marks which category entries are already in the committed list. initView
 * binds a four-column drag-sortable grid to the working copy and a vertical list to the
 * categories, and adds two mirrored tab rows that follow the list's scroll and scroll it when
 * tapped. Leaving edit mode uploads the working order, cancel rebuilds the working copy from the
 * committed list, and the result code from the upload is returned on exit.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe: 首页更多模块页面
 */

@ContentView(R.layout.activity_homepage_more_module_overrider)
public class HomePageMoreModuleOverRiderActivity extends BaseActivity {

    /**
     * Set to this in onStartInit and used as the Context for adapters, toasts, login checks and
     * the upload callback.
     */
    private HomePageMoreModuleOverRiderActivity mActivity;

    @ViewInject(R.id.activity_homepage_more_myroot_ll)
    private LinearLayout myRootLL;

    /**
     * Four-column grid bound to submitModuleList; mItemTouchHelper makes its items draggable to
     * reorder them.
     */
    @ViewInject(R.id.activity_homepage_more_module_rv)
    private RecyclerView moduleRV;

    /**
     * Vertical list of category cards backed by moreList; its scroll state moves the tab
     * highlight, and tab taps scroll it.
     */
    @ViewInject(R.id.activity_homepage_more_classify_rv)
    private RecyclerView classifyRV;

    /**
     * Horizontal scroller around cardRG, scrolled so the checked tab moves toward the middle of
     * the screen.
     */
    @ViewInject(R.id.activity_homepage_more_classify_hsv)
    private HorizontalScrollView cardHSV;

    /**
     * Holds the second tab row; initView hides it and nothing in this class makes it visible
     * again.
     */
    @ViewInject(R.id.activity_homepage_more_classify_top_hsv)
    private HorizontalScrollView cardTopHSV;

    /**
     * Tab row whose button ids run 1..n in the same order as the cards in moreList.
     */
    @ViewInject(R.id.activity_homepage_more_classify_rg)
    private RadioGroup cardRG;

    /**
     * Mirror of cardRG with the same ids and texts; the two check listeners keep both groups on
     * the same id.
     */
    @ViewInject(R.id.activity_homepage_more_classify_top_rg)
    private RadioGroup cardTopRG;

    /**
     * Toggles edit mode; its text switches between 编辑 and 完成 as edit mode is left or entered.
     */
    @ViewInject(R.id.item_homepage_more_module_classify_edit_tv)
    private TextView editTV;

    /**
     * Shown only while edit mode is on; a tap discards the working changes.
     */
    @ViewInject(R.id.item_homepage_more_module_classify_cancel_tv)
    private TextView cancelTV;

    private HomepageBean homepageBean;

    /**
     * Category cards; each module bean in them carries isSort "1" when it matches a committed
     * module and "-1" otherwise.
     */
    private ArrayList<HomepageCardBean> moreList;
    private ArrayList<HomepageCardBean> moreClassifyList;
    /**
     * Committed selection: at most 7 entries at load, replaced by the working list after a
     * successful upload, and the source that cancel restores from.
     */
    private ArrayList<HomepageModuleBean> moduleList;
    /**
     * Working list shown in the grid; its current order is what updateUserConfig sends, as
     * id-index pairs.
     */
    private ArrayList<HomepageModuleBean> submitModuleList;

    private HomePageMoreModuleAdapter moduleAdapter;
    /**
     * Adapter for classifyRV over moreList; refreshed with notifyChildrenDataSetChanged whenever
     * the flags on its module beans change.
     */
    private HomePageMoreModuleClassifyAdapter moreModuleAdapter;

    /**
     * Edit mode flag; while it is true, grid taps do not open modules and both adapters render
     * their edit state.
     */
    private boolean isCompile = false;
    /**
     * Passed to setResult on every exit path in this class: -1 until an upload finishes, 10 after
     * one succeeds, 1 after one fails.
     */
    private int activityResult =-1;
    /**
     * Last id handled by the cardRG listener; a repeat of the same id skips the body, so the two
     * groups cannot keep re-triggering each other.
     */
    private int headCheck =-1;
    /**
     * Last id handled by the cardTopRG listener, used the same way as headCheck.
     */
    private int showCheck =-1;


    /**
     * Attached to moduleRV with a callback that wraps moduleAdapter, so long-press drags reorder
     * the grid's backing list.
     */
    private ItemTouchHelper mItemTouchHelper;
    private boolean isScroll=false;
    /**
     * True while classifyRV is idle; the tab listeners scroll the list only when it is true.
     */
    private boolean isCheckScroll= true;
    /**
     * Holds a jump that smoothMoveToPosition could not finish in one step; the scroll listener
     * reads it and clears it.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    private LinearLayoutManager classifyLinearLayoutManager;


    /**
     * Handles taps on the back icon, the title, edit and cancel; the back icon and the title both
     * return activityResult and close the screen.
     */
    @Event(value = {R.id.view_top_bar_back_iv, R.id.view_top_bar_title_tv,R.id.item_homepage_more_module_classify_edit_tv,R.id.item_homepage_more_module_classify_cancel_tv}, type = View.OnClickListener.class)
    private void onHomePageMoreMoudleActivityClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                //返回
                setResult(activityResult);
                finish();
                break;

            case R.id.view_top_bar_title_tv:
                setResult(activityResult);
                finish();
                break;
            case R.id.item_homepage_more_module_classify_edit_tv:
                // Editing needs a login; without one, the login screen opens and edit mode stays
                // as it was.
                if (OpenLoginUtil.isLogin(mActivity)) {
                    // Leaving edit mode: the upload request is built from submitModuleList right
                    // away, before the adapters leave edit mode, so the grid order at this moment
                    // is the one sent.
                    if (isCompile) {
                        isCompile = false;
                        cancelTV.setVisibility(View.GONE);
                        editTV.setText("编辑");
                        // moduleList is replaced only in the success callback; a failed upload
                        // leaves the committed list as it was.
                        updateUserConfig();
                        moduleAdapter.isCompile(isCompile);
                        moduleAdapter.canMove(isCompile);
                        moreModuleAdapter.isCompile(isCompile);
                        setCompile(isCompile);
                    } else {
                        // Entering edit mode: setCompile flags every bean so both adapters draw
                        // their edit controls, and canMove(true) turns on dragging in the grid.
                        isCompile = true;
                        setCompile(true);
                        moduleAdapter.isCompile(isCompile);
                        moduleAdapter.canMove(isCompile);
                        moreModuleAdapter.isCompile(isCompile);
                        editTV.setText("完成");
                        cancelTV.setVisibility(View.VISIBLE);
                        Toast.makeText(mActivity,"长按拖动以排序",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    OpenLoginUtil.openLogin(mActivity);
                }
                break;

            // Discards the working changes without uploading. changeChildState runs before the
            // copy, so the marks come from moduleList again. Example: committed A,B; user removed
            // B and added C; after cancel the working list is A,B, B is marked "1" and C "-1". It
            // is not checked for login, but the button is visible only in edit mode.
            case R.id.item_homepage_more_module_classify_cancel_tv:
                isCompile = false;
                editTV.setText("编辑");
                cancelTV.setVisibility(View.GONE);
                submitModuleList.clear();
                changeChildState();
                submitModuleList.addAll(moduleList);
                moduleAdapter.isCompile(isCompile);
                moduleAdapter.canMove(isCompile);
                moreModuleAdapter.isCompile(isCompile);
                // The working list's contents were replaced, so the whole grid is redrawn.
                moduleAdapter.notifyDataSetChanged();
                setCompile(isCompile);
                break;

            default:
                break;
        }
    }

    /**
     * initData must run first, because initView builds the adapters and tabs from the lists it
     * fills.
     */
    @Override
    public void onStartInit() {
        mActivity = this;
        initData();
        initView();
    }

    private void initView() {

        // classifyRV gets explicit layout params of full screen width and height, so its size does
        // not depend on its content.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        classifyRV.setNestedScrollingEnabled(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,screenHeight);
        classifyRV.setLayoutParams(params);

        moduleAdapter = new HomePageMoreModuleAdapter(mActivity, submitModuleList);
        moduleAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Outside edit mode a tap opens the module's redirect in the web view, passing its
                // name and isOpen; in edit mode taps are ignored here.
                if (!isCompile) {
                    OpenWebUtil.getInstance(mActivity).openWebView(submitModuleList.get(position).getRedirect(), submitModuleList.get(position).getName(),submitModuleList.get(position).isOpen);
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        moduleAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
            @Override
            public void onClick(int position, HomepageModuleBean bean) {
                // Removes the module from the working list by its grid position, then resets to
                // "-1" every category entry with the same name and dsc so it can be added again;
                // the grid is refreshed inside that match.
                submitModuleList.remove(position);
                //在更多列表中取消对应模块的选中状态
                for (HomepageCardBean cardBean : moreList) {
                    for (HomepageModuleBean homepageModuleBean : cardBean.getModules()) {
                        if (bean.getName().equals(homepageModuleBean.getName()) && bean.getDsc().equals(homepageModuleBean.getDsc())) {
                            homepageModuleBean.setIsSort("-1");
                            moduleAdapter.notifyDataSetChanged();
                            moreModuleAdapter.isCompile(isCompile);
                        }
                    }
                }
            }
        });


        moduleRV.setHasFixedSize(true);
        moduleRV.setAdapter(moduleAdapter);
        // Four columns per row; e.g. seven chosen modules fill one row of four and a second row of
        // three.
        moduleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));


        // The callback receives moduleAdapter, so the drag moves are applied through that adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(moduleAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(moduleRV);

        cardTopHSV.setVisibility(View.GONE);

        // One params object with 5px side margins is shared by every tab in both groups.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;

        //两组RadioButton使用相同的id，从1开始
        int i = 1;
        // Card k (0-based) gets id k+1 in both groups; with the bundled default data the three
        // categories get ids 1, 2 and 3.
        for (HomepageCardBean modulesBean : moreList) {
            RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setBackgroundResource(R.drawable.homepage_more_rb_selector);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setPadding(50, 30, 50, 30);
            radioButton.setGravity(4);
            radioButton.setId(i);
            radioButton.setTag(modulesBean.getTypeName());
            radioButton.setText(modulesBean.getTypeName());
            radioButton.setTextSize(15);
            radioButton.setTextColor(getResources().getColorStateList(R.color.homepage_more_rb));
            cardRG.addView(radioButton, layoutParams);

            RadioButton radioButton1 = new RadioButton(mActivity);
            radioButton1.setBackgroundResource(R.drawable.homepage_more_rb_selector);
            radioButton1.setButtonDrawable(android.R.color.transparent);
            radioButton1.setPadding(50, 30, 50, 30);
            radioButton1.setGravity(4);
            radioButton1.setId(i);
            radioButton1.setTag(modulesBean.getTypeName());
            radioButton1.setText(modulesBean.getTypeName());
            radioButton1.setTextSize(15);
            radioButton1.setTextColor(getResources().getColorStateList(R.color.homepage_more_rb));
            cardTopRG.addView(radioButton1, layoutParams);
            i++;
        }

        // screenHalf is half the display width in pixels, used as the target x offset for the
        // checked tab.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        final int screenHalf = display.getWidth() / 2;

        moreModuleAdapter = new HomePageMoreModuleClassifyAdapter(mActivity, moreList);
        classifyRV.setHasFixedSize(true);
        classifyRV.setAdapter(moreModuleAdapter);
        classifyLinearLayoutManager = new LinearLayoutManager(mActivity);
        classifyRV.setLayoutManager(classifyLinearLayoutManager);

        // Called when a module in a category is tapped in edit mode. A bean that arrives marked
        // "1" is added to the working list unless it already holds 7 entries (size > 6); in that
        // case a toast shows, the mark goes back to "-1" and the category list is redrawn.
        // Example: size 6 → added to make 7; size 7 → rejected.
        moreModuleAdapter.setOnItemSortClickListener(new HomePageMoreModuleClassifyAdapter.OnItemSortClickListener() {
            @Override
            public void onSortClick(int parentPosition, int childPosition, HomepageModuleBean bean) {
                //点击排序项目
                if (bean.getIsSort().equals("1")) {
                    if (submitModuleList.size() > 6) {
                        Toast.makeText(mActivity, "我的应用最多添加7个！", Toast.LENGTH_SHORT).show();
                        bean.setIsSort("-1");
                        moreModuleAdapter.notifyChildrenDataSetChanged();
                    } else {
                        submitModuleList.add(bean);
                        moduleAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A bean not marked "1" removes the first working entry with the same name,
                    // compared by name alone and not by dsc, then returns, so at most one entry
                    // goes.
                    for (int i = 0; i < submitModuleList.size(); i++) {
                        if (submitModuleList.get(i).getName().equals(bean.getName())) {
                            submitModuleList.remove(i);
                            moduleAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });
        // Keeps the tab rows in step with the category list and finishes jumps that
        // smoothMoveToPosition split into two steps.
        classifyRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                getTopPosition(recyclerView);
                // A far jump's first step only brings the target onto the screen. On the next
                // state change smoothMoveToPosition runs again with the target now visible, which
                // scrolls it to the top. The flag is cleared first so this runs once.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }

                // While the list moves, isCheckScroll is
                // false, so checking a tab from here only highlights it and does not start a
                // second scroll of the list. Once idle, it is true again, so a tab tap scrolls the
                // list.
                if(newState!=RecyclerView.SCROLL_STATE_IDLE){
                    isCheckScroll=false;
                    // Maps the first visible list position p to a tab id: p = 0 and p = 1 both
                    // check tab 1, and a larger p checks tab p. Only p up to the tab count passes;
                    // e.g. with 3 tabs, positions 0..3 are handled and 4 is ignored.
                    int position = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                    if (position < cardRG.getChildCount() + 1) {
                        //当滑动到第几个position的item时相应的RadioButton颜色状态改变
                        if (position==0){
                            cardRG.check(1);
                        }else {
                            cardRG.check(position);
                        }

                    }
                }else {
                    isCheckScroll=true;
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        // On a new id, scrolls the tab row so the tapped tab's left edge moves toward mid-screen.
        // Example: scrollX 200, tab left 900, screenHalf 540 → rbLeft 700, scrollBy 160.
        cardRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (headCheck!=i){
                    int scroll = cardHSV.getScrollX();
                    RadioButton rbtemp= findViewById(i);
                    int rbLeft = rbtemp.getLeft() - scroll;
                    cardHSV.smoothScrollBy(rbLeft - screenHalf, 0);

                    // Uses the tab id as the list position, so tab 2 moves the list to position 2;
                    // an id of -1 (nothing checked) moves it to position 0.
                    if (isCheckScroll) {
                        if (i != -1) {
                            smoothMoveToPosition(classifyRV, i);
                        } else {
                            smoothMoveToPosition(classifyRV, i + 1);
                        }
                    }

                    // Mirrors the check into the second row; that row's listener checks cardRG
                    // back with the same id, which headCheck and showCheck stop from looping.
                    cardTopRG.check(i);
                }

                // Recorded even when the id was unchanged, so the next call compares against the
                // latest id.
                headCheck = i;
            }
        });
        // Mirrors the cardRG listener: it scrolls cardTopHSV, moves the list while it is idle, and
        // checks the same id on cardRG.
        cardTopRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (showCheck!=i){
                    //RadioGroup自动滚动至对应item
                    int scroll = cardHSV.getScrollX();
                    RadioButton rbtemp= findViewById(i);
                    int rbLeft = rbtemp.getLeft() - scroll;
                    cardTopHSV.smoothScrollBy(rbLeft - screenHalf, 0);


                    if (isCheckScroll){
                        if (i!=-1) {
                            smoothMoveToPosition(classifyRV, i);
                        }else {
                            smoothMoveToPosition(classifyRV, i+1);
                        }
                    }

                    cardRG.check(i);

                }

                showCheck = i;
            }
        });

        // Checking tab 1 runs both listeners, so headCheck and showCheck end at 1 and the list
        // moves toward position 1. With no categories, no tab is checked.
        if (moreList.size() > 0) {
            cardRG.check(1);
            cardTopRG.check(1);
        }
    }

    //获取第一个可见view的位置
    private int getTopPosition(RecyclerView view) {
        // Layout position of the first attached child, i.e. the first item in view.
        int position = view.getChildLayoutPosition(view.getChildAt(0));
        view.getChildLayoutPosition(view.getChildAt(view.getChildCount() - 1));
        return position;
    }

    /**
     * 滚动到指定位置
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // firstItem and lastItem are the layout positions of the first and last attached children,
        // i.e. the visible range.
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        //然后区分情况
        if (position < firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int movePosition = position - firstItem;
            // Example: visible 3..7, target 5 → movePosition 2; scrolling by that child's top
            // offset brings it to the top. The bounds check keeps getChildAt within the attached
            // children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.smoothScrollToPosition(position);
            //记录当前需要在RecyclerView滚动监听里面继续执行执行的移动
            mToPosition = position;
            // Example: visible 0..4, target 8. smoothScrollToPosition brings 8 onto the screen;
            // the scroll listener then calls this method again to move it to the top.
            mShouldScroll = true;
        }
    }


    /**
     * Loads the home-page data and fills the committed, working and category lists from it; it
     * runs before any view is bound.
     */
    private void initData() {
        //获取本地homeBean模块数据
        String jsonStr = (String) SPUtils.getSysInfo(mActivity,"homeBean","");

        // Bundled default used when nothing is stored under "homeBean"; its moduleList has 7
        // entries and its moreList 3 categories, holding 4, 3 and 2 modules.
        String json = "{\n" +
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
                "        \"name\": \"学校视频\",\n" +
                "        \"icon\": \"assets://icon/894.png\",\n" +
                "        \"img\": \"assets://icon/922.png\",\n" +
                "        \"dsc\": \"学校视频\",\n" +
                "        \"redirect\": \"https://app.campus.example/video/wap/video/category\",\n" +
                "        \"is_open\": false\n" +
                "      }, {\n" +
                "        \"id\": \"30\",\n" +
                "        \"name\": \"南校区导览\",\n" +
                "        \"icon\": \"assets://icon/769.png\",\n" +
                "        \"img\": \"assets://icon/925.png\",\n" +
                "        \"dsc\": \"校区导览\",\n" +
                "        \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=1\",\n" +
                "        \"is_open\": true\n" +
                "      }, {\n" +
                "        \"id\": \"29\",\n" +
                "        \"name\": \"北校区导览\",\n" +
                "        \"icon\": \"assets://icon/769.png\",\n" +
                "        \"img\": \"assets://icon/929.png\",\n" +
                "        \"dsc\": \"校区导览\",\n" +
                "        \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=2\",\n" +
                "        \"is_open\": true\n" +
                "      }, {\n" +
                "        \"id\": \"30\",\n" +
                "        \"name\": \"东校区导览\",\n" +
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
                "        \"name\": \"学校邮箱\",\n" +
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
                "    \"name\": \"南校区导览\",\n" +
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
                "      \"name\": \"南校区导览\",\n" +
                "      \"icon\": \"assets://icon/769.png\",\n" +
                "      \"img\": \"assets://icon/925.png\",\n" +
                "      \"dsc\": \"校区导览\",\n" +
                "      \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=1\",\n" +
                "      \"is_open\": true\n" +
                "    }, {\n" +
                "      \"id\": \"29\",\n" +
                "      \"name\": \"北校区导览\",\n" +
                "      \"icon\": \"assets://icon/769.png\",\n" +
                "      \"img\": \"assets://icon/929.png\",\n" +
                "      \"dsc\": \"校区导览\",\n" +
                "      \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=2\",\n" +
                "      \"is_open\": true\n" +
                "    }, {\n" +
                "      \"id\": \"30\",\n" +
                "      \"name\": \"东校区导览\",\n" +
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
        // The stored string is used when it is neither null nor empty; otherwise the default above
        // is parsed.
        homepageBean = GsonUtils.getBean(TextUtils.isEmpty(jsonStr) ? json : jsonStr,HomepageBean.class);

        // Existing list objects are cleared and reused rather than replaced, so anything already
        // bound to them sees the new contents.
        if (moreList == null) {
            moreList = new ArrayList<>();
        } else {
            moreList.clear();
        }
        if (moreClassifyList == null) {
            moreClassifyList = new ArrayList<>();
        } else {
            moreClassifyList.clear();
        }
        if (moduleList == null) {
            moduleList = new ArrayList<>();
        } else {
            moduleList.clear();
        }
        if (submitModuleList == null) {
            submitModuleList = new ArrayList<>();
        } else {
            submitModuleList.clear();
        }

        //获取到对应推荐位的数据
        if (homepageBean != null) {
            //获取推荐模块数据，最多7个
            for (int i = 0; i < (homepageBean.getModuleList().size() > 7 ? 7 : homepageBean.getModuleList().size()); i++) {
                moduleList.add(homepageBean.getModuleList().get(i));
            }

            //获取更多模块列表
            moreList.addAll(homepageBean.getMoreList());
            // Needs moduleList already filled, since the marks on the category entries are derived
            // from it.
            changeChildState();
            //把原有模块列表移入更多提交列表中
            submitModuleList.addAll(moduleList);
        }
    }

    //判断更多列表中已有应用
    private void changeChildState() {
        // Committed modules are marked "1" first; the loop below then marks each category entry by
        // comparing it with them.
        for (HomepageModuleBean moduleBean : moduleList) {
            moduleBean.setIsSort("1");
        }

        // Visits every category module once per committed module, so the cost is cards × modules ×
        // committed entries.
        for (HomepageCardBean cardBean : moreList) {
            for (HomepageModuleBean homepageModuleBean : cardBean.getModules()) {
                // Unmarked first, so a module added and then cancelled loses its mark.
                homepageModuleBean.setIsSort("-1");
                for (HomepageModuleBean homepageModuleBean2 : moduleList) {
                    // Same name-and-dsc rule as removal. An entry with the same name but a
                    // different dsc stays unmarked.
                    if (homepageModuleBean2.getName().equals(homepageModuleBean.getName()) && homepageModuleBean2.getDsc().equals(homepageModuleBean.getDsc())) {
                        homepageModuleBean.setIsSort("1");
                    }
                }
            }

        }

    }

    //修改是否编辑状态
    private void setCompile(boolean isCompile) {
        // Flags the committed beans and every category bean. Modules added during editing are
        // category beans, so every entry in the working list is covered.
        for (HomepageModuleBean homepageModuleBean : moduleList) {
            homepageModuleBean.setCompile(isCompile);
        }

        moduleAdapter.notifyDataSetChanged();
        for (HomepageCardBean cardBean : moreList) {
            for (HomepageModuleBean homepageModuleBean : cardBean.getModules()) {
                homepageModuleBean.setCompile(isCompile);
            }

        }
        // The category adapter is redrawn only after every card's beans have been flagged.
        moreModuleAdapter.notifyChildrenDataSetChanged();
    }

    /**
     * Uploads the working order and updates the result code and the committed list from the reply.
     */
    private void updateUserConfig() {
        // Reads the stored values under "xgh" and "Cookie"; an empty string stands in for any
        // value that is missing.
        String userid = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String token = (String) SPUtils.getUserInfo(mActivity, "token", "");
        String cookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");
        StringBuffer stringBuffer = new StringBuffer();
        // Builds "id-index" pairs joined by commas, e.g. ids 4, 2, 31 → "4-0,2-1,31-2"; an empty
        // working list gives "".
        for (int i = 0; i <submitModuleList.size() ; i++) {
            stringBuffer.append(submitModuleList.get(i).getId()).append("-").append(i);
            if (i!=submitModuleList.size()-1){
                stringBuffer.append(",");
            }
        }

        // The stored cookie goes in a request header, while the "xgh" value and the order string
        // go in the query parameters.
        Map<String, String> headmap = new HashMap<>(1);
        headmap.put("Cookie",cookie);
        Map<String, String> parammap = new HashMap<>(2);
        parammap.put("xgh",userid);
        parammap.put("moduleid",stringBuffer.toString());
        // The request is asynchronous; the edit-mode exit in the click handler goes on without
        // waiting for it.
        HTTP.getInstance().GET(NetworkTool.HOMEPAGE_MORE_UPDATE,headmap,parammap,null,new CallBack() {
            @Override
            public void onSuccess(String msg) {
                // On success the result becomes 10 and moduleList takes the working order, so a
                // later cancel restores to what was saved.
                activityResult = 10;
                Toast.makeText(mActivity,"编辑成功！",Toast.LENGTH_SHORT).show();
                moduleList.clear();
                moduleList.addAll(submitModuleList);

            }

            @Override
            public void onFail(String msg) {
                // On failure the result becomes 1 and moduleList is unchanged, so a later cancel
                // goes back to the last saved list.
                activityResult =1;
                Toast.makeText(mActivity,"编辑失败！",Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void destroy() {

    }


    /**
     * Back key returns activityResult and finishes; every key, back included, is still passed on
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(activityResult);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
