/*
 * Adapts a list of HomepageModuleBean into RecyclerView rows, each showing the module name and an
 * icon. A click on a row passes the row's position to the registered OnItemClickListener. Header
 * and footer view types and holders exist, but HEAD_COUNT and FOOT_COUNT are zero and
 * getItemViewType always returns TYPE_CONTENT, so every row is a BodyHolder. The type given to the
 * constructor sets the icon rule: with 1 the last item shows a fixed "more" image, with 2 every
 * icon is loaded from the bean, and with any other value no image is set. The adapter keeps the
 * list it was given, so a caller that changes that list must notify the adapter.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.ImageUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;

import java.util.List;

public class HomePageModuleV2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Number of rows before and after the content rows; both are zero, so an adapter position
     * equals the list index and getItemCount equals the list size.
     */
    private final static int HEAD_COUNT = 0;
    private final static int FOOT_COUNT = 0;
    private BaseActivity mActivity;
    /**
     * Chooses the icon rule in onBindViewHolder: 1 for the "more" image on the last item, 2 for
     * every icon loaded, anything else for no image.
     */
    private int mType;
    private List<HomepageModuleBean> mBodyData;
    private boolean mIsCompile = false;

    //初始化
    public HomePageModuleV2Adapter(BaseActivity activity, List<HomepageModuleBean> body, int type) {
        this.mActivity = activity;
        this.mBodyData = body;
        this.mType = type;
    }

    /**
     * Every position reports TYPE_CONTENT, so onCreateViewHolder only ever takes its BodyHolder
     * branch.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }

    //获取到内容数据条数
    public int getContentSize() {
        return mBodyData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_head, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_module_vi, parent, false);
            return new BodyHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_foot, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int mPosition) {
        if (holder instanceof HeadHolder) {

        } else if (holder instanceof BodyHolder) {
            final BodyHolder mBodyViewHolder = (BodyHolder) holder;

            // Converts the adapter position to a list index by removing the header rows; with
            // HEAD_COUNT 0, position 3 reads mBodyData[3].
            int index = mPosition - HEAD_COUNT;
            HomepageModuleBean homepageModuleBean = mBodyData.get(index);
            // A null or empty name becomes "", so the title shows blank text rather than the word
            // null.
            String moduleName = homepageModuleBean.getName() == null || homepageModuleBean.getName().isEmpty()
                    ? "" : homepageModuleBean.getName();
            mBodyViewHolder.cardTitleTV.setText(moduleName);
            switch (mType) {
                case 1:
                    // the last item shows the "more" entry
                    if (index == mBodyData.size() - 1) {
                        // With five modules, index 4 shows the more_84 image, and that module's
                        // own icon is never loaded.
                        mBodyViewHolder.cardImgIV.setImageResource(R.mipmap.more_84);
                    } else {
                        ImageUtils.loadImg(mBodyViewHolder.cardImgIV, homepageModuleBean.getIcon(), 0, 0);
                    }
                    break;
                case 2:
                    ImageUtils.loadImg(mBodyViewHolder.cardImgIV, homepageModuleBean.getIcon(), 0, 0);
                    break;
                default:
                    break;
            }

            // The listener is replaced on each bind and reports the position captured when this
            // row was bound. The null check runs at tap time, so a listener set after binding
            // still gets clicks.
            mBodyViewHolder.rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(mPosition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Rows in total, which is 0 + list size + 0.
        return HEAD_COUNT + getContentSize() + FOOT_COUNT;
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's root, icon and title once per inflated view so that binds can reuse them.
     */
    private class BodyHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rootLL;
        private final ImageView cardImgIV;
        private final TextView cardTitleTV;

        public BodyHolder(View itemView) {
            super(itemView);
            rootLL = itemView.findViewById(R.id.item_homepage_card_root_ll);
            cardImgIV = itemView.findViewById(R.id.item_homepage_card_img);
            cardTitleTV = itemView.findViewById(R.id.item_homepage_card_title);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * The listener can be set at any time, because each click reads this field when it happens.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * This adapter invokes only onClick; onLongClick is never called from it.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
