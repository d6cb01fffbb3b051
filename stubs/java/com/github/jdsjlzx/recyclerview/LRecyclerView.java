/*
 * Replaces com.github.jdsjlzx.recyclerview.LRecyclerView of the LRecyclerView library
 * (com.github.jdsjlzx, not served by any registry). Only what the app calls: a RecyclerView that
 * reports a pull-down at the top as onRefresh and reaching the bottom as onBottom. It draws no
 * refresh header or loading footer.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        /** Pull-down refresh. */
        void onRefresh();

        void onScrollUp();

        void onScrollDown();

        /** The last item was reached: load the next page. */
        void onBottom();

        void onScrolled(int distanceX, int distanceY);
    }

    private LScrollListener mLScrollListener;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private boolean mNoMore = false;
    private int mRefreshProgressStyle;
    private int mArrowImageRes;
    private float mDownY = -1;
    private final int mTouchSlop;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mLScrollListener == null) {
                    return;
                }
                mLScrollListener.onScrolled(dx, dy);
                if (dy > 0) {
                    mLScrollListener.onScrollDown();
                } else if (dy < 0) {
                    mLScrollListener.onScrollUp();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1)
                        && mLScrollListener != null && !mNoMore && !mRefreshing && !mLoadingMore) {
                    mLoadingMore = true;
                    mLScrollListener.onBottom();
                }
            }
        });
    }

    /** A downward drag while the list is at its top starts a refresh. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY == -1) {
                    mDownY = ev.getRawY();
                }
                if (ev.getRawY() - mDownY > mTouchSlop && !canScrollVertically(-1) && !mRefreshing) {
                    forceToRefresh();
                }
                break;
            default:
                mDownY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    /** Ends the refresh or the loading of a page. */
    public void refreshComplete() {
        mRefreshing = false;
        mLoadingMore = false;
    }

    /** With true, reaching the bottom no longer calls onBottom. */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    /** Starts a refresh: calls onRefresh. */
    public void forceToRefresh() {
        mRefreshing = true;
        if (mLScrollListener != null) {
            mLScrollListener.onRefresh();
        }
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        mArrowImageRes = resId;
    }
}
