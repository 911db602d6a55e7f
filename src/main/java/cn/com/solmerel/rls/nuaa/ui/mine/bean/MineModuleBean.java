/*
 * Serializable holder for a map from string keys to lists of module items, with no accessors.
 */
package cn.com.solmerel.rls.nuaa.ui.mine.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MineModuleBean implements Serializable {

    private Map<String, List<MineModuleItemBean>> listMap;
}
