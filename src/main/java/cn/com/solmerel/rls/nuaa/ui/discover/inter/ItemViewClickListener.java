/*
 * Declares a single callback that receives the position of a clicked item.
 */
package cn.com.solmerel.rls.nuaa.ui.discover.inter;

public interface ItemViewClickListener {
    void onItemClick(int position);
}
