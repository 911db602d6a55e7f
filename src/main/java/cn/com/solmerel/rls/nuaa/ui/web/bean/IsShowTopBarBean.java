/*
 * Carries four visibility flags for the web page's top bar. The class has no setters, so the true
 * initializers stay in force unless the fields are written directly, and each getter only reads
 * its field.
 */
package cn.com.solmerel.rls.nuaa.ui.web.bean;

import java.io.Serializable;

/**
 * JS setShowTopView 的参数：{"rootView":true,"back":true,"close":true,"title":true}，缺省的键按显示处理。
 */
public class IsShowTopBarBean implements Serializable {
    private boolean rootView = true;
    private boolean back = true;
    private boolean close = true;
    private boolean title = true;

    public boolean isRootView() {
        return rootView;
    }

    public boolean isBack() {
        return back;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isTitle() {
        return title;
    }
}
