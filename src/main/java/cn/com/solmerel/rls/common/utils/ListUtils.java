/*
 * Compares two lists by size and mutual membership, ignoring order.
 */
package cn.com.solmerel.rls.common.utils;

import java.util.List;

public class ListUtils {
    public static boolean isListEqual(List l1,List l2) {
        if (l1 == l2) {
            return true;
        }
        else if((l1 == null && l2 == null)){
            return true;
        }
        else if (l1 ==null || l2 ==null) {
            return false;
        }
        else if (l1.size() != l2.size()) {
            return false;
        }

        //循环遍历
        for(Object e : l1) {
            // This checks membership only: [a, a, b] and [a, b, b] have the same size and each
            // contains the other's elements, so they count as equal.
            if(!l2.contains(e)) return false;
        }

        for(Object e : l2) {
            if(!l1.contains(e)) return false;
        }
        return true;
    }
}
