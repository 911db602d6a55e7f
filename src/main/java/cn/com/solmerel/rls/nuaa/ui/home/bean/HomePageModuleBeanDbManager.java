/*
 * Stores and searches homepage module entries in an xUtils database chosen per user. getInstance
 * returns one shared manager. On every call it also re-points the shared static DbManager at the
 * database that matches the stored "xgh" value, so callers fetch the manager through getInstance
 * before each use. Writes report success as a boolean, and reads return an empty list on any
 * error.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import android.text.TextUtils;

import cn.com.solmerel.rls.base.app.BaseApplication;
import cn.com.solmerel.rls.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class HomePageModuleBeanDbManager {
    private static DbManager db;
    private static HomePageModuleBeanDbManager myDbBase;

    private HomePageModuleBeanDbManager() {
    }

    public static HomePageModuleBeanDbManager getInstance() {
        if (null == myDbBase) {
            myDbBase = new HomePageModuleBeanDbManager();
            db = x.getDb(BaseApplication.daoConfig);
        }
        String userNumber = (String) SPUtils.getUserInfo(x.app(), "xgh", "");
        // The expected name is "nuaa_" + xgh + ".db", for example "nuaa_123.db" when xgh is 123.
        // On a mismatch, an empty xgh selects defaultDaoConfig and any other value selects
        // daoConfig.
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
    public boolean insertAll(List<HomepageModuleBean> data) {
        try {
            for (HomepageModuleBean bean : data) {
                // Beans with no pinyin get it generated from name and dsc before saving, so
                // search_py is filled for later LIKE searches. The passed beans are changed in
                // place.
                if ("".equals(bean.getSearchPY())) {
                    bean.setSearchPY();
                }
            }
            // Rows are keyed on the bean's non-generated _id, so saving a bean whose id already
            // exists updates that row.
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
            db.delete(HomepageModuleBean.class);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 模糊查询
     *
     * @param condition
     * @return
     */
    public List<HomepageModuleBean> select(String condition) {
        List<HomepageModuleBean> dataList = new ArrayList<>();
        // 转义单引号，防止SQL注入
        String keyword = condition == null ? null : condition.replace("'", "''");
        try {
            // The keyword can match anywhere in name, dsc or the uppercase pinyin column. SQLite
            // LIKE ignores ASCII case, so a lowercase pinyin query still matches search_py.
            dataList = db.selector(HomepageModuleBean.class).expr(" name LIKE '%" + keyword + "%'" +
                    " or dsc LIKE '%" + keyword + "%'" +
                    " or search_py LIKE '%" + keyword + "%'").findAll();
        } catch (Throwable throwable) {
        }
        return dataList;
    }

    /**
     * 查询全部数据
     *
     * @return
     */
    public List<HomepageModuleBean> selectAll() {
        List<HomepageModuleBean> dataList = new ArrayList<>();
        try {
            dataList = db.findAll(HomepageModuleBean.class);
        } catch (Throwable throwable) {
        }
        return dataList;
    }
}
