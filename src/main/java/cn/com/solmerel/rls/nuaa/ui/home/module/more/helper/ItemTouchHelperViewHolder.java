package cn.com.solmerel.rls.nuaa.ui.home.module.more.helper;

/**
 * A view holder told when its row is picked up for dragging and when it is let go.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
