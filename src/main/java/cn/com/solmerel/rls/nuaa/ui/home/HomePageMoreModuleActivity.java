/*
 * Shows the cached home modules in a four-column grid, opens a module's web page on tap, and lets
 * a logged-in user reorder modules by drag and save the order to the server. onStartInit parses
 * the cached home data and hands its module list to HomePageMoreModuleAdapter, which keeps the
 * same list object, so drags reorder the list that updateUserConfig later reads. The edit button
 * toggles between a dragging state and a saving state, and leaving edit mode posts the order. The
 * outcome of that post is kept in activityResult and returned to the caller when the screen closes
 * through the back icon or the back key.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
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
 * 功能：首页更多应用界面
 */

@ContentView(R.layout.activity_homepage_more_module)
public class HomePageMoreModuleActivity extends BaseActivity {

    @ViewInject(R.id.activity_homepage_module_more_sort_rv)
    private RecyclerView                        moduleRV;
    @ViewInject(R.id.activity_homepage_module_more_compile_tv)
    private TextView                            compileTV;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView                            titleTV;            //标题

    /**
     * True while dragging is enabled; the edit button flips it together with its own text.
     */
    private boolean                      isCompile = false;   //是否在编辑中
    private HomePageMoreModuleAdapter    adapter;
    private HomepageBean                 homepageBean;
    private ArrayList<HomepageModuleBean> moduleBeanList;
    private HomePageMoreModuleActivity   mActivity;

    private ItemTouchHelper              mItemTouchHelper;
    /**
     * Result sent to the caller on close: -1 if no save has finished, 0 after a reply containing
     * the OK status, 1 after a failed or rejected save; an expired session leaves it as it was.
     */
    private int activityResult = -1;

    @Override
    public void destroy() {

    }

    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("更多应用");

        // The home data is cached as JSON under "homeBean". If getBean yields null, no adapter,
        // list or drag helper is set up, and the edit button does nothing.
        String data = (String) SPUtils.getSysInfo(mActivity, "homeBean", "");
        homepageBean = GsonUtils.getBean(data, HomepageBean.class);
        if(homepageBean!=null){
            moduleBeanList = homepageBean.getModuleList();
            adapter = new HomePageMoreModuleAdapter(mActivity, moduleBeanList);
            adapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Opens the module's redirect target titled with its name; the position
                    // indexes moduleBeanList, which the adapter reorders in place, so it names the
                    // module now shown there.
                    OpenWebUtil.getInstance(mActivity).openWebView(moduleBeanList.get(position).getRedirect(), moduleBeanList.get(position).getName(), moduleBeanList.get(position).isOpen);
                }
                @Override
                public void onLongClick(int position) {

                }
            });
            moduleRV.setHasFixedSize(true);
            moduleRV.setAdapter(adapter);
            moduleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

            // The drag helper works through the adapter, whose canMove flag decides whether moves
            // take effect.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(moduleRV);
        }
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_homepage_module_more_compile_tv})
    private void onHomepageModuleMoreClick(View view) {

        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                setResult(activityResult);
                finish();
                break;
            case R.id.activity_homepage_module_more_compile_tv:
                // Without cached home data there is no list to edit, and the button does nothing.
                if (adapter == null) {
                    break;
                }
                // Editing needs a login; otherwise the login screen opens and the edit state is
                // left unchanged.
                if (OpenLoginUtil.isLogin(mActivity)) {
                    if (isCompile) {
                        isCompile = false;
                        compileTV.setText("编辑");
                        // Leaving edit mode saves the current order of moduleBeanList, then stops
                        // the shake animation and drag moves.
                        updateUserConfig();
                        adapter.canMove(false);
                    }else{
                        adapter.canMove(true);
                        isCompile = true;
                        compileTV.setText("完成");
                        Toast.makeText(mActivity, "长按拖动以排序", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    OpenLoginUtil.openLogin(mActivity);
                }
                break;
        }
    }

    //编辑
    private void updateUserConfig() {
        String uid = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String accessToken = (String) SPUtils.getUserInfo(mActivity, "token", "");
        String url = "/security/updUserConfig";

        // Builds id-index pairs joined by commas from the current order, for example ids a, b, c
        // give a-0,b-1,c-2; an empty list gives an empty string.
        StringBuffer moduleidSB = new StringBuffer();
        for (int i = 0; i < moduleBeanList.size(); i++) {
            moduleidSB.append(moduleBeanList.get(i).getId());
            moduleidSB.append("-");
            moduleidSB.append(i);
            if(i!=(moduleBeanList.size()-1)){
                moduleidSB.append(",");
            }
        }
        Map<String, String> param = new HashMap<>(2);
        param.put("uid", uid);
        param.put("moduleid", moduleidSB.toString());

        Http.getInstance().POST(url, accessToken, param, null, new Http.XCallBack() {
            @Override
            public void onResponse(String data) {
                // Success is a plain substring match on the reply text, so any reply containing
                // that exact single-quoted status counts as saved.
                if (data.contains("{'status':'OK'}")) {
                    activityResult = 0;
                    Toast.makeText(mActivity, "编辑成功！", Toast.LENGTH_SHORT).show();
                } else {
                    activityResult = 1;
                    Toast.makeText(mActivity, "编辑失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExpired(String info) {

            }

            @Override
            public void onFail(String error) {
                activityResult = 1;
                Toast.makeText(mActivity, "编辑失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish so the caller gets activityResult; the key is then still
        // passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(activityResult);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
