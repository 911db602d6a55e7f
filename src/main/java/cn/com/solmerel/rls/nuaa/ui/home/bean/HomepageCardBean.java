/*
 * Describes one homepage card: its name, a type name, a count kept as a string, and two separate
 * module lists, modules and moduleList, each filled from its own key.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomepageCardBean implements Serializable {
    public ArrayList<HomepageModuleBean> modules;
    public String cardName;
    public ArrayList<HomepageModuleBean> moduleList;
    private String nums;
    public String typeName;

    public String getCardName() {
        return cardName == null ? "" : cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName == null ? "" : cardName;
    }

    public ArrayList<HomepageModuleBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<HomepageModuleBean> moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * A missing count reads as "0" rather than as an empty string.
     */
    public String getNums() {
        return nums == null ? "0" : nums;
    }

    public void setNums(String nums) {
        this.nums = nums == null ? "0" : nums;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName == null ? "" : typeName;
    }

    /**
     * Both list getters return null when their list was never set.
     */
    public ArrayList<HomepageModuleBean> getModules() {
        return modules;
    }

    public void setModules(ArrayList<HomepageModuleBean> modules) {
        this.modules = modules;
    }
}
