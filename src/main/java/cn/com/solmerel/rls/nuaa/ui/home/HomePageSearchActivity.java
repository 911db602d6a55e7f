/*
 * Lets the user search home-page modules by text and keeps a history of past queries. initData
 * reads the cached home-page JSON from shared preferences, flattens the modules of every card in
 * getMoreList into one list and stores it through HomePageModuleBeanDbManager; destroy deletes
 * those rows again. Typing, tapping a history entry or pressing the search button sets contentStr
 * and then calls getResult, which refills resultList from a database query and switches between
 * the result list and the no-result panel. History entries come from
 * HomePageSearchHistoryDbManager and are shown newest first; only the search button saves a new
 * entry.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomePageModuleBeanDbManager;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomePageSearchHistoryDbManager;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页搜索
 */
@ContentView(R.layout.activity_homepage_search)
public class HomePageSearchActivity extends BaseActivity {

    /**
     * Holds this activity so anonymous listeners can pass it as a Context, since inside them
     * `this` is the listener.
     */
    private HomePageSearchActivity mActivity;

    @ViewInject(R.id.activity_homepage_search_content_et)
    private EditText contentET;
    @ViewInject(R.id.activity_homepage_search_result_lv)
    private ListView resultLV;
    @ViewInject(R.id.activity_homepage_search_no_result_rl)
    private RelativeLayout noResultRL;

    @ViewInject(R.id.activity_homepage_search_history_ll)
    private LinearLayout historyLL;

    @ViewInject(R.id.pop_search_history_rv)
    private RecyclerView historyRV;
    @ViewInject(R.id.pop_search_clear_iv)
    private ImageView clearHistoryIV;

    // <editor-fold defaultstate="collapsed" desc="泛应用">

    private HomepageBean mHomePageBean;
    private HomepageSearchAdapter moduleAdapter;
    private ArrayList<HomepageModuleBean> resultList;
    /**
     * Current trimmed query, written by the text watcher, the history click and the search button;
     * getResult reads this field instead of taking a parameter, so callers must set it first.
     */
    private String contentStr = "";

    // </editor-fold>

    private HomePageSearchHistoryAdapter historyAdapter;
    /**
     * The same list object is handed to historyAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<SearchHistoryBean> historyList;
    /**
     * Length limit used by setSpanSize: a history text of 10 characters gets span 2, one of 9
     * characters gets span 1.
     */
    private final int MAX = 9;

    @Override
    public void onStartInit() {

        // Must be set before initData, which passes mActivity to SPUtils as the Context.
        mActivity = this;

        initData();
        initView();

    }

    // <editor-fold defaultstate="collapsed" desc="初始化视图">
    private void initView() {

        noResultRL.setVisibility(View.GONE);

        // Cleared rather than recreated because moduleAdapter and the item listener both work on
        // this same list instance.
        if (resultList == null) {
            resultList = new ArrayList<>();
        } else {
            resultList.clear();
        }
        moduleAdapter = new HomepageSearchAdapter(mActivity, resultList);
        resultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes resultList directly, because the adapter shows that list in
                // the same order.
                OpenWebUtil.getInstance(mActivity).openWebView(resultList.get(position).getRedirect(), resultList.get(position).getName(), resultList.get(position).isOpen);
            }
        });

        resultLV.setAdapter(moduleAdapter);

        // Tapping the field brings the history panel back even when the field already holds text.
        contentET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyLL.setVisibility(View.VISIBLE);
                noResultRL.setVisibility(View.GONE);
            }
        });

        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a whitespace-only entry count as empty, which shows the history
                // panel instead of searching.
                contentStr = s.toString().trim();
                if (TextUtils.isEmpty(contentStr)) {
                    getHistoryData();
                    historyLL.setVisibility(View.VISIBLE);
                    noResultRL.setVisibility(View.GONE);

                }
                // Runs on every edit; with an empty query the list is only emptied.
                getResult();
            }
        });

        // The list has to exist before getHistoryData, which clears it, and before the adapter is
        // built over it.
        if (historyList == null) {
            historyList = new ArrayList<>();
        } else {
            historyList.clear();
        }

        // historyAdapter is still null here, so getHistoryData skips its notify; the adapter built
        // next starts from the filled list.
        getHistoryData();

        historyAdapter = new HomePageSearchHistoryAdapter(mActivity, historyList);

        historyRV.setHasFixedSize(true);
        historyRV.setAdapter(historyAdapter);
        HomepageSearchHistoryManager manager = new HomepageSearchHistoryManager();
        manager.setAutoMeasureEnabled(true);

        historyRV.setLayoutManager(manager);

        historyAdapter.setOnItemClickListener(new HomePageSearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                historyLL.setVisibility(View.GONE);
                // setText fires the text watcher, which sets contentStr to the trimmed text and
                // runs a search; the next two lines then search again with the stored text as it
                // is.
                contentET.setText(historyList.get(pos).getHistory());
                contentStr = historyList.get(pos).getHistory();
                getResult();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

    }

    /**
     * Rebuilds historyList from the database, inserting each row at index 0 so the order is
     * reversed: stored rows A, B, C appear as C, B, A. selectAll is called once for the null check
     * and again for the loop.
     */
    private void getHistoryData() {

        historyList.clear();

        if (HomePageSearchHistoryDbManager.getInstance().selectAll() != null) {
            for (SearchHistoryBean obj : HomePageSearchHistoryDbManager.getInstance().selectAll()
            ) {
                historyList.add(0, obj);
            }
        }

        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Span for a history cell: 2 when its text is longer than MAX characters, otherwise 1. The
     * list entry at pos must have a non-null history text.
     */
    private int setSpanSize(int pos, List<SearchHistoryBean> list) {

        return list.get(pos).getHistory().length() > MAX ? 2 : 1;
    }

    private void initData() {

        // Parses the cached home-page JSON stored under "homeBean"; the loop below needs both the
        // parsed bean and its getMoreList to be non-null.
        mHomePageBean = GsonUtils.getBean((String) SPUtils.getSysInfo(mActivity, "homeBean", ""), HomepageBean.class);

        List<HomepageModuleBean> list = new ArrayList<>();

        for (HomepageCardBean card : mHomePageBean.getMoreList()
        ) {
            for (HomepageModuleBean module : card.getModules()
            ) {
                list.add(module);
            }
        }

        // Stores the flattened modules so that getResult can query them by text; destroy removes
        // them.
        HomePageModuleBeanDbManager.getInstance().insertAll(list);

    }
    // </editor-fold>

    @Override
    public void destroy() {
        // Clears the module table when the activity is destroyed, so the table holds only the
        // modules written by the latest initData.
        HomePageModuleBeanDbManager.getInstance().deleteAll();
    }

    // <editor-fold defaultstate="collapsed" desc="界面事件处理">

    @Event(value = {R.id.activity_homepage_search_back_iv, R.id.activity_homepage_search_clear_content_iv, R.id.activity_homepage_search_search_tv, R.id.activity_homepage_search_history_ll, R.id.pop_search_clear_iv})
    private void onHomePageSearchActivityClick(View v) {

        switch (v.getId()) {
            case R.id.activity_homepage_search_back_iv:
                finish();
                break;
            case R.id.activity_homepage_search_clear_content_iv:
                // Clearing the text fires the watcher, which reloads history, shows the history
                // panel and empties the results.
                contentET.setText("");
                break;
            case R.id.activity_homepage_search_search_tv:
                // The search button reads the field itself instead of relying on the value the
                // watcher last stored.
                contentStr = contentET.getText().toString().trim();
                if (TextUtils.isEmpty(contentStr)) {
                    Toast.makeText(mActivity, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
                historyLL.setVisibility(View.GONE);
                // The query is saved before searching; historyList is not reloaded here and only
                // picks up the entry the next time getHistoryData runs.
                HomePageSearchHistoryDbManager.getInstance().insert(new SearchHistoryBean(contentStr));
                getResult();
                break;
            case R.id.activity_homepage_search_history_ll:
                historyLL.setVisibility(View.GONE);
                break;
            case R.id.pop_search_clear_iv:

                // Clears the database, the in-memory list and the displayed items together, so all
                // three stay in step.
                HomePageSearchHistoryDbManager.getInstance().deleteAll();
                historyList.clear();
                historyAdapter.notifyDataSetChanged();

                break;
        }

    }

    // </editor-fold>

    private void getResult() {

        // Emptied first, so an empty query always leaves the result list blank.
        resultList.clear();

        if (!TextUtils.isEmpty(contentStr)) {
            resultList.addAll(HomePageModuleBeanDbManager.getInstance().select(contentStr));
            noResultRL.setVisibility(View.GONE);
            resultLV.setVisibility(View.VISIBLE);
            historyLL.setVisibility(View.GONE);
        }

        // Zero matches for a query; an empty query shows no toast.
        if (resultList.size() <= 0 && !TextUtils.isEmpty(contentStr)) {
            // With a non-empty query and no match, the no-result panel replaces the list.
            Toast.makeText(mActivity, "暂未搜索到相关应用！", Toast.LENGTH_SHORT).show();
            noResultRL.setVisibility(View.VISIBLE);
            resultLV.setVisibility(View.GONE);
        }
        moduleAdapter.notifyDataSetChanged();

    }
}
