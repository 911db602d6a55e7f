/*
 * Describes one homepage module both as parsed JSON and as a row of the HomepageModuleBeanData
 * table. setSearchPY builds an uppercase pinyin string from name and dsc and stores it in
 * search_py. HomePageModuleBeanDbManager fills that column before saving and searches it with
 * LIKE. String getters turn null into an empty string.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "HomepageModuleBeanData")
public class HomepageModuleBean implements Serializable {
    @Column(name = "dsc")
    public String dsc;
    @Column(name = "icon")
    public String icon;
    /**
     * The id comes from the data rather than being generated, so saving a bean whose id is already
     * stored updates that row instead of adding one.
     */
    @Column(name = "_id", isId = true, autoGen = false)
    public String id;
    @Column(name = "img")
    public String img;
    @Column(name = "name")
    public String name;
    @Column(name = "redirect")
    public String redirect;
    private String isSort;
    private boolean isCompile = false;
    @Column(name = "search_py")
    public String searchPY;
    @Column(name = "is_open")
    @SerializedName(value = "is_open")
    public boolean isOpen = false;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public HomepageModuleBean() {
    }


    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getDsc() {
        return dsc == null ? "" : dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc == null ? "" : dsc;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon == null ? "" : icon;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img == null ? "" : img;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getRedirect() {
        return redirect == null ? "" : redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect == null ? "" : redirect;
    }

    /**
     * An unset sort value reads as "-1". Unlike the other setters, setIsSort keeps null as given.
     */
    public String getIsSort() {
        return isSort == null ? "-1" : isSort;
    }

    public void setIsSort(String isSort) {
        this.isSort = isSort;
    }

    public boolean isCompile() {
        return isCompile;
    }

    public void setCompile(boolean compile) {
        isCompile = compile;
    }

    public String getSearchPY() {
        return searchPY == null ? "" : searchPY;
    }

    //生成拼音
    public void setSearchPY() {
        // The empty check only matches when both name and dsc are empty. Otherwise the result is
        // name's pinyin followed by dsc's, so a name of 图书 with an empty dsc gives TUSHU.
        String condition = getName() + getDsc();
        this.searchPY = "".equals(condition) ? "" : searchConvertToPY(getName()) + searchConvertToPY(getDsc());
    }

    private String searchConvertToPY(String result) {
        if (TextUtils.isEmpty(result))
            return "";
        StringBuffer conversionBuffer = new StringBuffer();
        // Each character is converted on its own and uppercased, so the output has no separators
        // between syllables.
        for (int i = 0; i < result.length(); i++) {
            conversionBuffer
                    .append(Pinyin.toPinyin(result.charAt(i)).toUpperCase());
        }
        return conversionBuffer.toString();
    }
}
