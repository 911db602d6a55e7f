/*
 * Keeps the search history in the same per-user xUtils database scheme as
 * HomePageModuleBeanDbManager, and getInstance re-points the shared static DbManager on each call
 * from the stored "xgh" value. insert keeps at most one row per history text by removing a
 * matching row before saving. select finds that row by an exact text match. Failures give false,
 * null or an empty list instead of throwing.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import android.text.TextUtils;

import cn.com.solmerel.rls.base.app.BaseApplication;
import cn.com.solmerel.rls.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class HomePageSearchHistoryDbManager {
    private static DbManager db;
    private static HomePageSearchHistoryDbManager myDbBase;

    private HomePageSearchHistoryDbManager() {
    }


    public static HomePageSearchHistoryDbManager getInstance() {
        if (null == myDbBase) {
            myDbBase = new HomePageSearchHistoryDbManager();
            db = x.getDb(BaseApplication.daoConfig);
        }
        String userNumber = (String) SPUtils.getUserInfo(x.app(), "xgh", "");
        // Uses the same switch rule as the module manager: the expected name is "nuaa_" + xgh +
        // ".db", and defaultDaoConfig is used when xgh is empty.
        if (!db.getDaoConfig().getDbName().equals("nuaa_" + userNumber + ".db")) {//切换数据库
            if (TextUtils.isEmpty(userNumber)) {
                db = x.getDb(BaseApplication.defaultDaoConfig);
            } else {
                db = x.getDb(BaseApplication.daoConfig);
            }
        }
        return myDbBase;
    }


    /**
     * 数据插入操作
     *
     * @param data
     * @return
     */
    public boolean insert(SearchHistoryBean data) {
        try {
            // An existing row with the same text is deleted first, so entering a search again
            // leaves one row for it rather than a duplicate. select runs a second time for the
            // delete because its first result is not kept.
            if (select(data) == null) {
                db.saveOrUpdate(data);
            } else {
                db.delete(select(data));
                db.saveOrUpdate(data);
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 数据插入操作
     *
     * @param data
     * @return
     */
    public boolean insertAll(List<SearchHistoryBean> data) {
        try {
            // Saves the list as given, with no duplicate check, unlike insert.
            db.saveOrUpdate(data);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 清空表
     *
     * @return
     */
    public boolean deleteAll() {
        try {
            db.delete(SearchHistoryBean.class);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 查询单个数据
     *
     * @param data
     * @return
     */
    public SearchHistoryBean select(SearchHistoryBean data) {
        SearchHistoryBean searchHistoryBean = null;
        try {
            // 转义单引号，防止SQL注入
            String history = data.getHistory().replace("'", "''");
            searchHistoryBean = db.selector(SearchHistoryBean.class).expr(" history = " + "'" + history + "'").findFirst();
        } catch (Throwable throwable) {
        }
        return searchHistoryBean;
    }

    /**
     * 查询全部数据
     *
     * @return
     */
    public List<SearchHistoryBean> selectAll() {
        List<SearchHistoryBean> dataList = new ArrayList<>();
        try {
            dataList = db.findAll(SearchHistoryBean.class);
        } catch (Throwable throwable) {
        }
        return dataList;
    }
}
