package cn.com.solmerel.rls.nuaa.ui.home.module.more.helper;

/**
 * An adapter that SimpleItemTouchHelperCallback can reorder (drag) and remove from (swipe).
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
