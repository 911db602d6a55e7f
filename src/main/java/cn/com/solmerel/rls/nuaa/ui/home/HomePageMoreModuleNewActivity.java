/*
 * Shows the user's modules, read from the cached homepage JSON, as two 4-column grids: the first
 * eight go into an ordered list and the rest into a remaining list. Outside edit mode a tap opens
 * the module's web page. In edit mode a sort tap moves a module between the two lists, and the
 * ordered list can be dragged. Edit mode can only be toggled when logged in. Leaving edit mode
 * posts the full ordering to the server and sets the result code, which is returned when the user
 * goes back.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.Http;
import cn.com.solmerel.rls.common.utils.OpenLoginUtil;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 更多应用
 */

@ContentView(R.layout.activity_homepage_more_module)
public class HomePageMoreModuleNewActivity extends BaseActivity {
    private HomePageMoreModuleNewActivity mActivity;
    /**
     * Edit-mode flag, read by the click listeners at the moment of each click.
     */
    private boolean isCompile = false;

    /**
     * Result code returned on back: -1 by default, 10 after finishing an edit, and 1 when the
     * upload reports anything other than OK or fails.
     */
    private int activityResult = -1;

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;

    @ViewInject(R.id.activity_homepage_module_more_compile_tv)
    private TextView compileTV;

    @ViewInject(R.id.activity_homepage_module_more_remain_ll)
    private LinearLayout remainModuleLL;

    @ViewInject(R.id.activity_homepage_module_more_sort_rv)
    private RecyclerView sortModuleRV;
    /**
     * Both lists are created in initView and handed to their adapters by reference, so the moves
     * below only need a notify to update the grids.
     */
    private ArrayList<HomepageModuleBean> sortModuleBeanList;
    private HomePageMoreModuleAdapter sortAdapter;

    @ViewInject(R.id.activity_homepage_module_more_remain_rv)
    private RecyclerView remainModuleRV;
    private ArrayList<HomepageModuleBean> remainModuleBeanList;
    private HomePageMoreModuleAdapter remainAdapter;

    /**
     * Holds the same bean objects that are split into the two lists. It is null when there is no
     * cached bean or no module list.
     */
    private ArrayList<HomepageModuleBean> allModuleBeanList;


    private HomepageBean homepageBean;

    /**
     * initView assigns this field twice, so it ends up holding the helper of the remaining grid.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onStartInit() {
        mActivity = this;

        titleTV.setText("更多应用");

        // The cached JSON is read with an empty-string default. If no bean comes out, the lists
        // stay empty.
        String homeData = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        homepageBean = GsonUtils.getBean(homeData, HomepageBean.class);

        // initView runs before the lists are filled, because it creates the lists and the adapters
        // that hold them.
        initView();

        if (homepageBean != null) {
            //更多应用页面全部数据
            allModuleBeanList = homepageBean.getModuleList();
            //前8个放入有序列表，其余放入剩余列表
            for (int i = 0; allModuleBeanList != null && i < allModuleBeanList.size(); i++) {
                // Modules are split by index. For example, with 10 modules, indexes 0–7 get isSort
                // "1" and go to the ordered list, and 8–9 get "-1" and go to the remaining list.
                if (i < 8) {
                    allModuleBeanList.get(i).setIsSort("1");
                    sortModuleBeanList.add(allModuleBeanList.get(i));
                } else {
                    allModuleBeanList.get(i).setIsSort("-1");
                    remainModuleBeanList.add(allModuleBeanList.get(i));
                }
            }
            // An empty or missing module list only shows a toast. When no modules are left over,
            // the remaining section is hidden.
            if (allModuleBeanList == null || allModuleBeanList.size() <= 0) {
                Toast.makeText(mActivity, "没有任何应用可展示！", Toast.LENGTH_SHORT).show();
            } else if (remainModuleBeanList.size() <= 0) {
                remainModuleLL.setVisibility(View.GONE);
            }
        }

        // Notifying also runs when there is no bean, which leaves both grids empty.
        sortAdapter.notifyDataSetChanged();
        remainAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化页面布局
     */
    private void initView() {

        // Existing lists are cleared rather than replaced.
        if (sortModuleBeanList == null) {
            sortModuleBeanList = new ArrayList<>();
        } else {
            sortModuleBeanList.clear();
        }

        if (remainModuleBeanList == null) {
            remainModuleBeanList = new ArrayList<>();
        } else {
            remainModuleBeanList.clear();
        }

        //有序排列
        sortAdapter = new HomePageMoreModuleAdapter(mActivity, sortModuleBeanList);
        sortAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (!isCompile) {
                    OpenWebUtil.getInstance(mActivity).openWebView(sortModuleBeanList.get(position).getRedirect(), sortModuleBeanList.get(position).getName(), sortModuleBeanList.get(position).isOpen);
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        sortAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
            @Override
            public void onClick(int position, HomepageModuleBean moduleBean) {
                // position为 sortModuleBeanList 列表中的实际位置
                moduleBean.setIsSort("-1");
                sortModuleBeanList.remove(position);
                remainModuleBeanList.add(0, moduleBean);

                // The remaining section is shown again because it now holds at least the moved
                // module.
                if (remainModuleBeanList.size() > 0) {
                    remainModuleLL.setVisibility(View.VISIBLE);
                }
                sortAdapter.notifyDataSetChanged();
                remainAdapter.notifyDataSetChanged();
                // The ordered adapter gets canMove(true) again after its data changes.
                sortAdapter.canMove(true);
            }
        });

        sortModuleRV.setHasFixedSize(true);
        sortModuleRV.setAdapter(sortAdapter);
        sortModuleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

        // Drag support is attached to the ordered grid through its adapter.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(sortAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(sortModuleRV);

        //剩余列表
        remainAdapter = new HomePageMoreModuleAdapter(mActivity, remainModuleBeanList);
        remainAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (!isCompile) {
                    OpenWebUtil.getInstance(mActivity).openWebView(remainModuleBeanList.get(position).getRedirect(), remainModuleBeanList.get(position).getName(), remainModuleBeanList.get(position).isOpen);
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        remainAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
            @Override
            public void onClick(int position, HomepageModuleBean moduleBean) {
                // A module taken from the remaining list is marked "1" and appended to the end of
                // the ordered list.
                moduleBean.setIsSort("1");
                remainModuleBeanList.remove(position);
                sortModuleBeanList.add(sortModuleBeanList.size(), moduleBean);
                // The remaining section is hidden once its last module has been moved out.
                if (remainModuleBeanList.size() <= 0) {
                    remainModuleLL.setVisibility(View.GONE);
                }
                sortAdapter.notifyDataSetChanged();
                remainAdapter.notifyDataSetChanged();
                sortAdapter.canMove(true);
            }
        });

        remainModuleRV.setHasFixedSize(true);
        remainModuleRV.setAdapter(remainAdapter);
        remainModuleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

        SimpleItemTouchHelperCallback remainCallback = new SimpleItemTouchHelperCallback(remainAdapter);
        // The remaining grid also gets a drag helper, but its adapter is given canMove(false).
        mItemTouchHelper = new ItemTouchHelper(remainCallback);
        mItemTouchHelper.attachToRecyclerView(remainModuleRV);
        remainAdapter.canMove(false);
    }

    @Event(value = {R.id.activity_homepage_module_more_compile_tv, R.id.view_top_bar_back_iv})
    private void onHomepageModuleMoreClick(View view) {
        switch (view.getId()) {
            case R.id.activity_homepage_module_more_compile_tv:
                // Without a login, the login screen is opened and the edit state does not change.
                if (OpenLoginUtil.isLogin(mActivity)) {
                    if (isCompile) {
                        isCompile = false;
                        compileTV.setText("编辑");
                        // The upload starts before the flags are turned off. Its callback may
                        // later override the result code of 10 that is set below.
                        updateUserConfig();
                        sortAdapter.canMove(isCompile);
                        sortAdapter.isCompile(isCompile);
                        remainAdapter.isCompile(isCompile);
                        activityResult = 10;
                    } else {
                        isCompile = true;
                        sortAdapter.canMove(true);
                        sortAdapter.isCompile(isCompile);
                        remainAdapter.isCompile(isCompile);
                        compileTV.setText("完成");
                        Toast.makeText(mActivity, "长按拖动以排序", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    OpenLoginUtil.openLogin(mActivity);
                }
                break;

            case R.id.view_top_bar_back_iv:
                // The back icon returns the current result code and closes the screen.
                setResult(activityResult);
                finish();
                break;
        }
    }

    /**
     * 提交全体模块的排序
     */
    private void updateUserConfig() {
        // The user id is read under the "xgh" key, and the token is sent with the request.
        String uid = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String token = (String) SPUtils.getUserInfo(mActivity, "token", "");

        // Builds "id-index" pairs, with the ordered list numbered first and the remaining list
        // continuing the count. For example, ordered A,B and remaining C give "A-0,B-1,C-2".
        StringBuffer sortBF = new StringBuffer();
        for (int i = 0; i < sortModuleBeanList.size(); i++) {
            //有序排列
            sortBF.append(sortModuleBeanList.get(i).getId()).append("-").append(i);
            // A comma follows the last ordered entry only when the ordered list is smaller than
            // the full list, that is, when remaining entries come after it.
            if (i != sortModuleBeanList.size() - 1 || sortModuleBeanList.size() != allModuleBeanList.size()) {
                sortBF.append(",");
            }
        }
        for (int i = 0; i < remainModuleBeanList.size(); i++) {
            //无序排列
            sortBF.append(remainModuleBeanList.get(i).getId()).append("-").append(sortModuleBeanList.size() + i);
            if (i != remainModuleBeanList.size() - 1) {
                sortBF.append(",");
            }
        }

        Map<String, String> textParams = new HashMap<>(2);
        textParams.put("uid", uid);
        textParams.put("moduleid", sortBF.toString());
        Http.getInstance().POST("/security/updUserConfig", token, textParams, null, new Http.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Success is detected by a substring match on the response. Any other response
                // sets the result code to 1.
                if (result.contains("{'status':'OK'}")) {
                    Toast.makeText(mActivity, "编辑成功！", Toast.LENGTH_SHORT).show();
                } else {
                    //设置返回码
                    activityResult = 1;
                }
            }

            @Override
            public void onFail(String s) {
                //设置返回码
                activityResult = 1;
                Toast.makeText(mActivity, "编辑失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExpired(String s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the back key, the result code is set and the activity finishes before the key is
            // passed on to the superclass.
            setResult(activityResult);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void destroy() {
    }
}
