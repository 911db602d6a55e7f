/*
 * Row type that xUtils stores in the SplashBean table, with each field mapped to a snake_case
 * column, and Serializable for Java serialization.
 */
package cn.com.solmerel.rls.nuaa.ui.welcome.bean;

import java.io.Serializable;
import java.util.Objects;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SplashBean")
public class SplashBean implements Serializable {

    @Column(name = "sdk_version")
    private int sdkVersion;
    @Column(name = "is_first")
    private boolean isFirst;
    @Column(name = "version_code")
    private int versionCode;
    @Column(name = "version_name")
    private float versionName;

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public float getVersionName() {
        return versionName;
    }

    public void setVersionName(float versionName) {
        this.versionName = versionName;
    }


    /**
     * Equality and hashCode use only versionCode and versionName, so two beans that differ only in
     * sdkVersion or isFirst are equal. Float.compare counts two NaN names as equal and counts 0.0
     * and -0.0 as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SplashBean)) return false;
        SplashBean that = (SplashBean) o;
        return getVersionCode() == that.getVersionCode() &&
                Float.compare(that.getVersionName(), getVersionName()) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getVersionCode(), getVersionName());
    }
}
