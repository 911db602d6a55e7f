/*
 * Holds one page of messages with read-only getters; nothing here sets the fields, so they stay as
 * filled in.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the message list: {"page":1,"data":[…]}.
 */
public class HomePageNewsMoreBean implements Serializable {
    private int page;
    private List<HomePageNewsMoreSingleBean> data;

    public int getPage() {
        return page;
    }

    /**
     * Returned as stored: null, not an empty list, when data was never set.
     */
    public List<HomePageNewsMoreSingleBean> getData() {
        return data;
    }
}
