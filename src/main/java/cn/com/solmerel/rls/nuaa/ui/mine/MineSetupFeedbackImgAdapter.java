/*
 * Shows feedback photos as a RecyclerView of tiles, where every tile but the last shows a stored
 * image file with a delete icon and the last tile is an add-image button. The caller owns the list
 * and keeps an entry at its end for the add tile; the adapter only reads it. Taps go to an
 * ItemViewClickListener set with onSetClickListener, which gets onAdd from the last tile and
 * onRemove with the tile position from the others. Header and footer holder types exist, but with
 * both counts at zero every position resolves to the content type.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.com.solmerel.rls.nuaa.ui.mine.bean.MineFeedBackImageBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineSetupFeedbackImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Both counts are zero, so no header or footer rows appear; onBindViewHolder fills only
     * ItemViewHolder, so such rows would show the tile layout unfilled.
     */
    private static final int HEAD_COUNT = 0;
    private static final int FOOT_COUNT = 0;
    private BaseActivity mActivity;
    private List<MineFeedBackImageBean> mList;
    private ItemViewClickListener mListener;
    ImageOptions imageOptions = new ImageOptions.Builder()

            // 使用内存缓存
            .setUseMemCache(true)
            .build();

    /**
     * Keeps the activity for inflating layouts and holds the caller's list by reference, so
     * changes to that list show once the caller notifies the adapter.
     */
    public MineSetupFeedbackImgAdapter(BaseActivity activity, List<MineFeedBackImageBean> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    public int getContentSize() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ranges are [0, HEAD_COUNT) header, [HEAD_COUNT, HEAD_COUNT + size) content and the rest
        // footer; with 3 entries and zero counts, positions 0 to 2 are all content, and
        // getItemCount never reaches a footer position.
        int contentSize = getContentSize();
        if (position < HEAD_COUNT) {
            return TYPE_HEAD;
        } else if (position >= (contentSize + HEAD_COUNT)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three types inflate the same tile layout; only ItemViewHolder looks up its image
        // views.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_setup_feedback_image, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_setup_feedback_image, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_setup_feedback_image, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // 最后一项为添加图片按钮
            if (position == mList.size() - 1) {
                // The delete icon is hidden because a holder may be reused from a photo position
                // where it was shown.
                itemViewHolder.deleteIV.setVisibility(View.GONE);
                itemViewHolder.contentIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener!=null)mListener.onAdd();
                    }
                });
                itemViewHolder.contentIV.setImageResource(R.mipmap.mine_setup_feedback_add_img);
            } else {
                // Turns off clicks on the image, so a holder last bound as the add tile does not
                // fire onAdd from a photo.
                itemViewHolder.contentIV.setClickable(false);
                itemViewHolder.deleteIV.setVisibility(View.VISIBLE);
                itemViewHolder.deleteIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured at bind time to the listener.
                        if (mListener!=null)mListener.onRemove(position);
                    }
                });
                // The photo is loaded through xUtils by its absolute path only when the bean has a
                // file that exists on disk.
                if (mList.get(position).getImageFile()!=null&&mList.get(position).getImageFile().exists()){
                    x.image().bind(itemViewHolder.contentIV,mList.get(position).getImageFile().getAbsolutePath());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Equals the list size while both counts are zero.
        return HEAD_COUNT + getContentSize() + FOOT_COUNT;
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the photo and delete views of one tile; the ItemTouchHelperViewHolder callbacks
     * recolor the tile while it is selected.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private ImageView contentIV;
        private ImageView deleteIV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentIV = itemView.findViewById(R.id.item_fragment_mine_setup_feedback_content_iv);
            deleteIV = itemView.findViewById(R.id.item_fragment_mine_setup_feedback_delete_iv);
        }

        /**
         * Drag highlight: light gray while selected. onItemClear sets it fully transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * onRemove gets the position of the tapped photo tile; onAdd fires from the last tile.
     */
    public interface ItemViewClickListener {
        void onRemove(int p);
        void onAdd();
    }
    /**
     * Replaces any earlier listener; until one is set, taps do nothing because both click handlers
     * check for null.
     */
    public void onSetClickListener(ItemViewClickListener l){
        mListener = l;
    }
}
