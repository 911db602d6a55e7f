// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout) written for this project.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds a scrolling target (id swipe_target) with an optional header (swipe_refresh_header)
 * and footer (swipe_load_more_footer). Pulling down at the top refreshes, pulling up at the
 * bottom loads more. The ids live in the app's resources, so they are looked up by name.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;

    private View mHeader;
    private View mTarget;
    private View mFooter;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDragMode = DRAG_NONE;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        mHeader = findChild("swipe_refresh_header");
        mTarget = findChild("swipe_target");
        mFooter = findChild("swipe_load_more_footer");
        if (mTarget == null && getChildCount() == 1) {
            mTarget = getChildAt(0);
        }
        updateVisibility();
    }

    private View findChild(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /**
     * Here the header and footer are only shown or hidden; the real SwipeToLoadLayout also drives
     * them through its SwipeTrigger callbacks as a drag moves and ends.
     */
    private void updateVisibility() {
        if (mHeader != null) {
            mHeader.setVisibility(mRefreshing ? VISIBLE : INVISIBLE);
        }
        if (mFooter != null) {
            mFooter.setVisibility(mLoadingMore ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTarget == null) {
            findChildren();
        }
        int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        if (mTarget != null) {
            mTarget.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        if (mHeader != null) {
            measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        }
        if (mFooter != null) {
            measureChild(mFooter, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int headerH = mHeader == null ? 0 : mHeader.getMeasuredHeight();
        int footerH = mFooter == null ? 0 : mFooter.getMeasuredHeight();

        // Children jump straight to the refreshing or loading position with no scroll animation,
        // unlike the real layout, which animates the target there and back.
        int offset = 0;
        if (mRefreshing) {
            offset = headerH;
        } else if (mLoadingMore) {
            offset = -footerH;
        }
        if (mTarget != null) {
            int targetTop = top + offset;
            mTarget.layout(left, targetTop, left + mTarget.getMeasuredWidth(),
                    targetTop + mTarget.getMeasuredHeight());
        }
        if (mHeader != null) {
            int headerTop = top + offset - headerH;
            mHeader.layout(left, headerTop, left + mHeader.getMeasuredWidth(), headerTop + headerH);
        }
        if (mFooter != null) {
            int footerTop = bottom + offset;
            mFooter.layout(left, footerTop, left + mFooter.getMeasuredWidth(), footerTop + footerH);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        updateVisibility();
        requestLayout();
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        if (mLoadingMore == loadingMore) {
            return;
        }
        mLoadingMore = loadingMore;
        updateVisibility();
        requestLayout();
        if (loadingMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows one gesture; returns true once it has become a refresh or load-more drag. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                break;
            // A drag only picks a mode here and nothing moves under the finger, whereas the real
            // layout pulls the target and header or footer along as the finger moves.
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE && isEnabled() && !mRefreshing && !mLoadingMore) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && mRefreshListener != null && !canScroll(-1)) {
                            mDragMode = DRAG_REFRESH;
                        } else if (dy < 0 && mLoadMoreListener != null && !canScroll(1)) {
                            mDragMode = DRAG_LOAD_MORE;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (mDragMode == DRAG_REFRESH && dy >= triggerDistance(mHeader)) {
                    setRefreshing(true);
                } else if (mDragMode == DRAG_LOAD_MORE && -dy >= triggerDistance(mFooter)) {
                    setLoadingMore(true);
                }
                mDragMode = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_CANCEL:
                mDragMode = DRAG_NONE;
                return false;
            default:
                break;
        }
        return mDragMode != DRAG_NONE;
    }

    private boolean canScroll(int direction) {
        return mTarget != null && mTarget.canScrollVertically(direction);
    }

    private int triggerDistance(View child) {
        int h = child == null ? 0 : child.getMeasuredHeight();
        return h > 0 ? h : (int) (64 * getResources().getDisplayMetrics().density);
    }
}
